/*
 * Download listener that shows a hint when progress stops changing. Each new progress value
 * cancels and restarts a timer of delaySeconds, and when that timer fires DelayedVisibleRunnable
 * reveals tipView or toasts tipText. Finishing hides the tip and cancels the timer; a retry only
 * cancels it.
 */
package app.landing;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import common.MainThreadHandler;
import app.download.AppDownloader;

public class CountdownController implements AppDownloader.Listener {
    public Context context;
    public String tipText;
    public Runnable pendingTask;
    public Handler handler = MainThreadHandler.handler;
    public int delaySeconds = 6;
    /**
     * Starts at -1 so the first reported progress, even 0, counts as a change and arms the timer.
     */
    public int lastProgress = -1;
    public TextView tipView;

    public CountdownController(Context context) {
        this.context = context;
    }

    public final void cancelTask() {
        if (pendingTask != null) {
            handler.removeCallbacks(pendingTask);
            pendingTask = null;
        }
    }

    @Override
    public void onRetry() {
        cancelTask();
    }

    @Override
    public void onProgress(int progress) {
        if (lastProgress != progress) {
            cancelTask();
            // With delaySeconds of 0 or less no timer is armed, so the hint never appears; with
            // the default of 6, a stall of 6000 ms triggers it.
            if (delaySeconds > 0) {
                pendingTask = new DelayedVisibleRunnable(this);
                handler.postDelayed(pendingTask, delaySeconds * 1000L);
            }
        }
        lastProgress = progress;
    }

    @Override
    public void onFinish() {
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
        cancelTask();
    }

    @Override
    public void onInstalled(String packageName) {
    }
}
