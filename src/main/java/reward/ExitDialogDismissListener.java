/*
 * Reacts to the reward dialog closing by asking the ActivityStack singleton to close every ad
 * activity.
 */
package reward;

import android.content.DialogInterface;

import com.meltara.speech.voicereadsdk.easily.EasilyTaskBaseActivity;

import app.util.ActivityStack;

/**
 * Closing the easy task's reward dialog ends the ad: the task was the last step of leaving it.
 */
public class ExitDialogDismissListener implements DialogInterface.OnDismissListener {
    public final EasilyTaskBaseActivity activity;

    public ExitDialogDismissListener(EasilyTaskBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // OnDismissListener fires on every dismissal, whether from a button or from code.
        ActivityStack.SingletonHolder.INSTANCE.closeAllAds();
    }
}
