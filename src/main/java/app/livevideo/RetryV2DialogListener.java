/*
 * Retry action of the live video V2 page's load-failed dialog: closes it, clears the retry count
 * and starts playback again.
 */
package app.livevideo;

import com.meltara.speech.voicereadsdk.ui.activity.landing.live.SpeechVoiceLiveVideoV2Activity;

import app.dialog.LoadFailedDialog;

public class RetryV2DialogListener implements LoadFailedDialog.ClickAction {

    public final SpeechVoiceLiveVideoV2Activity activity;

    public RetryV2DialogListener(SpeechVoiceLiveVideoV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(LoadFailedDialog dialog) {
        dialog.dismiss();
        // Resets retryCount so the retryCount below 3 check allows automatic replays again.
        activity.retryCount = 0;
        // Runs after the reset, so failures of this new attempt can be retried automatically
        // again.
        activity.playVideo();
    }
}
