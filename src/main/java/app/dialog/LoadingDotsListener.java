/*
 * Rewrites the dialog's message as a fixed prefix followed by one dot per unit of the animator's
 * current value, e.g. 3 gives three trailing dots.
 */
package app.dialog;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

public class LoadingDotsListener implements ValueAnimator.AnimatorUpdateListener {
    public final WechatJumpDialog dialog;

    public LoadingDotsListener(WechatJumpDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
        // The unboxing cast requires an integer animator such as one built with
        // ValueAnimator.ofInt.
        int dotCount = (int) valueAnimator.getAnimatedValue();
        StringBuilder sb = new StringBuilder("正在前往微信");
        for (int i = 0; i < dotCount; i++) {
            sb.append(".");
        }
        dialog.message.setText(sb);
    }
}
