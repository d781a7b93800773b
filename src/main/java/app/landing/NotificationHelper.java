/*
 * Posts a reminder on the main thread. show() creates the channel on Android O and later, builds a
 * notification whose tap relaunches the app through its launch intent, and posts a
 * ToastNotifyRunnable. That runnable toasts the content and then issues the notification under id
 * 65532. Calling show() again first removes a runnable that is still pending, and
 * cancelNotification() removes it and cancels that same id.
 */
package app.landing;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.text.Html;

import com.meltara.speech.voicereadsdk.R;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NotificationHelper {
    public Context context;
    public Runnable pendingTask;
    public String title;
    public String content;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public NotificationHelper(Context context, String title, String content) {
        this.context = context;
        this.title = title;
        this.content = content;
    }

    /**
     * A long toast of the content, then the notification; a tap on it brings the app's task back.
     */
    public void show() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not make a duplicate, so this can
            // run on every call.
            manager.createNotificationChannel(new NotificationChannel("xlx_voice_experience", "体验提醒", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent back = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, "xlx_voice_experience") : new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.xlx_voice_reward)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true);
        // An app without a launch intent still gets the notification, only with no tap action.
        if (back != null) {
            // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, back, PendingIntent.FLAG_IMMUTABLE));
        }
        if (pendingTask != null) {
            handler.removeCallbacks(pendingTask);
        }
        // Only the toast gets the content parsed as HTML; the notification text is the raw string.
        pendingTask = new ToastNotifyRunnable(this, Html.fromHtml(content), manager, builder.build());
        handler.post(pendingTask);
    }

    public void cancelNotification() {
        if (pendingTask != null) {
            handler.removeCallbacks(pendingTask);
            pendingTask = null;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(65532);
    }
}
