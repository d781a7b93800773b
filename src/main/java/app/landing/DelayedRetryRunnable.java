/*
 * Task that asks the owning experience activity to run retryCheck with the argument 0 when it
 * fires.
 */
package app.landing;

public class DelayedRetryRunnable implements Runnable {
    public final com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.BaseExperienceLandingActivity owner;

    public DelayedRetryRunnable(com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.BaseExperienceLandingActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.retryCheck(0);
    }
}
