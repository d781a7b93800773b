/*
 * Gives the location web page's file-upload inputs to the activity's fileChooser, on top of
 * PermissionWebChromeClient's handling. The boolean returned tells WebView whether
 * filePathCallback will be answered; under the WebChromeClient contract, true means the chooser
 * must call it later.
 */
package app.voice.ui;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.meltara.speech.voicereadsdk.ui.activity.SpeechWebLocationActivity;

import landing.web.PermissionWebChromeClient;

public class WebLocationChromeClient extends PermissionWebChromeClient {

    private final SpeechWebLocationActivity activity;

    public WebLocationChromeClient(SpeechWebLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        return activity.fileChooser.startFileChooser(filePathCallback, fileChooserParams);
    }
}
