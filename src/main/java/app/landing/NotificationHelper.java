package app.landing;

import android.app.NotificationManager;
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
     * Removes a queued post first so it cannot show the notification again after the cancel below.
     */
    public void cancelNotification() {
        if (pendingTask != null) {
            handler.removeCallbacks(pendingTask);
            pendingTask = null;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(65532);
    }
}
