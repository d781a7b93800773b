/*
 * Reads the landing-page details from the start intent and derives the ad's details, its app info
 * and a downloader for its ad, log and package ids. It fills the icon, name and button, then
 * slides the content up from below the screen. Each click listener gets this activity and works
 * through its public fields, so onCreate sets those fields before any click can arrive.
 */
package com.meltara.speech.voicereadsdk.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.adapter.BaseActivity;
import com.meltara.speech.voicereadsdk.bean.resp.AdvertAppInfo;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;

import app.download.AppDownloader;
import app.imageload.ImageLoader;
import app.voice.ui.AppInfoAuthListener;
import app.voice.ui.AppInfoDownloadListener;
import app.voice.ui.AppInfoPrivacyListener;
import app.voice.ui.AppInfoQuitListener;

/**
 * Confirms a download with the app's details: its permissions, its privacy policy, then download
 * or quit.
 */
public class SpeechVoiceAppInfoActivity extends BaseActivity {

    /**
     * Required extra: onCreate dereferences it without a check, so start is the way to open this
     * page.
     */
    public LandingPageDetails landingPageDetails;
    public AdvertDistributeDetails advertDetails;
    public AdvertAppInfo advertAppInfo;
    /**
     * Downloader for this ad, kept in a public field for the listeners that receive this activity.
     */
    public AppDownloader appDownloader;
    public View contentLayout;
    /**
     * The card's slide-in, cut short when the download is confirmed.
     */
    public Animator slideInAnimator;

    public static void start(Context context, LandingPageDetails details) {
        Intent intent = new Intent(context, SpeechVoiceAppInfoActivity.class);
        intent.putExtra("extra_landing_page_details", details);
        // A context that is not an activity has no task to join, so the new page needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xlx_voice_activity_app_info);
        landingPageDetails = getIntent().getParcelableExtra("extra_landing_page_details");
        advertDetails = landingPageDetails.getAdvertDetails();
        advertAppInfo = landingPageDetails.getAdvertAppInfo();
        // The downloader is keyed by the ad, log and package ids from the ad's details, the same
        // three ids the notification receiver uses.
        appDownloader = AppDownloader.obtain(this, advertDetails.getAdId(), advertDetails.getLogId(),
                advertDetails.getPackageName());

        ImageLoader.loadImage(this, advertDetails.getIconUrl(), (ImageView) findViewById(R.id.xlx_voice_iv_icon));
        ((TextView) findViewById(R.id.xlx_voice_tv_name)).setText(advertDetails.getAdName());
        TextView downloadButton = findViewById(R.id.xlx_voice_tv_download);
        // Null or empty text keeps the label from the layout.
        if (!TextUtils.isEmpty(advertAppInfo.downloadButtonText)) {
            downloadButton.setText(advertAppInfo.downloadButtonText);
        }
        downloadButton.setOnClickListener(new AppInfoDownloadListener(this));
        findViewById(R.id.xlx_voice_tv_permission).setOnClickListener(new AppInfoAuthListener(this));
        findViewById(R.id.xlx_voice_tv_privacy).setOnClickListener(new AppInfoPrivacyListener(this));
        findViewById(R.id.xlx_voice_iv_close).setOnClickListener(new AppInfoQuitListener(this));

        contentLayout = findViewById(R.id.xlx_voice_layout_content);
        // Starts one full screen height down, so the card enters from below whatever its own
        // height, and reaches 0 in 300 ms.
        slideInAnimator = ObjectAnimator.ofFloat(contentLayout, View.TRANSLATION_Y,
                getResources().getDisplayMetrics().heightPixels, 0f).setDuration(300);
        slideInAnimator.start();
    }
}
