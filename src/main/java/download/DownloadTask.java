/*
 * Wraps a library task; the methods that configure it return this so calls can be chained before
 * start.
 */
package download;

import com.liulishuo.filedownloader.BaseDownloadTask;

/** One download of a URL to a file. */
public class DownloadTask {
    final BaseDownloadTask task;

    /**
     * Package-private: tasks come from Downloader.create or from listener callbacks.
     */
    DownloadTask(BaseDownloadTask task) {
        this.task = task;
    }

    public DownloadTask addHeader(String name, String value) {
        task.addHeader(name, value);
        return this;
    }

    public DownloadTask setPath(String path) {
        task.setPath(path);
        return this;
    }

    public DownloadTask setListener(DownloadListener listener) {
        // Passes the listener's bridge, since the library only understands its own listener type.
        task.setListener(listener.bridge);
        return this;
    }

    /**
     * Returns the library's task id, the same value getId gives.
     */
    public int start() {
        return task.start();
    }

    public boolean pause() {
        return task.pause();
    }

    public int getId() {
        return task.getId();
    }

    public String getUrl() {
        return task.getUrl();
    }

    public String getTargetFilePath() {
        return task.getTargetFilePath();
    }
}
