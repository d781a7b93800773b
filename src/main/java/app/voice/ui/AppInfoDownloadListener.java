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
        SpeechVoiceAppInfoActivity a = activity;
        a.appDownloader.onLandingClick(a.landingPageDetails, "confirm_download_click");
        a.contentLayout.setVisibility(View.INVISIBLE);
        if (a.slideInAnimator != null) {
            a.slideInAnimator.cancel();
        }
        a.finish();
    }
}
