/*
 * Runnable that shows the live video page's loading view when it runs, then drops the page's
 * reference to it.
 */
package app.livevideo;

import android.view.View;

import com.meltara.speech.voicereadsdk.ui.activity.landing.live.SpeechVoiceLiveVideoV2Activity;

public class ShowViewV2Task implements Runnable {

    public final SpeechVoiceLiveVideoV2Activity activity;

    public ShowViewV2Task(SpeechVoiceLiveVideoV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingView.setVisibility(View.VISIBLE);
        // Cleared so later cancel code sees no pending task.
        activity.showLoadingTask = null;
    }
}
