/*
 * Receives a boolean answer from an asynchronous check and, only when it is false, opens a
 * countdown dialog on the given activity.
 */
package app.landing;

import android.webkit.ValueCallback;

import app.dialog.CountdownDialog;

public class BoolResultCallback implements ValueCallback<Boolean> {
    public final com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.BaseStepLandingActivity activity;
    public final int delaySeconds;

    public BoolResultCallback(com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.BaseStepLandingActivity activity, int delaySeconds) {
        this.activity = activity;
        this.delaySeconds = delaySeconds;
    }

    @Override
    public void onReceiveValue(Boolean value) {
        // Auto-unboxing here throws NullPointerException if the callback delivers null.
        boolean isInProcess = value;
        if (!isInProcess) {
            CountdownDialog dialog = new CountdownDialog(activity);
            dialog.show();
            // A zero or negative delay falls back to 4 seconds; for example, delaySeconds -1
            // counts down from 4.
            dialog.startCountdown(delaySeconds <= 0 ? 4 : delaySeconds);
        }
    }
}
