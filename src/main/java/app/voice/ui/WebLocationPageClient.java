/*
 * Extends UrlOverrideWebViewClient so that each finished page load, after the parent's handling,
 * calls the page's JavaScript function "resetTime" with no arguments.
 */
package app.voice.ui;

import android.content.Context;
import android.webkit.WebView;

import com.meltara.speech.voicereadsdk.ui.activity.SpeechWebLocationActivity;

import landing.web.UrlOverrideWebViewClient;
import landing.web.WebViewUtils;

public class WebLocationPageClient extends UrlOverrideWebViewClient {

    public WebLocationPageClient(SpeechWebLocationActivity activity, Context context, String originalUrl) {
        super(context, originalUrl);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        WebViewUtils.callJavascript(view, "resetTime", null);
    }
}
