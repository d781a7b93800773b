/*
 * Copies each animated value straight into the goods card's X translation, so the animator's
 * values are the card's offsets in pixels.
 */
package voice.live.view;

import android.animation.ValueAnimator;

/**
 * Slides the goods card in from the left.
 */
public class SlideInUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final LivePanelHolder holder;

    public SlideInUpdateListener(LivePanelHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The value must be a Float; the card stays wherever the animator's last value puts it.
        holder.goodsCardLayout.setTranslationX((float) animation.getAnimatedValue());
    }
}
