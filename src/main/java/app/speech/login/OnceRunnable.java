package app.speech.login;

import android.content.Context;

import com.meltara.speech.voicereadsdk.bean.AdSlot;

import java.util.concurrent.atomic.AtomicBoolean;

import speech.ad.DebugAdLoadCallback;

/**
 * The timeout of the device-info load: logs in without waiting further, unless the load won.
 */
public class OnceRunnable implements Runnable {
    public final DeviceHolder holder;
    public final AtomicBoolean done;
    public final Context context;
    public final AdSlot slot;
    public final DebugAdLoadCallback callback;

    public OnceRunnable(DeviceHolder holder, AtomicBoolean done, Context context, AdSlot slot, DebugAdLoadCallback callback) {
        this.holder = holder;
        this.done = done;
        this.context = context;
        this.slot = slot;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (done.compareAndSet(false, true)) {
            DeviceHolder.EXECUTOR.execute(new DeviceInfoTask(holder, context, slot, callback));
        }
    }
}
