/*
 * Task that moves the step landing activity to step 1 by calling showStep(1) when it runs.
 */
package app.landing;

public class ShowStepRunnable implements Runnable {
    public final com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.BaseStepLandingActivity owner;

    public ShowStepRunnable(com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.BaseStepLandingActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.showStep(1);
    }
}
