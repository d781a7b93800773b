/*
 * Throttled click handler that opens the landing page through LandingNavigator with the activity's
 * downloader and landing details, and tags the event as landing_download_click.
 */
package app.landing;

import android.view.View;

import app.util.LandingNavigator;
import app.util.ThrottledClickListener;

import com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.SpeechVoiceDuplicatesExcludeQuestionLandingActivity;

public class DownloadClickListener extends ThrottledClickListener {
    public final SpeechVoiceDuplicatesExcludeQuestionLandingActivity activity;

    public DownloadClickListener(SpeechVoiceDuplicatesExcludeQuestionLandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onThrottledClick(View v) {
        LandingNavigator.openLandingPage(activity, activity.downloader, activity.landingDetails, "landing_download_click");
    }
}
