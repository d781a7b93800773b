/*
 * Adapts the library's large-file listener to this SDK's task type. FileDownloader only ever
 * receives the bridge field; each callback wraps the library task in a fresh DownloadTask and
 * forwards it to the matching method here. Because every call creates a new wrapper, tasks must be
 * compared by getId, never by identity.
 */
package download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;

/** What a download reports, on the main thread; byte counts are longs, so files over 2 GB work. */
public abstract class DownloadListener {
    /**
     * Created once per listener, so replaceListener and setListener hand the library the same
     * object for this listener.
     */
    final FileDownloadLargeFileListener bridge = new FileDownloadLargeFileListener() {
        @Override
        protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            DownloadListener.this.pending(new DownloadTask(task), soFarBytes, totalBytes);
        }

        @Override
        protected void started(BaseDownloadTask task) {
            DownloadListener.this.started(new DownloadTask(task));
        }

        @Override
        protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            DownloadListener.this.progress(new DownloadTask(task), soFarBytes, totalBytes);
        }

        @Override
        protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            DownloadListener.this.paused(new DownloadTask(task), soFarBytes, totalBytes);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            DownloadListener.this.completed(new DownloadTask(task));
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            DownloadListener.this.error(new DownloadTask(task), e);
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            DownloadListener.this.warn(new DownloadTask(task));
        }
    };

    public abstract void pending(DownloadTask task, long soFarBytes, long totalBytes);

    /**
     * Empty by default; the other callbacks are abstract and must be implemented.
     */
    public void started(DownloadTask task) {
    }

    public abstract void progress(DownloadTask task, long soFarBytes, long totalBytes);

    public abstract void paused(DownloadTask task, long soFarBytes, long totalBytes);

    public abstract void completed(DownloadTask task);

    public abstract void error(DownloadTask task, Throwable e);

    public abstract void warn(DownloadTask task);
}
