/*
 * Decides where a landing-page click goes: straight to the downloader, to an H5 web page or to an
 * app-info page. The checks run in a fixed order, so download state outranks download method. The
 * app-info page appears only when no local file exists yet, and every case not caught earlier
 * falls to the downloader.
 */
package app.util;

import android.content.Context;

import app.download.AppDownloader;
import app.speech.login.ReportHelper;

import com.meltara.speech.voicereadsdk.bean.req.BaseAppInfo;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechVoiceAppInfoActivity;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechWebViewActivity;

public class LandingNavigator {
    
    /**
     * 根据下载状态打开落地页，或直接交给下载器处理点击
     */
    public static void openLandingPage(Context context, AppDownloader downloader, LandingPageDetails details, String fromPage) {
        // Installed, downloading or paused apps always go to the downloader, ahead of the H5
        // and app-info pages.
        if (downloader.isInstalled() || downloader.isDownloading() || downloader.isDownloadPaused()) {
            downloader.onLandingClick(details, fromPage);
            return;
        }
        // Download method 2 selects the H5 path, which reports the app info before it opens the ad
        // URL in the web view activity.
        boolean isH5Download = details.getDownloadMethod() == 2;
        if (isH5Download) {
            ReportHelper.reportAppInfo(BaseAppInfo.createFromAdvertDetails(details.getAdvertDetails()));
            SpeechWebViewActivity.start(context, details.getAdUrl(), details, "", "", true);
            return;
        }
        
        boolean isAppInfoDownload = details.getAdvertAppInfo() != null && details.getAdvertAppInfo().hasAdvertAppInfo;
        // 应用详情下载
        if (isAppInfoDownload && !downloader.hasLocalFile()) {
            SpeechVoiceAppInfoActivity.start(context, details);
            return;
        }
        downloader.onLandingClick(details, fromPage);
    }
}
