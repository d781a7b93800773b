/*
 * On each frame the animator's value is cast to float and set as the buy button's horizontal
 * translation in pixels, so the animator must produce floats.
 */
package voice.live.view;

import android.animation.ValueAnimator;

/**
 * Moves the buy button along the bounce values.
 */
public class BounceUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final LivePanelHolder holder;

    public BounceUpdateListener(LivePanelHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Unboxes a Float; an animator of ints would throw ClassCastException here.
        holder.buyButton.setTranslationX((float) animation.getAnimatedValue());
    }
}
