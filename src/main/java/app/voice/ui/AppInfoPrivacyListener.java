/*
 * Handles the privacy link on the app-info screen. It reports "appprivacy_click" with the ad id,
 * then opens SpeechWebViewActivity on the app's privacyAgreement URL. The landing page details and
 * download button text go along, so the web screen can offer the same download.
 */
package app.voice.ui;

import android.view.View;

import api.Analytics;
import app.util.ThrottledClickListener;

import com.meltara.speech.voicereadsdk.bean.resp.AdvertAppInfo;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechVoiceAppInfoActivity;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechWebViewActivity;

import java.util.Collections;

public class AppInfoPrivacyListener extends ThrottledClickListener {
    private final SpeechVoiceAppInfoActivity activity;

    public AppInfoPrivacyListener(SpeechVoiceAppInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onThrottledClick(View v) {
        Analytics.reportEvent("appprivacy_click", Collections.singletonMap("adId", activity.advertDetails.getAdId()));
        AdvertAppInfo appInfo = activity.advertAppInfo;
        // The title string and the trailing false flag are passed through unchanged to
        // SpeechWebViewActivity.start.
        SpeechWebViewActivity.start(activity, appInfo.privacyAgreement, activity.landingPageDetails, appInfo.downloadButtonText, "隐私政策", false);
    }
}
