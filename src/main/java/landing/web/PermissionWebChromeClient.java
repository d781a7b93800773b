/*
 * Chrome client for landing pages that answers WebView permission requests, giving pages at most
 * microphone access, and confirms JavaScript alerts without showing any dialog.
 */
package landing.web;

import android.Manifest;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.util.PermissionUtils;

public class PermissionWebChromeClient extends WebChromeClient {

    /**
     * Only the microphone is granted, and only while the app holds the recording permission the
     * user gave; any other resource is left out, and a request without it is denied.
     */
    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // The first audio capture entry ends the loop with a grant of that resource alone, so
        // other resources in the same request are not granted.
        for (String s : request.getResources()) {
            if (TextUtils.equals(s, PermissionRequest.RESOURCE_AUDIO_CAPTURE)
                    && PermissionUtils.hasPermission(Manifest.permission.RECORD_AUDIO)) {
                request.grant(new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE});
                return;
            }
        }
        request.deny();
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Confirming and returning true closes the alert at once and lets the page's script
        // continue.
        result.confirm();
        return true;
    }
}
