/*
 * Runs a task over and over through a RepeatingHandler, posting a fresh copy after each run while
 * the handler's running flag stays set; a stop clears the pending task.
 */
package app.util;

public class RepeatingTask implements Runnable {
    
    public final RepeatingHandler handler;
    public final Runnable task;
    
    public RepeatingTask(RepeatingHandler handler, Runnable task) {
        this.handler = handler;
        this.task = task;
    }
    
    @Override
    public void run() {
        if (!handler.running.get()) {
            handler.pendingTask = null;
            return;
        }
        task.run();
        // The flag is checked again after the run, so a task that stops the handler is not
        // rescheduled.
        if (!handler.running.get()) {
            return;
        }
        handler.postDelayed(handler.pendingTask = new RepeatingTask(handler, task), handler.delayMillis);
    }
}
