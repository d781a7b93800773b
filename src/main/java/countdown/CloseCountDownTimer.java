/*
 * Counts down on a close button, replacing its text with the seconds left and restoring it at the
 * end.
 */
package countdown;

import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.meltara.speech.voicereadsdk.component.LifecycleCountDownTimer;

/**
 * Counts down on the close button, which stays disabled until the end and then shows its own
 * text again.
 */
public class CloseCountDownTimer extends LifecycleCountDownTimer {
    public final TextView closeButton;
    public final CharSequence closeText;

    public CloseCountDownTimer(Lifecycle lifecycle, long millisInFuture, TextView closeButton) {
        super(lifecycle, millisInFuture);
        this.closeButton = closeButton;
        // Captured at construction, so text set on the button afterwards is overwritten when the
        // countdown ends.
        this.closeText = closeButton.getText();
    }

    @Override
    public void startTimer() {
        // Disabled before the countdown starts, so the button cannot be tapped during the first
        // tick.
        closeButton.setEnabled(false);
        super.startTimer();
    }

    @Override
    public void onTick(String secondsLeft) {
        // A value of "5" is shown as "5s".
        closeButton.setText(secondsLeft + "s");
    }

    @Override
    public void onCountDownEnd() {
        closeButton.setText(closeText);
        closeButton.setEnabled(true);
    }
}
