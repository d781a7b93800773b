/*
 * Handles a click on the app-info screen's permission entry: it reports an "appauth_click" event
 * tagged with the ad id, then opens the permission screen. That screen gets the activity's landing
 * page details and their app info. Both advertDetails and landingPageDetails on the activity must
 * be non-null when the click arrives.
 */
package app.voice.ui;

import android.view.View;

import api.Analytics;
import app.util.ThrottledClickListener;

import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechVoiceAppInfoActivity;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechVoiceAppPermissionActivity;

import java.util.Collections;

public class AppInfoAuthListener extends ThrottledClickListener {
    private final SpeechVoiceAppInfoActivity activity;

    public AppInfoAuthListener(SpeechVoiceAppInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onThrottledClick(View v) {
        Analytics.reportEvent("appauth_click", Collections.singletonMap("adId", activity.advertDetails.getAdId()));
        LandingPageDetails details = activity.landingPageDetails;
        SpeechVoiceAppPermissionActivity.start(activity, details, details.getAdvertAppInfo());
    }
}
