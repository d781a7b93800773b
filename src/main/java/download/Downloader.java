/*
 * A single shared instance hands each call on to FileDownloader. setup passes it the context;
 * create returns a task that is configured with a path and listener and then started; the id-based
 * methods act on tasks the library already knows.
 */
package download;

import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;

/**
 * The SDK's file downloader. It hands on to FileDownloader, whose task ids and status codes it
 * keeps: 1 pending, 6 started, 2 connected, 3 progress, -3 completed, -2 paused, -1 error, 0 unknown.
 */
public class Downloader {
    private static final Downloader INSTANCE = new Downloader();

    public static void setup(Context context) {
        FileDownloader.setup(context);
    }

    public static Downloader getInstance() {
        return INSTANCE;
    }

    public DownloadTask create(String url) {
        return new DownloadTask(FileDownloader.getImpl().create(url));
    }

    /** The status of the task with that id, or -3 when its file is already complete at that path. */
    public int getStatus(int id, String path) {
        // The path lets the library report a finished file even without a running task.
        return FileDownloader.getImpl().getStatus(id, path);
    }

    /** Gives a running task a new listener; returns the task id, or 0 when no such task runs. */
    public int replaceListener(int id, DownloadListener listener) {
        return FileDownloader.getImpl().replaceListener(id, listener.bridge);
    }

    public int pause(int id) {
        // Returns the library's result for pausing that task id.
        return FileDownloader.getImpl().pause(id);
    }
}
