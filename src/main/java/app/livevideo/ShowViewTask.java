/*
 * Delayed task that PlayerListener posts when buffering starts. If it is not cancelled first, it
 * shows the loading view and clears showLoadingTask so later handlers see nothing pending.
 */
package app.livevideo;

import android.view.View;

import com.meltara.speech.voicereadsdk.ui.activity.landing.live.SpeechVoiceLiveVideoH5Activity;

public class ShowViewTask implements Runnable {

    public final SpeechVoiceLiveVideoH5Activity activity;

    public ShowViewTask(SpeechVoiceLiveVideoH5Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.showLoadingTask = null;
    }
}
