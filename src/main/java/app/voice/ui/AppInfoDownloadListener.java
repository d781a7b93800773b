/*
 * Handles the confirm-download click on the app-info screen. It passes the landing page details to
 * the activity's appDownloader with the event name "confirm_download_click", then hides the
 * content and closes the screen.
 */
package app.voice.ui;

import android.view.View;

import app.util.ThrottledClickListener;

import com.meltara.speech.voicereadsdk.ui.activity.SpeechVoiceAppInfoActivity;

public class AppInfoDownloadListener extends ThrottledClickListener {
    private final SpeechVoiceAppInfoActivity activity;

    public AppInfoDownloadListener(SpeechVoiceAppInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onThrottledClick(View v) {
        activity.appDownloader.onLandingClick(activity.landingPageDetails, "confirm_download_click");
        // Content is made invisible before finishing so it does not show during the exit, and the
        // slide-in animator is cancelled only if it was ever created.
        activity.contentLayout.setVisibility(View.INVISIBLE);
        if (activity.slideInAnimator != null) {
            activity.slideInAnimator.cancel();
        }
        activity.finish();
    }
}
