/*
 * Retry action for the load failed dialog. It dismisses the dialog, resets retryCount to 0 so the
 * player listener can replay automatically again, and restarts playback.
 */
package app.livevideo;

import com.meltara.speech.voicereadsdk.ui.activity.landing.live.SpeechVoiceLiveVideoH5Activity;

import app.dialog.LoadFailedDialog;

public class RetryDialogListener implements LoadFailedDialog.ClickAction {

    public final SpeechVoiceLiveVideoH5Activity activity;

    public RetryDialogListener(SpeechVoiceLiveVideoH5Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(LoadFailedDialog dialog) {
        dialog.dismiss();
        activity.retryCount = 0;
        activity.playVideo();
    }
}
