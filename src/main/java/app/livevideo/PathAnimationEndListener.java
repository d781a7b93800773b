/*
 * Listener on the flying goods path animation. At its start it resets the flying view to a 10
 * degree tilt and full opacity. At its end it fades the view out, binds the accessory to the popup
 * and shows the popup again.
 */
package app.livevideo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.meltara.speech.voicereadsdk.bean.resp.LiveVideoAccessory;
import com.meltara.speech.voicereadsdk.ui.activity.landing.live.SpeechVoiceLiveVideoH5Activity;

/**
 * 功能描述: 动画结束监听器
 */
public class PathAnimationEndListener extends AnimatorListenerAdapter {

    public final SpeechVoiceLiveVideoH5Activity activity;
    public final LiveVideoAccessory accessory;

    public PathAnimationEndListener(SpeechVoiceLiveVideoH5Activity activity, LiveVideoAccessory accessory) {
        this.activity = activity;
        this.accessory = accessory;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // 动画结束后的处理逻辑
        activity.flyingGoodsView.animate().alpha(0f).setDuration(50).start();
        activity.bindAccessory(accessory);


        activity.accessoryPopupView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation); // 动画开始时,先将角度恢复到初始状态.透明度恢复正常
        activity.flyingGoodsView.setRotation(10);
        activity.flyingGoodsView.setAlpha(1f);
    }
}
