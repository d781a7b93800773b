/*
 * Rebuilds the loading label on each frame as a fixed prefix followed by as many dots as the
 * animator's current integer. A run from 0 to 4 therefore shows up to four dots.
 */
package app.dialog;

import android.animation.ValueAnimator;

public class JumpingTextListener implements ValueAnimator.AnimatorUpdateListener {
    public final ExperienceDialog dialog;

    public JumpingTextListener(ExperienceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int dotCount = (int) animation.getAnimatedValue();
        StringBuilder text = new StringBuilder("跳转中");
        for (int i = 0; i < dotCount; i++) {
            text.append(".");
        }
        dialog.loadingTextView.setText(text);
    }
}
