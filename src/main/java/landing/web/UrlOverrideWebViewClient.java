/*
 * Controls navigation inside the WebView. Links that are not http or https go to whatever app can
 * open them. When a referer is configured, network links are reloaded with an explicit Referer
 * header; otherwise the WebView loads them itself. SSL errors get the default handling.
 */
package landing.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

@SuppressLint({"WebViewClientOnReceivedSslError", "SetJavaScriptEnabled"})
public class UrlOverrideWebViewClient extends WebViewClient {

    public final Context context;
    public final String referer;

    public UrlOverrideWebViewClient(Context context) {
        this.context = context;
        this.referer = null;
    }

    public UrlOverrideWebViewClient(Context context, String referer) {
        this.context = context;
        this.referer = referer;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returns true even when no app can open the link, so the WebView never tries to load a
        // non-network scheme itself.
        if (!URLUtil.isNetworkUrl(url)) {
            openExternalIntent(url);
        } else if (!TextUtils.isEmpty(referer)) {
            HashMap<String, String> hashMap = new HashMap<>();
            // A URL containing that payment host gets the fixed referer; any other gets the page
            // currently shown, e.g. leaving page A sends A as the Referer.
            hashMap.put("Referer", url.contains("https://wx.tenpay.com") ? referer : webView.getUrl());
            webView.loadUrl(url, hashMap);
        } else {
            // With no referer configured, false lets the WebView load the URL normally.
            return false;
        }
        return true;
    }

    public boolean openExternalIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Checked first because startActivity throws when nothing resolves; false then tells the
        // caller that nothing opened.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            // NEW_TASK is required to start an activity from a context that is not itself an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        // the default implementation cancels the load
        super.onReceivedSslError(view, handler, error);
    }
}
