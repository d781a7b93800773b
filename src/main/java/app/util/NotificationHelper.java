/*
 * Static state for download notifications, keyed by the hash code of the download URL. builders,
 * subTexts, notificationManager and context must be filled elsewhere before updateProgress can
 * show anything. buildPendingIntent creates the broadcast that NotificationBroadcastReceiver gets,
 * carrying ad and report data. updateProgress rebuilds a notification only when the percent
 * changes or reaches 100.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.core.app.NotificationCompat;

import com.meltara.speech.voicereadsdk.bean.ReportDependData;
import com.meltara.speech.voicereadsdk.receiver.NotificationBroadcastReceiver;

import java.util.HashMap;

public class NotificationHelper {

    public static HashMap<Integer, NotificationCompat.Builder> builders = new HashMap<>();

    public static HashMap<Integer, String> subTexts = new HashMap<>();

    public static NotificationManager notificationManager;

    public static Context context;

    public static HashMap<Integer, Integer> progressMap = new HashMap<>();


    public static PendingIntent buildPendingIntent(ReportDependData reportDependData, int notifyId, Context context, String adId, String logId, String tagId, String packageName) {
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.putExtra("MediaPackageName", context.getPackageName());
        intent.putExtra("extra_report_depend", reportDependData);
        intent.putExtra("adId", adId);
        intent.putExtra("notifyId", notifyId);
        intent.putExtra("logId", logId);
        intent.putExtra("tagId", tagId);
        intent.putExtra("packageName", packageName);

        // notifyId is the request code, so each notification keeps its own PendingIntent;
        // FLAG_CANCEL_CURRENT replaces an earlier one with the same id so the new extras are used.
        return PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @SuppressLint("RestrictedApi")
    public static void updateProgress(final String url, final String packageName, int progress, int downloadedBytes, int totalBytes) {
        int urlHash = url.hashCode();
        Integer previousProgress = progressMap.get(urlHash);


        // The first call for a URL only records 0; later calls notify only on a change. E.g. 5, 5,
        // 5, 7: the first records 0, the second shows 5, the third is skipped and the fourth shows
        // 7.
        if ((previousProgress != null && previousProgress != progress) || progress == 100) {

            progressMap.put(urlHash, progress);
            // At 100 the entry is dropped, so a later download of the same URL starts from the
            // first-call case again.
            if (progress == 100) {
                progressMap.remove(urlHash);
            }

            NotificationCompat.Builder builder = builders.get(urlHash);
            // Without a registered builder nothing is shown, though progressMap was already
            // updated.
            if (builder == null) {
                return;
            }

            builder.setProgress(100, progress, false);
            builder.setContentText(progress + "%");
            if (progress == 100) {
                builder.setSubText(subTexts.get(urlHash) == null ? "" : subTexts.get(urlHash));
                // The finished title depends on whether packageName is already installed, checked
                // only when context is set.
                builder.setContentTitle(context != null && ApkInstallUtils.isAppInstalled(context, packageName) ? "安装完成，点我试玩" : "下载完成，点击安装");
            }

            // The Handler uses the calling thread's Looper; the final update waits 1000 ms, others
            // post at once. urlHash is the notification id, so each URL reuses one notification.
            new Handler().postDelayed(() -> {
                Notification notification = builder.build();
                // Assigning the flags replaces any flags the builder set.
                notification.flags = Notification.FLAG_ONGOING_EVENT;
                notification.sound = null;
                notificationManager.notify(urlHash, notification);
            }, progress == 100 ? 1000 : 0);
        } else {
            if (previousProgress == null) {
                progressMap.put(urlHash, 0);
            }
        }
    }


}
