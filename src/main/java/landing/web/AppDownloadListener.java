/*
 * Handles downloads started from a landing page WebView. Each URL's file is stored under a path
 * derived from the URL's MD5. Each start either installs or opens a file that is already finished,
 * reports that a download is still running, or starts a new one through the DownloadHelper. When a
 * download completes, the callback set up in the constructor reads the package name from the
 * archive and reports it. If that name matches the ad's expected package, the APK is moved through
 * AppDownloader and the activity closes; a time window held in suppressUntilMillis instead hands
 * the whole download to AppDownloader.
 */
package landing.web;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.meltara.speech.voicereadsdk.bean.DownloadInfo;
import com.meltara.speech.voicereadsdk.bean.ReportDependData;

import api.Analytics;
import app.download.AppDownloader;
import app.speech.login.ReportHelper;
import app.util.ApkInstallUtils;
import app.util.AppUtils;
import app.util.DownloadHelper;
import app.util.LogUtils;
import app.util.Md5Utils;
import app.util.SpeechPrefs;
import app.util.ToastUtils;

import java.io.File;
import java.util.Collections;

public class AppDownloadListener implements DownloadListener {

    public final Activity activity;
    public final DownloadInfo downloadInfo;

    public final String logId;
    public final String tagId;
    public final String adId;
    public final String packageName;

    /**
     * Not final, and read again inside the completion callback, so reports use whatever token the
     * field holds when the download finishes, not only the one read at construction.
     */
    public String token;

    public final ReportDependData reportData;

    public final DownloadHelper downloader;

    /**
     * Starts at the lowest int value, and elapsedRealtime is never negative, so the hand-off
     * branch in onDownloadStart runs only after a caller sets this to a future elapsedRealtime
     * value.
     */
    public long suppressUntilMillis = -2147483648L;

    public AppDownloadListener(Activity activity, DownloadInfo downloadInfo) {
        this.activity = activity;
        this.downloadInfo = downloadInfo;

        this.logId = downloadInfo.getLogId();
        this.tagId = downloadInfo.getTagId();
        this.adId = downloadInfo.getAdId();
        this.packageName = downloadInfo.getPackageName();

        this.token = SpeechPrefs.getSpeechToken();
        this.reportData = Analytics.Holder.INSTANCE.reportDependData;

        downloader = new DownloadHelper(activity);
        downloader.setCallback(new DownloadHelper.DownloadCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onComplete(String url, String path) {
                String pkg = AppUtils.getArchivePackageName(activity, path);
                // An empty package name means the file could not be read as an installable
                // archive, so nothing is reported or moved.
                if (TextUtils.isEmpty(pkg)) return;
                ReportHelper.reportPackageEvent(token, logId, tagId, pkg);
                Analytics.reportEvent(reportData, "download_complete_monitor",
                        Collections.singletonMap("pkage", pkg));

                // Only the ad's own package is moved; a different APK from the same page is
                // reported but left in place, and the activity stays open.
                if (TextUtils.equals(packageName, pkg)) {
                    try {
                        AppDownloader.obtain(activity, adId, logId, pkg).moveApk(path);
                    } catch (Exception e) {
                        LogUtils.logError(e);
                    } finally {
                        // In finally so the activity closes even when the move throws.
                        activity.finish();
                    }
                }
            }

            @Override
            public void onRetry() {
            }
        });
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        LogUtils.logDebug("onDownloadStart() called with: url = [" + url + "], userAgent = [" + userAgent +
                "], contentDisposition = [" + contentDisposition + "], mimetype = [" + mimetype + "], contentLength = [" + contentLength + "]");

        // Inside the window the new URL replaces the ad's URL and AppDownloader performs the
        // download, bypassing the local path lookup below.
        if (SystemClock.elapsedRealtime() <= suppressUntilMillis) {
            downloadInfo.setUrl(url);
            AppDownloader.obtain(activity, adId, logId, packageName).dispatchDownload(downloadInfo);
            activity.finish();
            return;
        }

        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        // For example, a URL ending in app.apk gives extension "apk", so the path is the MD5 hex
        // of the URL plus ".apk"; the same URL always maps to the same file, which is how repeat
        // clicks find earlier downloads, and a URL with no extension yields just ".".
        String path = downloader.getDownloadPath(Md5Utils.md5String(url), "." + extension);
        // Only status -3 takes the install-or-open branch; any other status falls through to the
        // downloading check.
        boolean isFinished = downloader.getDownloadStatus(path) == -3;
        if (isFinished) {
            String pkg = AppUtils.getArchivePackageName(activity, path);
            if (!TextUtils.isEmpty(pkg)) {
                // Besides installing, this reports the install start to analytics and reports the
                // package action with the token, log id and tag id.
                ApkInstallUtils.installApk(activity, path);
                Analytics.reportEvent(reportData, "install_start_monitor",
                        Collections.singletonMap("pkage", pkg));
                ReportHelper.reportPackageAction(token, logId, tagId, pkg);
            } else {
                // not an installable package: open the file with a viewer app
                File file = new File(path);
                if (file.exists()) {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The file is shared through the app's FileProvider under this authority, so
                    // the viewer gets a content URI plus the read and write grants rather than a
                    // file path.
                    intent.setDataAndType(FileProvider.getUriForFile(activity,
                            activity.getPackageName() + ".SpeechFileProvider", file), mimetype);
                    // Checked first because startActivity would throw when no app handles this
                    // type; in that case nothing opens.
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(intent);
                    }
                }
            }
        } else {
            String toast;
            // A path still being downloaded only gets a toast, so a second tap does not start a
            // parallel download of the same file.
            if (downloader.isDownloading(path)) {
                toast = "正在下载中...";
            } else {
                toast = "开始下载...";
                ReportHelper.reportTagEvent(logId, tagId);

                // Shadows the field: the new request carries the ad's ids and the computed save
                // path, so the completion callback later receives that same path.
                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.setUrl(url);
                downloadInfo.setTitle(url);
                downloadInfo.setAdId(adId);
                downloadInfo.setLogId(logId);
                downloadInfo.setTagId(tagId);
                downloadInfo.setSavePath(path);
                downloader.startDownload(downloadInfo);
            }
            ToastUtils.showToastMessage(toast, false);
        }
    }
}
