/*
 * Repeats a Runnable on the main thread. startRepeating posts a RepeatingTask wrapping it after
 * delayMillis, and cancel clears the running flag and removes the posted task. RepeatingTask
 * shares the running and pendingTask fields with this handler.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs on the main looper, with a default interval of 200 ms.
 */
public class RepeatingHandler extends Handler {
    
    /**
     * Cleared by cancel; startRepeating reads it to decide whether an earlier chain must be
     * cancelled first.
     */
    public AtomicBoolean running = new AtomicBoolean();
    public Runnable pendingTask;
    public long delayMillis;
    
    public RepeatingHandler() {
        this(200);
    }
    
    public RepeatingHandler(long delayMillis) {
        super(Looper.getMainLooper());
        this.delayMillis = delayMillis;
    }
    
    public void cancel() {
        running.set(false);
        if (pendingTask != null) {
            removeCallbacks(pendingTask);
            pendingTask = null;
        }
    }
    
    /**
     * Restarting cancels the previous chain first, so only one task repeats at a time. The first
     * run also waits delayMillis.
     */
    public void startRepeating(Runnable task) {
        if (running.get()) {
            cancel();
        }
        running.set(true);
        
        // pendingTask is assigned before posting so that cancel can remove exactly this callback.
        postDelayed(pendingTask = new RepeatingTask(this, task), delayMillis);
    }
}
