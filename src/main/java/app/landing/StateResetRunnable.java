/*
 * Task that sets the experience activity's state back to 2 and only then calls restartExperience,
 * so the restart sees the reset state.
 */
package app.landing;

public class StateResetRunnable implements Runnable {
    public final com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.BaseExperienceLandingActivity owner;

    public StateResetRunnable(com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.BaseExperienceLandingActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.state = 2;
        owner.restartExperience();
    }
}
