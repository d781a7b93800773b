/*
 * WebChromeClient for the speech web page. It keeps its parent's permission handling, puts the
 * page's title in the activity's title bar and hands file picking to the activity's file chooser.
 */
package app.voice.ui;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.meltara.speech.voicereadsdk.ui.activity.SpeechWebViewActivity;

import landing.web.PermissionWebChromeClient;

public class WebViewChromeClient extends PermissionWebChromeClient {

    private final SpeechWebViewActivity activity;

    public WebViewChromeClient(SpeechWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        // A page title fills the bar only when it is non-empty and the activity has no pageTitle
        // of its own, so a set pageTitle is never overwritten.
        if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(activity.pageTitle)) {
            activity.titleBar.setTitle(title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // The chooser's return value is passed back unchanged, and it tells the WebView whether
        // filePathCallback will be answered.
        return activity.fileChooser.startFileChooser(filePathCallback, fileChooserParams);
    }
}
