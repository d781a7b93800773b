/*
 * Moves the dialog's remaining-second count along with an integer animator. It stores each value
 * in currentSeconds and redraws the labels, bar and button from the config's continue-button
 * template.
 */
package app.dialog;

import android.animation.ValueAnimator;

public class SecondsUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ExperienceDialog dialog;

    public SecondsUpdateListener(ExperienceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int animatedValue = (int) animation.getAnimatedValue();
        dialog.currentSeconds = animatedValue;
        dialog.updateProgress(dialog.guideConfig.getContinueButton(), animatedValue);
    }
}
