/*
 * Holds the login's threads: a main-thread handler per holder and one static single-thread
 * executor shared by all holders.
 */
package app.speech.login;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Where the login steps run: the timeout on the main thread, the device report on one background
 * thread.
 */
public class DeviceHolder {
    /**
     * Single thread, so queued logins run one after another in order.
     */
    public static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    public final Handler handler = new Handler(Looper.getMainLooper());
}
