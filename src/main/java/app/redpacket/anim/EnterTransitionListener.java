/*
 * Listens to the enter 3D rotation. At start it lays the red-packet enter view over the activity
 * content, with its top at an anchor view's screen y. At the end it waits 500 ms and runs
 * AnimationEndRunnable with the reward view. Both steps do nothing when the host has no callback.
 */
package app.redpacket.anim;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.meltara.speech.voicereadsdk.R;

public class EnterTransitionListener extends TransitionHost.EmptyAnimationListener {
    public final TransitionHost host;

    public EnterTransitionListener(TransitionHost host) {
        this.host = host;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The cast requires the host's callback to be a RewardAnimationCallback; any other
        // TransitionCallback throws ClassCastException.
        RewardAnimationCallback rewardAnimationCallback = (RewardAnimationCallback) this.host.callback;
        if (rewardAnimationCallback != null) {
            RedPacketHolder redPacketHolder = rewardAnimationCallback.holder;
            View rewardView = rewardAnimationCallback.rootView.findViewById(R.id.q);
            // The delay is posted through the reward image view, so it runs on that view's message
            // queue.
            redPacketHolder.enterView.getIvReward().postDelayed(new AnimationEndRunnable(redPacketHolder, rewardView), 500);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        RewardAnimationCallback rewardAnimationCallback = (RewardAnimationCallback) this.host.callback;
        if (rewardAnimationCallback != null) {
            RedPacketHolder redPacketHolder = rewardAnimationCallback.holder;
            View anchorView = rewardAnimationCallback.rootView.findViewById(R.id.c0);
            int[] location = new int[2];
            // location[1] is that view's on-screen y, so the red packet's top margin lines up with it.
            anchorView.getLocationOnScreen(location);
            redPacketHolder.enterView.setRedPacketMarginTop(location[1]);
            ((ViewGroup) redPacketHolder.activity.findViewById(android.R.id.content)).addView(redPacketHolder.enterView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
