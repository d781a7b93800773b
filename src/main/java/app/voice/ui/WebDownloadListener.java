/*
 * Handles WebView download requests by saving them as APK files. The target path comes from the
 * URL's MD5, so the same link always maps to the same file. A repeat request for a file that is
 * still downloading only shows a toast. A file the helper reports with status -3 goes to the
 * installer. Anything else starts a new download described by the activity's advertDetails.
 */
package app.voice.ui;

import android.os.Environment;
import android.webkit.DownloadListener;

import com.meltara.speech.voicereadsdk.bean.DownloadInfo;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechWebLocationActivity;

import app.util.ApkInstallUtils;
import app.util.DownloadHelper;
import app.util.Md5Utils;
import app.util.ToastUtils;

import java.io.File;

public class WebDownloadListener implements DownloadListener {

    private final SpeechWebLocationActivity activity;
    private final DownloadHelper downloadManager;

    public WebDownloadListener(SpeechWebLocationActivity activity,
                               DownloadHelper downloadManager) {
        this.activity = activity;
        this.downloadManager = downloadManager;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // getExternalFilesDir returns null when shared storage is unavailable, so the app's
        // internal cache directory is used instead.
        File fileDir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (fileDir == null) {
            fileDir = activity.getCacheDir();
        }

        String apkOutputPath = fileDir.getAbsolutePath() + File.separator + Md5Utils.md5String(url) + ".apk";

        File apkFile = new File(apkOutputPath);
        // The state checks apply only when the file already exists. A missing file, or an existing
        // one in any other status, falls through to a fresh download on the same path.
        if (apkFile.exists()) {
            if (downloadManager.isDownloading(apkOutputPath)) {
                ToastUtils.showToastIfEnabled("正在下载中...");
                return;
            }

            // 如果下载完成
            if (downloadManager.getDownloadStatus(apkOutputPath) == -3) {
                ApkInstallUtils.installApk(activity, apkOutputPath);
                return;
            }
        }

        DownloadInfo downloadInfo = DownloadInfo.createFromAdvertDetails(activity.advertDetails);
        downloadInfo.setUrl(url);
        downloadInfo.setSavePath(apkOutputPath);
        // Status is read through the helper given to the constructor, while the download is
        // started through the activity's downloadManager.
        activity.downloadManager.startDownload(downloadInfo);
        ToastUtils.showToastMessage("开始下载...", false);
    }
}
