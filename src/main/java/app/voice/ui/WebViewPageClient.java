/*
 * WebViewClient for the speech web page, built on its parent's URL override handling. After an
 * external intent opens, it may close the activity. After each page load, it runs the configured
 * JavaScript on matching URLs. On a load error, it can replace a transparent window background. It
 * reads the activity's advert details, its JavaScript configs and its launching intent.
 */
package app.voice.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.meltara.speech.voicereadsdk.bean.EvaluateJavascriptConfig;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechWebViewActivity;

import app.util.StringUtils;
import landing.web.UrlOverrideWebViewClient;

import java.util.List;

public class WebViewPageClient extends UrlOverrideWebViewClient {
    private final SpeechWebViewActivity activity;

    public WebViewPageClient(SpeechWebViewActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public boolean openExternalIntent(String url) {
        // Only URLs that the parent already handled as external intents are checked, so an
        // unhandled URL never finishes the activity.
        boolean handled = super.openExternalIntent(url);
        if (handled) {
            List<String> autoFinishUrlSchemes = activity.advertDetails.getAdvertTypeConfig().getAutoFinishUrlSchemes();
            if (!StringUtils.isEmptyCollection(autoFinishUrlSchemes)) {
                for (String scheme : autoFinishUrlSchemes) {
                    if (url.startsWith(scheme)) {
                        activity.finish();
                        activity.overridePendingTransition(0, 0);
                        return true;
                    }
                }
            }
        }
        return handled;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        List<EvaluateJavascriptConfig> evaluateJavascriptConfigs = activity.evaluateJavascriptConfigs;
        if (!StringUtils.isEmptyCollection(evaluateJavascriptConfigs)) {
            for (EvaluateJavascriptConfig item : evaluateJavascriptConfigs) {
                // Substring match on the loaded URL; every matching config runs, in list order,
                // and each script's result is discarded.
                if (url.contains(item.getUrl())) {
                    view.evaluateJavascript(item.getEvaluateJavascript(), null);
                }
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Only pages opened with extra_transparent set to true change their background here; with
        // the default false the window stays as it is.
        if (activity.getIntent().getBooleanExtra("extra_transparent", false)) {
            // 页面报错时，清除透明背景，显示 webView
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FAFAFA")));
        }
    }
}
