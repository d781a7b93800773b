/*
 * Lifecycle-aware countdown for the V2 live video activity. When it finishes, it reveals the
 * timeout tip and the close view.
 */
package app.livevideo;

import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.meltara.speech.voicereadsdk.component.LifecycleCountDownTimer;
import com.meltara.speech.voicereadsdk.ui.activity.landing.live.SpeechVoiceLiveVideoV2Activity;

public class RewardV2CountDownTimer extends LifecycleCountDownTimer {

    public final SpeechVoiceLiveVideoV2Activity activity;

    public RewardV2CountDownTimer(SpeechVoiceLiveVideoV2Activity activity, Lifecycle l, long duration) {
        // The lifecycle and duration are handed to the base timer, which drives the countdown and
        // calls onCountDownEnd.
        super(l, duration);
        this.activity = activity;
    }

    @Override
    public void onCountDownEnd() {
        activity.timeoutTipView.setVisibility(View.VISIBLE);
        activity.closeView.setVisibility(View.VISIBLE);
    }
}
