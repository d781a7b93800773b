/*
 * Shows a web page for an ad inside the app. start packs the URL, the landing details, the button
 * text, the title and the button flag into the intent. onCreate reads those extras, sizes the
 * window and the title bar, optionally shows the download button, then wires the WebView's
 * clients, its download listener and its script bridge before loading the URL. Back walks the page
 * history before closing the screen. Activity results go to the file chooser first, and the
 * WebView is destroyed together with the activity.
 */
package com.meltara.speech.voicereadsdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.adapter.BaseActivity;
import com.meltara.speech.voicereadsdk.bean.DownloadInfo;
import com.meltara.speech.voicereadsdk.bean.EvaluateJavascriptConfig;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.AdvertTypeConfig;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;

import java.util.List;

import app.download.AppDownloader;
import app.util.DeviceInfo;
import app.util.GsonUtils;
import app.util.StatusBarUtils;
import app.voice.ui.EvaluateConfigTypeToken;
import app.voice.ui.WebViewChromeClient;
import app.voice.ui.WebViewPageClient;
import app.voice.ui.WebViewJsBridge;
import landing.web.AppDownloadListener;
import landing.web.FileChooserHelper;
import landing.web.WebViewUtils;

/**
 * The SDK's web page: loads extra_url with the JS bridge as "android". The title comes from the
 * page unless one is given; links to other apps leave the page when their scheme is one the ad
 * lists to finish on; configured scripts run on the URLs they name. Transparent pages (over the
 * page below, optionally only the lower part of the screen) get a plain background on a load error.
 * Files the page downloads go to the ad's downloader within the window the page opens for it
 * (executeAutomaticDownload), else to a download of their own. The download button, where shown,
 * downloads the ad's app.
 */
public class SpeechWebViewActivity extends BaseActivity {

    /**
     * Taken from extra_title and set on the toolbar once, during creation.
     */
    public String pageTitle;
    public Toolbar titleBar;
    public WebView webView;
    public FileChooserHelper fileChooser;
    public LandingPageDetails advertDetails;
    /**
     * Parsed from the JSON string in the ad's type config; it stays null when the details carry no
     * type config.
     */
    public List<EvaluateJavascriptConfig> evaluateJavascriptConfigs;
    /**
     * Built from the ad's details and registered as the WebView's download listener, so files the
     * page downloads reach it.
     */
    public AppDownloadListener downloadController;

    /**
     * When hintDownBtn is true, the download button stays hidden; an empty downBtnText keeps the
     * label the layout gives the button.
     */
    public static void start(Context context, String url, LandingPageDetails details, String downBtnText,
                             String title, boolean hintDownBtn) {
        Intent intent = new Intent(context, SpeechWebViewActivity.class);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_landing_page_details", details);
        intent.putExtra("extra_down_btn_text", downBtnText);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_hint_down_btn", hintDownBtn);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an activity, such as an application or service context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The page without a download button.
     */
    public static void start(Context context, String url, LandingPageDetails details, String title) {
        start(context, url, details, "", title, true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A window not marked transparent gets an opaque light background; a transparent one keeps
        // the theme's background, so the page below shows through.
        if (!intent.getBooleanExtra("extra_transparent", false)) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FAFAFA")));
        }
        if (intent.getBooleanExtra("extra_transparency_status_bar", false)) {
            StatusBarUtils.setTransparent(this);
        }
        setContentView(R.layout.xlx_voice_activity_web_view);
        // The intent must carry the landing details, because getAdvertTypeConfig is called on them
        // without a null check.
        advertDetails = intent.getParcelableExtra("extra_landing_page_details");
        AdvertTypeConfig typeConfig = advertDetails.getAdvertTypeConfig();
        if (typeConfig != null) {
            evaluateJavascriptConfigs = GsonUtils.fromJson(typeConfig.getEvaluateJavascriptConfig(),
                    new EvaluateConfigTypeToken(this).getType());
        }

        pageTitle = intent.getStringExtra("extra_title");
        titleBar = findViewById(R.id.xlx_voice_title_bar);
        titleBar.setTitle(pageTitle);
        titleBar.setNavigationOnClickListener(v -> onBackPressed());
        if (intent.getBooleanExtra("extra_hint_title_view", false)) {
            titleBar.setVisibility(View.GONE);
        }
        // A proportion below 1 shrinks the content to that share of the screen height; for
        // example, 0.6 on a 2000 px screen gives (int)(2000 × 0.6) = 1200 px. A value of 1 or
        // more, or no extra at all, leaves the layout's height unchanged.
        float heightProportion = intent.getFloatExtra("extra_window_height_proportion", 1f);
        if (heightProportion < 1f) {
            View content = findViewById(R.id.xlx_voice_web_content);
            content.getLayoutParams().height = (int) (DeviceInfo.getScreenHeight(this) * heightProportion);
        }

        AdvertDistributeDetails ad = advertDetails.getAdvertDetails();
        // The extra defaults to true, so the button shows only when the caller explicitly passes
        // false.
        if (!intent.getBooleanExtra("extra_hint_down_btn", true)) {
            TextView downloadButton = findViewById(R.id.xlx_voice_tv_download);
            String text = intent.getStringExtra("extra_down_btn_text");
            if (!TextUtils.isEmpty(text)) {
                downloadButton.setText(text);
            }
            downloadButton.setVisibility(View.VISIBLE);
            // A click downloads through AppDownloader for this ad's id, log id and package, and
            // the click is reported under the key landing_download_click.
            downloadButton.setOnClickListener(v -> AppDownloader.obtain(this, ad.getAdId(), ad.getLogId(), ad.getPackageName())
                    .onLandingClick(advertDetails, "landing_download_click"));
        }

        webView = findViewById(R.id.xlx_voice_web_view);
        fileChooser = new FileChooserHelper(this);
        // The WebView is configured, given its clients, its download listener and its bridge, and
        // only then loaded, so the page's scripts can find the "android" object from the first
        // load.
        WebViewUtils.configure(webView);
        webView.setWebViewClient(new WebViewPageClient(this, this));
        webView.setWebChromeClient(new WebViewChromeClient(this));
        downloadController = new AppDownloadListener(this, DownloadInfo.createFromAdvertDetails(advertDetails));
        webView.setDownloadListener(downloadController);
        webView.addJavascriptInterface(new WebViewJsBridge(this, this, webView, advertDetails), "android");
        webView.loadUrl(intent.getStringExtra("extra_url"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The file chooser gets first claim on every result; only results it does not take reach
        // super.
        if (!fileChooser.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The toolbar's navigation button also calls this method, so both routes step back through
        // the history before leaving.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is released here with the activity; nothing may use it afterwards.
        webView.destroy();
        super.onDestroy();
    }
}
