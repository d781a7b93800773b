/*
 * When a view animation ends, it hides the accessory popup and plays a squash and stretch on the
 * goods counter. As the stretch begins, PathAnimationStartListener launches the flying goods path
 * animation, which at its end binds the same accessory and shows the popup again.
 */
package app.livevideo;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;

import com.meltara.speech.voicereadsdk.bean.resp.LiveVideoAccessory;
import com.meltara.speech.voicereadsdk.ui.activity.landing.live.SpeechVoiceLiveVideoH5Activity;

/**
 * 功能描述: 弹跳动画监听器
 */
public class BounceAnimationListener implements Animation.AnimationListener {

    public final SpeechVoiceLiveVideoH5Activity activity;
    public final LiveVideoAccessory accessory;


    public BounceAnimationListener(SpeechVoiceLiveVideoH5Activity activity, LiveVideoAccessory accessory) {
        this.activity = activity;
        this.accessory = accessory;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // INVISIBLE rather than GONE keeps the popup's layout space, so nearby views do not shift
        // while it is hidden.
        activity.accessoryPopupView.setVisibility(View.INVISIBLE);

        ObjectAnimator scaleUp = ObjectAnimator.ofFloat(activity.goodsCountText, "scaleY", 1f, 0.6f);
        scaleUp.setDuration(400);

        ObjectAnimator scaleDown = ObjectAnimator.ofFloat(activity.goodsCountText, "scaleY", 0.6f, 1.2f, 1f);
        scaleDown.addListener(new PathAnimationStartListener(activity, accessory));
        scaleDown.setDuration(800);

        AnimatorSet squashAndStretch = new AnimatorSet();
        // Played one after the other: a 400 ms squash from 1 to 0.6, then an 800 ms stretch
        // through 1.2 back to 1, for 1200 ms in all.
        squashAndStretch.playSequentially(scaleUp, scaleDown);
        squashAndStretch.start();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
