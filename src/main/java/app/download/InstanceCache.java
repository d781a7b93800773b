/*
 * Holds the static weak-reference cache behind AppDownloader.obtain. Each entry is a TaskReference
 * registered with refQueue, so once its downloader is garbage collected the reference gets
 * enqueued. clearCollected, called by obtain and by the delayed CacheClearTask, drains the queue,
 * unregisters each entry's receiver and drops its key.
 */
package app.download;

import app.util.LogUtils;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("UnnecessaryLocalVariable")
public class InstanceCache {
    /**
     * 弱引用缓存： adId & packageName & logId ➙ download
     */
    public static final ReferenceQueue<AppDownloader> refQueue = new ReferenceQueue<>();
    /**
     * Keys have the form "adId&packageName&logId", built in obtain.
     */
    public static final Map<String, TaskReference> taskMap = new ConcurrentHashMap<>();

    public final void clearCollected() {
        Reference<?> ref;
        // poll never blocks, so only references already enqueued are handled.
        while ((ref = refQueue.poll()) != null) {
            if (!(ref instanceof TaskReference)) {
                return;
            }
            TaskReference taskRef = (TaskReference) ref;
            AppDownloader.InstallReceiver receiver = taskRef.receiver;
            if (receiver.registered) {
                receiver.registered = false;
                receiver.appContext.unregisterReceiver(receiver);
            }
            taskMap.remove(taskRef.key);
            LogUtils.logDebug("clear => " + taskRef.key);
        }
    }

    /**
     * 延迟加载
     */
    public static class InstanceHolder {
        public static final InstanceCache INSTANCE = new InstanceCache();
    }

    public static class TaskReference extends WeakReference<AppDownloader> {
        public final String key;
        /**
         * Kept on the reference itself, because its downloader is gone by the time the reference
         * is polled.
         */
        public final AppDownloader.InstallReceiver receiver;

        public TaskReference(AppDownloader referent, ReferenceQueue<AppDownloader> q, String key, AppDownloader.InstallReceiver receiver) {
            super(referent, q);
            this.key = key;
            this.receiver = receiver;
        }
    }

    public static class CacheClearTask implements Runnable {
        @Override
        public void run() {
            LogUtils.logDebug("ClearRunnable run");
            // 手动触发清理
            System.gc();
            InstanceHolder.INSTANCE.clearCollected();
        }
    }
}
