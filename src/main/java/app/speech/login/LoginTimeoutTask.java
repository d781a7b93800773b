/*
 * Posted on the holder's main handler; when it fires first, it claims the shared flag and starts
 * the login.
 */
package app.speech.login;

import android.content.Context;

import com.meltara.speech.voicereadsdk.bean.AdSlot;

import java.util.concurrent.atomic.AtomicBoolean;

import speech.ad.LoginCallback;

/**
 * The timeout of the device-info load: logs in without waiting further, unless the load won.
 */
public class LoginTimeoutTask implements Runnable {
    public final DeviceHolder holder;
    public final AtomicBoolean done;
    public final Context context;
    public final AdSlot slot;
    public final LoginCallback callback;

    public LoginTimeoutTask(DeviceHolder holder, AtomicBoolean done, Context context, AdSlot slot, LoginCallback callback) {
        this.holder = holder;
        this.done = done;
        this.context = context;
        this.slot = slot;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Shares its AtomicBoolean with DeviceInfoLoadedCallback; if the load already set it, this
        // run does nothing.
        if (done.compareAndSet(false, true)) {
            // The login goes to the same single-thread executor whichever side wins.
            DeviceHolder.EXECUTOR.execute(new LoginTask(holder, context, slot, callback));
        }
    }
}
