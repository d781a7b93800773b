/*
 * Static helper that sets a text view's typeface from a system family chosen by name.
 */
package app.util;

import android.graphics.Typeface;
import android.widget.TextView;

public class FontUtils {

    /**
     * The bold condensed face the SDK uses for reward figures.
     */
    public static void applyFont(TextView textView) {
        textView.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
    }
}
