/*
 * Lifecycle-aware countdown for the live video activity. When it finishes, it reveals the timeout
 * tip and the close view.
 */
package app.livevideo;

import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.meltara.speech.voicereadsdk.component.LifecycleCountDownTimer;
import com.meltara.speech.voicereadsdk.ui.activity.landing.live.SpeechVoiceLiveVideoH5Activity;

public class RewardCountDownTimer extends LifecycleCountDownTimer {

    public final SpeechVoiceLiveVideoH5Activity activity;

    public RewardCountDownTimer(SpeechVoiceLiveVideoH5Activity activity, Lifecycle l, long duration) {
        // The lifecycle and duration go to the base timer, which runs the countdown and calls
        // onCountDownEnd.
        super(l, duration);
        this.activity = activity;
    }

    @Override
    public void onCountDownEnd() {
        activity.timeoutTipView.setVisibility(View.VISIBLE);
        activity.closeView.setVisibility(View.VISIBLE);
    }
}
