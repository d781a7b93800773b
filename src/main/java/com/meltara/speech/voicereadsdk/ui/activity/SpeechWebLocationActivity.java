/*
 * Sets up a WebView for the URL extra, with the top-bar fragment built from the landing details
 * and reload and done buttons. The page, chrome and download clients each get this activity or its
 * helpers. The file chooser started from the page reports back through onActivityResult, which
 * gives it first claim on every result.
 */
package com.meltara.speech.voicereadsdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.adapter.BaseActivity;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.ui.fragment.TopMarkFragment;

import app.util.DownloadHelper;
import app.voice.ui.WebDownloadListener;
import app.voice.ui.WebLocationChromeClient;
import app.voice.ui.WebLocationDoneListener;
import app.voice.ui.WebLocationPageClient;
import app.voice.ui.WebLocationReloadListener;
import landing.web.FileChooserHelper;
import landing.web.WebViewUtils;

/**
 * The ad's web page under the top bar, whose reward and close countdowns go on from the page that
 * opened it (extras written by TopMarkFragment.applyIntent). Done hands them back; APKs the page
 * links to are downloaded, or installed once downloaded.
 */
public class SpeechWebLocationActivity extends BaseActivity {

    public WebView webView;
    public String pageUrl;
    public TopMarkFragment topMarkFragment;
    public FileChooserHelper fileChooser;
    public LandingPageDetails advertDetails;
    public DownloadHelper downloadManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xlx_voice_activity_web_location);
        advertDetails = getIntent().getParcelableExtra("extra_landing_page_details");
        pageUrl = getIntent().getStringExtra("extra_url");
        // The fragment goes into the top-mark container and is built from the same landing details
        // this page received.
        topMarkFragment = TopMarkFragment.obtainFragmentWithNormal(getSupportFragmentManager(),
                R.id.xlx_voice_top_mark_container, advertDetails);
        findViewById(R.id.xlx_voice_tv_reload).setOnClickListener(new WebLocationReloadListener(this));
        findViewById(R.id.xlx_voice_tv_done).setOnClickListener(new WebLocationDoneListener(this));

        // Both helpers are created before the clients that are handed them or this activity.
        downloadManager = new DownloadHelper(this);
        fileChooser = new FileChooserHelper(this);
        webView = findViewById(R.id.xlx_voice_web_view);
        WebViewUtils.configure(webView);
        // The start URL is passed to the page client as well as loaded.
        webView.setWebViewClient(new WebLocationPageClient(this, this, pageUrl));
        webView.setWebChromeClient(new WebLocationChromeClient(this));
        webView.setDownloadListener(new WebDownloadListener(this, downloadManager));
        webView.loadUrl(pageUrl);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results the chooser does not claim go on to the default handling.
        if (!fileChooser.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed here, so nothing may use it after onDestroy.
        webView.destroy();
        super.onDestroy();
    }
}
