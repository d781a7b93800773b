/*
 * Adds two JavaScript-callable methods to LandingPageJsBridge. Both set a deadline on the
 * activity's downloadController's suppressUntilMillis field.
 */
package app.voice.ui;

import android.app.Activity;
import android.os.SystemClock;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechWebViewActivity;

import landing.web.LandingPageJsBridge;

public class WebViewJsBridge extends LandingPageJsBridge {

    private final SpeechWebViewActivity activity;

    public WebViewJsBridge(SpeechWebViewActivity activity, Activity context, WebView webView, LandingPageDetails landingPageDetails) {
        super(context, webView, landingPageDetails);
        this.activity = activity;
    }

    // 自动下载
    @JavascriptInterface
    public void executeAutomaticDownload() {
        // The deadline uses elapsedRealtime, which counts from boot and ignores wall-clock
        // changes, so the 2000 ms window is not moved by a time change.
        activity.downloadController.suppressUntilMillis = SystemClock.elapsedRealtime() + 2000;
    }

    // 自动下载
    @JavascriptInterface
    public void executeAutomaticDownload(int limit) {
        // The page chooses the window in milliseconds; for example, limit 5000 at elapsedRealtime
        // 100000 stores 105000.
        activity.downloadController.suppressUntilMillis = SystemClock.elapsedRealtime() + limit;
    }
}
