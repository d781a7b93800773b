/*
 * Fades the guide overlay, the loading text and the loading icon together by applying the
 * animator's current value, from 0 to 1, as each view's alpha.
 */
package app.dialog;

import android.animation.ValueAnimator;

public class FadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ExperienceDialog dialog;

    public FadeUpdateListener(ExperienceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue();
        dialog.overlayView.setAlpha(alpha);
        dialog.loadingTextView.setAlpha(alpha);
        dialog.loadingIconView.setAlpha(alpha);
    }
}
