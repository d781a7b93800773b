/*
 * Forwards DownloadHelper events for one AppDownloader to its listeners. On completion it queues a
 * check of the saved file and sends the completion reports, then hands the path to
 * onDownloadComplete, which may start the install.
 */
package app.download;

import api.Analytics;
import app.speech.login.ReportHelper;
import app.util.DownloadHelper;

import java.util.Collections;
import java.util.Map;

@SuppressWarnings({"CharsetObjectCanBeUsed", "unchecked"})
public class DownloadCallback implements DownloadHelper.DownloadCallback {
    public final AppDownloader download;

    public DownloadCallback(AppDownloader download) {
        this.download = download;
    }

    @Override
    public void onRetry() {
        // The size is read once, so listeners added during the loop are not notified this round.
        for (int i = 0, listenersCount = download.listeners.size(); i < listenersCount; i++) {
            AppDownloader.Listener listener = download.listeners.get(i);
            listener.onRetry();
        }
    }

    @Override
    public void onProgress(int progress) {
        for (int i = 0, listenersCount = download.listeners.size(); i < listenersCount; i++) {
            AppDownloader.Listener l = download.listeners.get(i);
            l.onProgress(progress);
        }
    }

    @Override
    public void onComplete(String appName, String path) {
        // The package check runs on the shared single-thread executor and doesn't delay
        // completion; both reports are sent before onDownloadComplete starts the install.
        AppDownloader.executor.execute(new PackageCheckTask(download, path, appName));

        String token = download.getToken();
        String logId = download.logId;
        String tagId = download.tagId;
        String packageName = download.packageName;
        ReportHelper.reportPackageEvent(token, logId, tagId, packageName);
        String key = "download_complete_monitor";
        Map<String, String> value = Collections.singletonMap("pkage", download.packageName);
        Analytics.reportEvent(download.getReportData(), key, value);

        download.onDownloadComplete(path);
    }
}
