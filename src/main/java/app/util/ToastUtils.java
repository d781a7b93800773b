/*
 * Shows toasts. showToast makes a new short toast near the top of the screen on each call.
 * showToastMessage keeps one shared long toast centred on screen, and showToastIfEnabled gates it
 * on the config's show flag.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.VoiceConfig;

import speech.ad.AdManager;

public class ToastUtils {

    /**
     * Shared by showToastMessage so a new message takes the place of the previous one.
     */
    public static Toast toast;

    public static void showToast(Context context, String toastStr) {
        Toast toast = Toast.makeText(context.getApplicationContext(), toastStr, Toast.LENGTH_SHORT);
        // The vertical offset comes from the dimension resource R.dimen.p.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, context.getResources().getDimensionPixelOffset(R.dimen.p));
        toast.show();
    }

    public static void showToastIfEnabled(CharSequence message) {
        VoiceConfig config = AdManager.Holder.INSTANCE.config;
        // Toasts stay off when AdManager has no config or the config turns them off.
        showToastMessage(message, config == null || !config.isShowToast());
    }

    public static void showToastMessage(CharSequence message, boolean disableToast) {
        // Null or empty messages are ignored.
        if (!disableToast && !TextUtils.isEmpty(message)) {
            if (toast == null) {
                toast = Toast.makeText(AdManager.Holder.INSTANCE.getContext(), message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
            } else {
                // API 27 以下复用已有 Toast，否则重新创建
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
                    toast.setText(message);
                } else {
                    toast.cancel();
                    toast = Toast.makeText(AdManager.Holder.INSTANCE.getContext(), message, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
            }
            toast.show();
        }
    }
}
