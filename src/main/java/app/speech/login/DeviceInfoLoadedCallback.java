/*
 * Races the device-info load against LoginTimeoutTask through a shared AtomicBoolean; whichever
 * finishes first starts the one LoginTask on the background executor.
 */
package app.speech.login;

import android.content.Context;
import android.webkit.ValueCallback;

import com.meltara.speech.voicereadsdk.bean.AdSlot;

import java.util.concurrent.atomic.AtomicBoolean;

import speech.ad.LoginCallback;

/**
 * The end of the device-info load: logs in and cancels the timeout, unless the timeout won.
 */
public class DeviceInfoLoadedCallback implements ValueCallback<String> {
    public final DeviceHolder holder;
    public final Runnable timeoutTask;
    public final AtomicBoolean done;
    public final Context context;
    public final AdSlot slot;
    public final LoginCallback callback;

    public DeviceInfoLoadedCallback(DeviceHolder holder, Runnable timeoutTask, AtomicBoolean done, Context context, AdSlot slot, LoginCallback callback) {
        this.holder = holder;
        this.timeoutTask = timeoutTask;
        this.done = done;
        this.context = context;
        this.slot = slot;
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(String identity) {
        // compareAndSet lets only the first of this callback and the timeout through; a second
        // call, or a call after the timeout, does nothing.
        if (done.compareAndSet(false, true)) {
            // Removes the pending timeout from the main handler so it does not stay queued once
            // the login has started.
            holder.handler.removeCallbacks(timeoutTask);
            DeviceHolder.EXECUTOR.execute(new LoginTask(holder, context, slot, callback));
        }
    }
}
