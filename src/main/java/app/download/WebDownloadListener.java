/*
 * Relays one app's download and install state to JavaScript in a WebView through
 * WebViewUtils.callJavascript. Progress and finish both send a download_result JSON object with
 * appName, appPackageName, progress and isFinish, the finish call using progress 100 and isFinish
 * true. Retry sends download_pause without data, and install sends install_result with the package
 * name.
 */
package app.download;

import android.webkit.WebView;

import app.util.GsonUtils;
import landing.web.WebViewUtils;

import java.util.HashMap;
import java.util.Map;

public class WebDownloadListener implements AppDownloader.Listener {
    public final WebView webView;
    public String appName;
    public String appPackageName;

    public WebDownloadListener(WebView webView, String appName, String appPackageName) {
        this.webView = webView;
        this.appName = appName;
        this.appPackageName = appPackageName;
    }

    @Override
    public void onRetry() {
        WebViewUtils.callJavascript(webView, "download_pause", null);
    }

    @Override
    public void onProgress(int progress) {
        Map<String, Object> map = new HashMap<>();
        map.put("appName", appName);
        map.put("appPackageName", appPackageName);
        map.put("progress", progress);
        map.put("isFinish", false);
        WebViewUtils.callJavascript(webView, "download_result", GsonUtils.gson.toJson(map));
    }

    @Override
    public void onInstalled(String pkage) {
        // Wrapped in double quotes so the page gets a string literal, for example "a.b".
        WebViewUtils.callJavascript(webView, "install_result", String.format("\"%s\"", pkage));
    }

    @Override
    public void onFinish() {
        Map<String, Object> map = new HashMap<>();
        map.put("appName", appName);
        map.put("appPackageName", appPackageName);
        map.put("progress", 100);
        map.put("isFinish", true);
        WebViewUtils.callJavascript(webView, "download_result", GsonUtils.gson.toJson(map));
    }
}
