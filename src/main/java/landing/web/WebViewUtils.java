/*
 * Static helpers that apply one fixed set of WebView settings and call a named JavaScript function
 * in the loaded page.
 */
package landing.web;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewUtils {

    public static void configure(WebView webView) {
        webView.requestFocusFromTouch();
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setMediaPlaybackRequiresUserGesture(true);
        settings.setTextZoom(100); //文本放大倍数，100表示不变
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true); //使用页面宽度，如果为true使用页面实际宽度，否则调整宽度适应显示;
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        // 8 * 1024 * 1024 bytes, an 8 MiB application cache.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // HTTPS pages are never allowed to load HTTP subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    public static void callJavascript(WebView webView, String methodName, String params) {
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:");
        sb.append(methodName);
        sb.append("(");
        // Params are inserted as raw script text, so strings must arrive already quoted; e.g.
        // "show" with "'a',1" gives javascript:show('a',1), and null params give show().
        if (params != null) {
            sb.append(params);
        }
        sb.append(")");
        // The null callback discards the script's result; WebView requires this call on the main
        // thread.
        webView.evaluateJavascript(sb.toString(), null);
    }
}
