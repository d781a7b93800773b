/*
 * Flow step that opens the red packet screen. start shows the voice image and title, then builds
 * an AnimatorSet that flips the image layout and fades in the title together, and starts it with
 * this task as its listener. The flip's own listener shows the close view and may add a shake.
 * When the whole set ends, the task tells the FlowChain to proceed, reveals the content and bottom
 * views and may start the close countdown.
 */
package redpacket.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.component.LifecycleCountDownTimer;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceCustomVoiceImage;

import app.flow.AnimatorFlow;
import app.flow.FlowChain;

/**
 * Entry animation. The voice image flips in on X while the title fades in; then the flow proceeds
 * and content, bottom view and close countdown are revealed.
 */
public class RedPacketEntryAnimationTask extends AnimatorFlow {
    /**
     * Supplies the red packet type and the close button settings, read when the flip ends and when
     * the set ends.
     */
    public final AdvertDistributeDetails details;

    public XlxVoiceCustomVoiceImage voiceImage;
    public final View closeView;
    public View titleView, bottomView, contentView;
    public LifecycleCountDownTimer countDownTimer;

    /**
     * The argument order puts contentView before bottomView.
     */
    public RedPacketEntryAnimationTask(AdvertDistributeDetails details, XlxVoiceCustomVoiceImage voiceImage, View closeView, View titleView, View contentView, View bottomView, LifecycleCountDownTimer countDownTimer) {
        this.details = details;
        this.voiceImage = voiceImage;
        this.closeView = closeView;
        this.titleView = titleView;
        this.bottomView = bottomView;
        this.contentView = contentView;
        this.countDownTimer = countDownTimer;
    }

    @Override
    public void start(Next next) {
        // Overridden so next is stored and onPrepare runs before the animator is built. The voice
        // image stays disabled until a later step enables it.
        this.next = next;
        onPrepare();
        (animator = createAnimator()).addListener(this);
        animator.start();
    }

    @Override
    public Animator createAnimator() {
        // Set edge-on before the animator starts, so the just-made-visible image is not drawn flat
        // for a frame.
        voiceImage.getVoiceImageLayout().setRotationX(-90);
        // No duration is set on the flip, so it uses the animator default.
        Animator rx = ObjectAnimator.ofFloat(voiceImage.getVoiceImageLayout(), "rotationX", -90, 0);
        rx.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The close view appears when the flip ends, before the countdown is considered.
                closeView.setVisibility(View.VISIBLE);

                // Type 2 adds a shake of ±20 px over 800 ms after the flip. It is not part of the
                // set, so the flow does not wait for it.
                if (details.getReadPackageConfig().getRedPackageType() == 2) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(voiceImage, "translationY", 0, 20, -20, 20, -20, 0);
                    animator.setDuration(800);
                    animator.start();
                }
            }
        });

        // Alpha is zeroed before the set starts, so the title that was just made visible does not
        // show at full opacity first.
        titleView.setAlpha(0);
        ObjectAnimator anima = ObjectAnimator.ofFloat(titleView, "alpha", 0f, 1f);
        anima.setDuration(500);

        AnimatorSet animatorSet = new AnimatorSet();
        // The set ends, and onAnimationEnd runs, only after both the flip and the 500 ms fade have
        // finished.
        animatorSet.play(rx).with(anima);
        return animatorSet;
    }

    @Override
    public void onPrepare() {
        voiceImage.setEnabled(false);
        voiceImage.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Cleared so the task no longer holds the finished set.
        animator = null;

        // Guarded, so the content is still revealed when no next was given.
        if (next != null) {
            ((FlowChain) next).proceed();
        }

        // Content is shown only after the flow has been told to proceed.
        contentView.setVisibility(View.VISIBLE);
        // bottomView may be null, but contentView is not checked and must be set.
        if (bottomView != null) {
            bottomView.setVisibility(View.VISIBLE);
        }

        // The countdown starts only when buttonIsShow is 1. A null close button config throws
        // here.
        if (details.getReadPackageConfig().getCloseButtonConfig().getButtonIsShow() == 1) {
            // Started only after the content is shown. Any other buttonIsShow value leaves the
            // timer stopped.
            countDownTimer.startTimer();
        }
    }
}
