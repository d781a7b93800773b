/*
 * Builds the entry page's sequence of flows and starts it. initContent picks the red-packet
 * presenter from the packet type. It then sets readController.flows to the entry animation, that
 * presenter and a final step. The final step shows the close button, claims the reward when needed
 * and hands over to the routed landing page with a transition. The views, presenters and
 * controllers used here come from AbstractLandingActivity; the quit dialog lets the user close
 * every ad page at once.
 */
package com.meltara.speech.voicereadsdk.ui.activity.enter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.landing.AbstractLandingActivity;

import java.util.Arrays;

import app.dialog.LoadFailedDialog;
import app.flow.Flow;
import app.flow.NoOpFlow;
import app.redpacket.anim.TransitionHost;
import app.util.ActivityStack;
import app.util.AdRewardUtils;
import redpacket.ui.RedPacketEntryAnimationTask;
import redpacket.ui.RedPacketReadPresenter;
import redpacket.ui.RedPacketRecordPresenter;

/**
 * The page every shown ad opens on: the slogan and the red packet. The packet flips in, the user
 * reads the slogan aloud while holding it (red packet type 2: just holds it to open it), the
 * server verifies the reading, and the ad's reward is claimed. The close button counts down first.
 */
public class SpeechVoiceEnterSloganActivity extends AbstractLandingActivity {
    public TextView titleText;
    public TextView buttonText;
    public View contentLayout;
    public View bottomLayout;
    public View coverView;

    @Override
    public int getLayoutId() {
        return R.layout.xlx_voice_activity_enter_slogan;
    }

    @Override
    public void initContent() {
        titleText = findViewById(R.id.xlx_voice_tv_title);
        buttonText = findViewById(R.id.xlx_voice_tv_button);
        contentLayout = findViewById(R.id.xlx_voice_layout_content);
        bottomLayout = findViewById(R.id.xlx_voice_layout_bottom);
        coverView = findViewById(R.id.xlx_voice_tv_cover);

        // Type 2 uses the read presenter; every other type uses the record presenter, which alone
        // receives the activity and voicePresenter.
        Flow redPacket;
        if (advertDetails.getReadPackageConfig().getRedPackageType() == 2) {
            buttonText.setText("按住红包 开启奖励");
            redPacket = new RedPacketReadPresenter(advertDetails, voiceImage, maskView, waitingTipText, sloganText,
                    buttonText, tipText, coverView, audioStrategy);
        } else {
            buttonText.setText("按住红包 朗读口令");
            // The close button hides while the user reads; the last step brings it back.
            redPacket = new RedPacketRecordPresenter(this, voicePresenter, audioStrategy, advertDetails, voiceImage,
                    coverView, waitingTipText, sloganText, titleText, tipText, closeContainer);
        }
        // The flows are listed in the order the page takes them: the animation, then the packet,
        // then the hand-over step.
        readController.flows = Arrays.asList(
                new RedPacketEntryAnimationTask(advertDetails, voiceImage, closeContainer, titleText, contentLayout,
                        bottomLayout, closeCountDownTimer),
                redPacket,
                new NoOpFlow() {
                    @Override
                    public void start(Next next) {
                        closeContainer.setVisibility(View.VISIBLE);
                        // The ad's landing page, if one serves it, takes over; a page that grants the
                        // reward itself is left to do so.
                        Intent landing = LandingRoutes.route(SpeechVoiceEnterSloganActivity.this, landingPageDetails);
                        // There are three cases. With no route (null), the reward is claimed here.
                        // With a route marked extra_rewarded, such as the question page, it is
                        // also claimed here. With any other route, the landing page grants the
                        // reward itself.
                        if (landing == null || landing.getBooleanExtra("extra_rewarded", false)) {
                            AdRewardUtils.reportReward(advertDetails);
                        }
                        if (landing != null) {
                            TransitionHost transition = new TransitionHost(SpeechVoiceEnterSloganActivity.this, false);
                            // The routed intent is set on the transition before playTransition is
                            // called.
                            transition.launchIntent = landing;
                            transition.playTransition();
                        }
                    }
                });
        // Starts the sequence just set.
        readController.proceed();
    }

    @Override
    public void showQuitDialog() {
        LoadFailedDialog dialog = new LoadFailedDialog(this);
        dialog.titleText.setText("确定要离开吗？");
        dialog.messageText.setText("读完口令就能领取红包奖励");
        dialog.retryButton.setText("继续领取");
        dialog.exitButton.setText("残忍离开");
        // Exit dismisses the dialog first, then closes all ad pages through the shared activity
        // stack.
        dialog.exitAction = d -> {
            d.dismiss();
            ActivityStack.SingletonHolder.INSTANCE.closeAllAds();
        };
        dialog.show();
    }
}
