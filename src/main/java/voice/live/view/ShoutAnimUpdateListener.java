/*
 * Drives the shout view's scale and the alpha of the chat list and viewer count from one animated
 * value, so the shout grows exactly as the others fade.
 */
package voice.live.view;

import android.animation.ValueAnimator;

/**
 * Grows the shout over the goods card from nothing while the chat and viewer count fade out;
 * HideViewsOnEndListener then takes those away.
 */
public class ShoutAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final LivePanelHolder holder;

    public ShoutAnimUpdateListener(LivePanelHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values from 0 to 1. At 0.25 the shout is a quarter of
        // its size and the other two views are three-quarters opaque.
        float fraction = (float) animation.getAnimatedValue();
        holder.shoutView.setScaleX(fraction);
        holder.shoutView.setScaleY(fraction);
        holder.messageList.setAlpha(1 - fraction);
        holder.viewerCountView.setAlpha(1 - fraction);
    }
}
