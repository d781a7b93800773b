/*
 * Handles the confirm-quit click on the app-info screen: it reports "confirm_quit_click" with the
 * ad id, then finishes the activity.
 */
package app.voice.ui;

import android.view.View;

import api.Analytics;
import app.util.ThrottledClickListener;

import com.meltara.speech.voicereadsdk.ui.activity.SpeechVoiceAppInfoActivity;

import java.util.Collections;

public class AppInfoQuitListener extends ThrottledClickListener {
    private final SpeechVoiceAppInfoActivity activity;

    public AppInfoQuitListener(SpeechVoiceAppInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onThrottledClick(View v) {
        // Reporting comes first, while advertDetails is still read from a live activity.
        Analytics.reportEvent("confirm_quit_click", Collections.singletonMap("adId", activity.advertDetails.getAdId()));
        activity.finish();
    }
}
