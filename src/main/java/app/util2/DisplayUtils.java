/*
 * Static helpers that read display metrics and orientation from the current resources, and read or
 * write one activity window's brightness override. Widths and heights are in pixels and follow the
 * current configuration.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.WindowManager;

public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static float dpToPx(float dp, Context context) {
        // Multiplies by the density scale factor without rounding; for example, 16 dp at density
        // 2.0 gives 32.0 px.
        return dp * getDensity(context);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static float getScreenBrightness(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // The value is 0 to 1 when the window overrides brightness, or negative when it follows
        // the system setting.
        return lp.screenBrightness;
    }

    public static void setScreenBrightness(Activity activity, float value) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = value;
        // The attributes must be written back to the window for the change to take effect; editing
        // lp alone does nothing.
        activity.getWindow().setAttributes(lp);
    }
}
