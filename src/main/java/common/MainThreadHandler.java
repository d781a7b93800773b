/*
 * Shares one Handler bound to the main looper, for posting work onto the UI thread.
 */
package common;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler {
    public static final Handler handler = new Handler(Looper.getMainLooper());
}
