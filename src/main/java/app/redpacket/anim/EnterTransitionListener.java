package app.redpacket.anim;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceRedPacketEnterViewGroup;

public class EnterTransitionListener extends TransitionHost.EmptyAnimationListener {
    public final TransitionHost host;

    public EnterTransitionListener(TransitionHost transitionHost) {
        super((ExitTransitionListener) null);
        this.host = transitionHost;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A null callback means nothing happens at start or end. Any callback that is not a
        // RewardAnimationCallback makes this cast throw ClassCastException.
        RewardAnimationCallback rewardAnimationCallback = (RewardAnimationCallback) this.host.callback;
        if (rewardAnimationCallback != null) {
            RedPacketHolder redPacketHolder = rewardAnimationCallback.holder;
            View findViewById = rewardAnimationCallback.rootView.findViewById(R.id.q);
            // Waits 500 ms after the reveal finishes before AnimationEndRunnable runs on the enter
            // view.
            redPacketHolder.enterView.getIvReward().postDelayed(new AnimationEndRunnable(redPacketHolder, findViewById), 500);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        RewardAnimationCallback rewardAnimationCallback = (RewardAnimationCallback) this.host.callback;
        if (rewardAnimationCallback != null) {
            RedPacketHolder redPacketHolder = rewardAnimationCallback.holder;
            View findViewById = rewardAnimationCallback.rootView.findViewById(R.id.c0);
            redPacketHolder.getClass();
            int[] iArr = new int[2];
            // iArr[1] is that view's on-screen y, so the red packet's top margin lines up with it.
            findViewById.getLocationOnScreen(iArr);
            redPacketHolder.enterView.setRedPacketMarginTop(iArr[1]);
            XlxVoiceRedPacketEnterViewGroup xlxVoiceRedPacketEnterViewGroup = redPacketHolder.enterView;
            Activity activity = redPacketHolder.activity;
            xlxVoiceRedPacketEnterViewGroup.getClass();
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(xlxVoiceRedPacketEnterViewGroup, new FrameLayout.LayoutParams(-1, -1));
        }
    }
}
