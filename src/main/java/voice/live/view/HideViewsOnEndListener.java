/*
 * When the animation it listens to ends, sets the holder's message list and viewer count to GONE,
 * so both views leave the layout instead of only turning transparent.
 */
package voice.live.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class HideViewsOnEndListener extends AnimatorListenerAdapter {
    public final LivePanelHolder holder;

    public HideViewsOnEndListener(LivePanelHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        holder.messageList.setVisibility(View.GONE);
        holder.viewerCountView.setVisibility(View.GONE);
    }
}
