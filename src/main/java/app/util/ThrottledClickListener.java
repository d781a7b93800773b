/*
 * Passes a click on to onThrottledClick only when more than 800 ms of elapsedRealtime have passed
 * since the last click that was passed on.
 */
package app.util;

import android.os.SystemClock;
import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener {

    /**
     * Starts at 0, so the first click passes, since uptime since boot is well past 800 ms.
     */
    public long lastClickTime;

    /**
     * 距上次处理的点击超过 800ms 时才回调
     */
    public abstract void onThrottledClick(View v);

    @Override
    public void onClick(View v) {
        if (SystemClock.elapsedRealtime() - lastClickTime > 800L) {
            onThrottledClick(v);
            // Recorded after the handler returns, so the 800 ms window counts from the end of
            // handling.
            lastClickTime = SystemClock.elapsedRealtime();
        }
    }
}
