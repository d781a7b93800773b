/*
 * Handles the download click on the permission screen. It takes the ad id, log id and package name
 * from the landing page's advert details and obtains an AppDownloader for them. That downloader
 * reports the landing click as "confirm_download_click", and then the screen closes.
 */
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
        AdvertDistributeDetails advertDistributeDetails = activity.landingPageDetails.getAdvertDetails();
        // A downloader is obtained per click from these three ids, not read from a field on the
        // activity.
        AppDownloader.obtain(activity, advertDistributeDetails.getAdId(), advertDistributeDetails.getLogId(), advertDistributeDetails.getPackageName())
                .onLandingClick(activity.landingPageDetails, "confirm_download_click");
        activity.finish();
    }
}
