/*
 * Converts dp to pixels with the display metrics of the AdManager singleton's context, truncating
 * the result toward zero.
 */
package app.util;

import android.util.TypedValue;

import speech.ad.AdManager;

public class DimensionUtils {

    public static int dpToPx(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, AdManager.Holder.INSTANCE.getContext().getResources().getDisplayMetrics());
    }
}
