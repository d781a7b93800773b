/*
 * Supplies the layout, then starts the page's motion once the base onCreate has built it. On a
 * screen that is not tall it reapplies the motion layout. The notice scroll starts when the step
 * update ends. The motion layout runs to its end, and the entry transition plays with a callback
 * that holds the red packet.
 */
package com.meltara.speech.voicereadsdk.ui.activity.landing.multiple;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.transition.LandingTransitionListener;

import app.landing.LandingLayoutHelper;
import app.redpacket.anim.RedPacketHolder;
import app.redpacket.anim.TransitionHost;
import app.util.ViewUtils;
import app.redpacket.anim.RewardAnimationCallback;

/**
 * The multi-step page of an app ad. Its card slides in, the steps' tips play in turn, and the
 * red packet from the entry page flies into the top bar. A short screen puts the footer's icon and
 * text side by side.
 */
public class MultipleLandingActivity extends BaseStepLandingActivity {

    @Override
    public int getLayoutId() {
        return R.layout.xlx_voice_activity_multiple_landing;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ViewUtils.isTallScreen(this)) {
            // Must follow super.onCreate, which creates views and stepUpdater.
            LandingLayoutHelper.applyLayout(views.motionLayout, this);
        }
        stepUpdater.onEndAction = () -> views.noticeSwitcher.startScroll();
        views.motionLayout.addTransitionListener(new LandingTransitionListener(this));
        views.motionLayout.transitionToEnd();

        TransitionHost enter = new TransitionHost(this, true);
        enter.callback = new RewardAnimationCallback(new RedPacketHolder(this), views.motionLayout);
        enter.playTransition();
    }
}
