package landing.web;

import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class PermissionWebChromeClient extends WebChromeClient {

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        for (String s : request.getResources()) {
            if (TextUtils.equals(s, PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                request.grant(request.getResources());
            }
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        result.confirm();
        return true;
    }
}
