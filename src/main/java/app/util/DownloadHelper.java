/*
 * Starts file downloads through the Downloader wrapper, shows one progress notification per save
 * path, and turns task events into progress callbacks. startDownload builds the task, registers
 * its notification with NotificationHelper, attaches a TaskListener, starts the task and records
 * the task id in SharedPreferences. The listener's progress events either report the real
 * percentage or, when baseProgress is positive, remap it into baseProgress..100, possibly easing
 * the shown value with a ValueAnimator. currentProgress, previousProgress and progressAnimator are
 * mutable fields shared by both paths. Progress reaches the caller only after setCallback.
 */
package app.util;

import android.animation.ValueAnimator;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebSettings;

import api.Analytics;
import app.speech.login.ReportHelper;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.DownloadInfo;
import com.meltara.speech.voicereadsdk.bean.ReportDependData;

import com.liulishuo.filedownloader.model.FileDownloadStatus;

import download.DownloadListener;
import download.DownloadTask;
import download.Downloader;

import java.io.File;

/**
 * 下载工具类 [支持自定义下载路径，支持下载进度动画]
 */
public class DownloadHelper {
    /**
     * Preferences file that maps MD5 strings to download task ids.
     */
    private static final String PREF_NAME = "xlx_voice_download_ids";
    public final SharedPreferences prefs;
    public Context appContext;
    public DownloadCallback callback;
    public DownloadTask downloadTask;
    public ReportDependData reportData;
    /**
     * Last raw percentage seen while baseProgress is positive; 0 means none has been recorded yet,
     * which turns off the rollback check.
     */
    public int previousProgress = 0;
    public ValueAnimator progressAnimator;
    /**
     * Last percentage sent through reportProgress, reset to 0 on warn; the progress handlers use
     * it as a floor.
     */
    public int currentProgress;
    /**
     * When above 0, real percentages are remapped into baseProgress..100 and may be animated; at 0
     * or below they are reported as they are.
     */
    public int baseProgress;
    /**
     * Seconds the animation takes to cover the whole 0..baseProgress span; animateProgress scales
     * this down by the share that remains.
     */
    public int animSpeed;

    public DownloadHelper(Context context) {
        // The application context is kept instead of the passed one, while the preferences come
        // from the passed context.
        this.appContext = context.getApplicationContext();
        this.prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // 初始化下载器
        Downloader.setup(appContext);
        // reportData is captured once here; startDownload falls back to the holder again if it is
        // null by then.
        this.reportData = Analytics.Holder.INSTANCE.reportDependData;
    }

    public interface DownloadCallback {
        void onProgress(int progress);

        void onComplete(String url,String path);

        void onRetry();
    }

    public int getDownloadStatus(String url) {
        // Returns -1 when no id is stored under the MD5 of the given string, otherwise the
        // Downloader's status for that id and url.
        int downloadId = prefs.getInt(Md5Utils.md5String(url), -1);
        if (downloadId != -1) {
            return Downloader.getInstance().getStatus(downloadId, url);
        }
        return -1;
    }

    /**
     * 开始下载，并在状态栏显示下载进度通知
     */
    public DownloadInfo startDownload(DownloadInfo downloadInfo) {
        DownloadTask downloadTask = Downloader.getInstance().create(downloadInfo.getUrl());
        // The WebView default user agent is sent as a header only when it is non-empty.
        if (!TextUtils.isEmpty(WebSettings.getDefaultUserAgent(appContext))) {
            downloadTask.addHeader("User-Agent", WebSettings.getDefaultUserAgent(appContext));
        }
        downloadTask.setPath(downloadInfo.getSavePath());
        Context context = this.appContext;
        ReportDependData dependData = this.reportData != null ? this.reportData : Analytics.Holder.INSTANCE.reportDependData;
        String savePath = downloadInfo.getSavePath();
        String title = downloadInfo.getTitle();
        String adId = downloadInfo.getAdId();
        String logId = downloadInfo.getLogId();
        String tagId = downloadInfo.getTagId();
        String packageName = downloadInfo.getPackageName();
        NotificationManager notificationManager = NotificationHelper.notificationManager;
        // The notification is set up only when a context and title exist; without them the
        // download still starts but nothing is shown.
        if (context != null && title != null) {
            NotificationHelper.context = context;
            // savePath.hashCode() is the key shared by subTexts, progressMap, builders and the
            // notification id, so later updates address the same entries.
            int hashCode = savePath.hashCode();
            NotificationHelper.subTexts.put(hashCode, title);
            NotificationHelper.progressMap.put(hashCode, 0);
            NotificationHelper.notificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(context, "channelId");
            builder.setContentTitle(title)
                    .setProgress(100, 0, false)
                    .setSmallIcon(R.drawable.H)
                    .setWhen(System.currentTimeMillis())
                    .setOnlyAlertOnce(true)
                    .setVibrate(new long[]{0})
                    .setDefaults(8)
                    .setSound(null)
                    .setAutoCancel(true);
            android.app.Notification notification = builder.build();
            // Assigning rather than OR-ing leaves FLAG_ONGOING_EVENT as the only flag on this
            // first posted notification.
            notification.flags = Notification.FLAG_ONGOING_EVENT;

            // Channels exist only from API 26; this one is created with minimum importance and no
            // sound, lights or vibration, under the same id given to the builder, before the first
            // notify.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                android.app.NotificationChannel notificationChannel = new android.app.NotificationChannel("channelId", "\u4e0b\u8f7d\u901a\u77e5", NotificationManager.IMPORTANCE_MIN);
                notificationChannel.setSound(null, null);
                //是否闪光
                notificationChannel.enableLights(false);
                //是否震动
                notificationChannel.enableVibration(false);
                notificationChannel.setVibrationPattern(new long[]{0});
                NotificationHelper.notificationManager.createNotificationChannel(notificationChannel);
            }

            PendingIntent pendingIntent = NotificationHelper.buildPendingIntent(dependData, hashCode, context, adId, logId, tagId, packageName);
            builder.setContentIntent(pendingIntent);
            NotificationHelper.builders.put(hashCode, builder);
            NotificationHelper.notificationManager.notify(hashCode, notification);

        }
        // The listener is attached before start so early events are not missed; the field keeps
        // the newest task and replaces any earlier one.
        downloadTask = downloadTask.setListener(new TaskListener(downloadInfo));
        this.downloadTask = downloadTask;
        downloadTask.start();
        SharedPreferences.Editor editor = prefs.edit();
        // The id is keyed by the MD5 of the save path, while getDownloadStatus looks ids up by the
        // MD5 of the string it is given.
        editor.putInt(Md5Utils.md5String(downloadInfo.getSavePath()), downloadTask.getId());
        editor.apply();
        return downloadInfo;
    }


    // 简单TaskListener实现
    public class TaskListener extends DownloadListener {
        /**
         * Download description for this task; its save path and package name address the
         * notification.
         */
        public DownloadInfo info;

        public TaskListener(DownloadInfo info) {
            this.info = info;
        }

        @Override
        public void completed(DownloadTask task) {
            // Any easing animation stops before the final callback so it cannot report a lower
            // value afterwards; the notification is set to 100 only when a callback is registered.
            cancelAnimator(DownloadHelper.this);
            if (callback != null) {
                callback.onComplete(task.getUrl(),task.getTargetFilePath());
                NotificationHelper.updateProgress(info.getSavePath(), info.getPackageName(), 100, 100, 100);
            }
        }

        @Override
        public void error(DownloadTask task, Throwable e) {
            LogUtils.logDebug("downloadManger error: " + e.getMessage());
            cancelAnimator(DownloadHelper.this);
            String msg = "";
            if (task != null) {
                msg += "url:" + task.getUrl();
            }
            msg += "    errorMsg:" + e.getLocalizedMessage();
            // The message includes the url when the task is known; the ad id is empty when info is
            // null.
            ReportHelper.reportError(3, msg, info != null ? info.getAdId() : "");
        }

        @Override
        public void started(DownloadTask task) {
            super.started(task);
            LogUtils.logDebug("downloadManger started");
        }

        @Override
        public void warn(DownloadTask task) {
            LogUtils.logDebug("downloadManger warn: ");
            cancelAnimator(DownloadHelper.this);
            // Resetting the floor keeps later progress from being held above the real value.
            currentProgress = 0;
        }

        @Override
        public void paused(DownloadTask task, long soFarBytes, long totalBytes) {
            cancelAnimator(DownloadHelper.this);
            if (callback != null) {
                // A pause reaches the caller as onRetry; the notification is not updated here.
                callback.onRetry();
            }
        }

        // 等待
        @Override
        public void pending(DownloadTask task, long soFarBytes, long totalBytes) {
            LogUtils.logDebug("downloadManger pending: soFarBytes = " + soFarBytes + " , totalBytes = " + totalBytes);

            if (callback != null) {
                // For example, 512 of 2048 bytes gives 25. The max with 0 blocks negative
                // percentages, and with a positive base the shown value acts as a floor. Unlike
                // progress, this value is not remapped.
                int progress = (int) (soFarBytes * 100.0 / totalBytes);
                progress = Math.max(progress, 0);
                if (baseProgress > 0) {
                    progress = Math.max(progress, currentProgress);
                }
                callback.onProgress(progress);
            }

        }

        @Override
        public void progress(DownloadTask task, long soFarBytes, long totalBytes) {
            LogUtils.logDebug("downloadManger progress: soFarBytes = " + soFarBytes + " , totalBytes = " + totalBytes);
            if (totalBytes > 0) {
                int realProgress = (int) (soFarBytes * 100.0 / totalBytes);
                // With no base, the real percentage is reported directly and any leftover
                // animation is stopped.
                if (baseProgress <= 0) {
                    cancelAnimator(DownloadHelper.this);
                    reportProgress(DownloadHelper.this, info, realProgress, totalBytes);
                    return;
                }
                // 进度回退时以实际进度为准
                if (previousProgress != 0 && previousProgress > realProgress) {
                    currentProgress = realProgress;
                }
                // previousProgress is updated only while a base is set.
                previousProgress = realProgress;

                // Once the real percentage passes baseProgress, the animation is dropped and the
                // remapped value is reported below.
                if (realProgress > baseProgress) {
                    cancelAnimator(DownloadHelper.this);
                } else {
                    boolean animating = isAnimating(DownloadHelper.this);
                    // While the shown value is under baseProgress, it animates toward the remapped
                    // target. A running animation restarts only when real progress has passed the
                    // shown value, so repeated events do not reset it, and nothing is reported
                    // directly.
                    if (baseProgress > currentProgress) {
                        if (!animating || realProgress > currentProgress) {
                            animateProgress(DownloadHelper.this, info, realProgress, totalBytes);
                        }
                        return;
                    } else if (animating) {
                        return;
                    }
                }
                // For example, base 30 and real 50 give 30 + 70*50/100 = 65, floored by
                // currentProgress so the value does not step back.
                reportProgress(DownloadHelper.this, info, Math.max(baseProgress + (100 - baseProgress) * realProgress / 100, currentProgress), totalBytes);
            } else {
                // An unknown total size reports 0 and leaves previousProgress as it was.
                reportProgress(DownloadHelper.this, info, 0, totalBytes);
            }
        }

    }
    public String getDownloadPath(String fileName, String fileNameSuffix) {
        String downloadDir = Environment.DIRECTORY_DOWNLOADS;
        // Prefers the app's external Downloads directory and falls back to the internal cache when
        // getExternalFilesDir returns null; the suffix is appended directly, so it must include
        // any dot.
        File baseDir = appContext.getExternalFilesDir(downloadDir);
        if (baseDir != null) {
            return baseDir.getAbsolutePath() + File.separator + fileName + fileNameSuffix;
        }
        return appContext.getCacheDir().getAbsolutePath() + File.separator + fileName + fileNameSuffix;
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public boolean isDownloading(String url) {
        int status = getDownloadStatus(url);
        // Only these four states count; any other value, including -1 when no id is stored, gives
        // false.
        return status == FileDownloadStatus.pending ||
                status == FileDownloadStatus.started ||
                status == FileDownloadStatus.connected ||
                status == FileDownloadStatus.progress;
    }

    public static void animateProgress(DownloadHelper helper, DownloadInfo downloadInfo, int realProgress, long totalBytes) {
        if (helper.progressAnimator != null) {
            helper.progressAnimator.cancel();
            helper.progressAnimator = null;
        }
        // Starts from the larger of the real and shown progress and runs toward the same remapped
        // target used in progress.
        int currentProgress = Math.max(realProgress, helper.currentProgress);
        int targetProgress = helper.baseProgress + (100 - helper.baseProgress) * realProgress / 100;
        helper.progressAnimator = ValueAnimator.ofInt(currentProgress, targetProgress);
        helper.progressAnimator.setInterpolator(new DecelerateInterpolator());
        // 动画时长：animSpeed（秒）按 baseProgress 内剩余进度的比例缩放
        float fixedPercent = helper.baseProgress;
        // For example, base 40, animSpeed 5 and start 10 give (40-10)/40*5*1000 = 3750 ms. A start
        // at or above the base gives zero or less, which is floored to 1 ms. Only progress calls
        // this, and only with a positive base, so the divisor is never zero.
        float remainingPercent = fixedPercent - currentProgress;
        float durationScale = remainingPercent / fixedPercent;
        long animDuration = (long) (durationScale * helper.animSpeed * 1000);
        helper.progressAnimator.setDuration(Math.max(animDuration, 1));
        // Each animation gets its own listener bound to this download's info and total size.
        ProgressAnimatorListener updateListener = new ProgressAnimatorListener(helper, downloadInfo, totalBytes);
        helper.progressAnimator.addUpdateListener(updateListener);
        helper.progressAnimator.start();
    }

    public static boolean isAnimating(DownloadHelper helper) {
        // A started but delayed animator counts as animating, not only a running one.
        return helper.progressAnimator != null && (helper.progressAnimator.isRunning() || helper.progressAnimator.isStarted());
    }

    public static void cancelAnimator(DownloadHelper helper) {
        if (helper.progressAnimator != null) {
            helper.progressAnimator.cancel();
            // Setting the field to null after cancelling lets isAnimating return false and lets
            // animateProgress start fresh.
            helper.progressAnimator = null;
        }
    }

    public static void reportProgress(DownloadHelper helper, DownloadInfo downloadInfo, int realProgress, long totalBytes) {
        // The value is recorded even with no callback, so the floor used by the handlers still
        // advances; the caller and notification are updated only when a callback exists.
        helper.currentProgress = realProgress;
        if (helper.callback != null) {
            // SDK正常进度
            helper.callback.onProgress(realProgress);
            if (totalBytes > 0) {
                // 状态栏通知进度(已下载字节数 = 总字节数 * realProgress / 100)
                int downloadedBytes = (int) ((totalBytes / 100f) * realProgress);
                int totalSize = (int) totalBytes;
                NotificationHelper.updateProgress(downloadInfo.getSavePath(), downloadInfo.getPackageName(), realProgress, downloadedBytes, totalSize);
            }
        }
    }
}
