package app.speech.login;

import android.content.Context;
import android.webkit.ValueCallback;

import com.meltara.speech.voicereadsdk.bean.AdSlot;

import java.util.concurrent.atomic.AtomicBoolean;

import speech.ad.DebugAdLoadCallback;

/**
 * The end of the device-info load: logs in and cancels the timeout, unless the timeout won.
 */
public class OnceValueCallback implements ValueCallback<String> {
    public final DeviceHolder holder;
    public final Runnable timeoutTask;
    public final AtomicBoolean done;
    public final Context context;
    public final AdSlot slot;
    public final DebugAdLoadCallback callback;

    public OnceValueCallback(DeviceHolder holder, Runnable timeoutTask, AtomicBoolean done, Context context, AdSlot slot, DebugAdLoadCallback callback) {
        this.holder = holder;
        this.timeoutTask = timeoutTask;
        this.done = done;
        this.context = context;
        this.slot = slot;
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(String identity) {
        if (done.compareAndSet(false, true)) {
            holder.handler.removeCallbacks(timeoutTask);
            DeviceHolder.EXECUTOR.execute(new DeviceInfoTask(holder, context, slot, callback));
        }
    }
}
