/*
 * Task posted by NotificationHelper that shows the HTML-parsed content as a long toast and then
 * posts the prepared notification under id 65532, the same id that cancelNotification cancels. The
 * message and notification are fixed at construction, so later changes to the title or content do
 * not affect a task that is already posted.
 */
package app.landing;

import android.app.Notification;
import android.app.NotificationManager;
import android.text.Spanned;
import android.widget.Toast;

public class ToastNotifyRunnable implements Runnable {
    public final NotificationHelper owner;
    public final Spanned message;
    public final NotificationManager manager;
    public final Notification notification;

    public ToastNotifyRunnable(NotificationHelper owner, Spanned message, NotificationManager manager, Notification notification) {
        this.owner = owner;
        this.message = message;
        this.manager = manager;
        this.notification = notification;
    }

    @Override
    public void run() {
        Toast.makeText(owner.context, message, Toast.LENGTH_LONG).show();
        manager.notify(65532, notification);
    }
}
