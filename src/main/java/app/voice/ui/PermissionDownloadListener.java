package app.voice.ui;

import android.view.View;

import app.download.AppDownloader;
import app.util.ThrottledClickListener;

import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechVoiceAppPermissionActivity;

public class PermissionDownloadListener extends ThrottledClickListener {
    private final SpeechVoiceAppPermissionActivity activity;

    public PermissionDownloadListener(SpeechVoiceAppPermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onThrottledClick(View v) {
        SpeechVoiceAppPermissionActivity a = activity;
        AdvertDistributeDetails advertDistributeDetails = a.landingPageDetails.getAdvertDetails();
        AppDownloader.obtain(a, advertDistributeDetails.getAdId(), advertDistributeDetails.getLogId(), advertDistributeDetails.getPackageName())
                .onLandingClick(a.landingPageDetails, "confirm_download_click");
        a.finish();
    }
}
