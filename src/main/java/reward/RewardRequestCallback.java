/*
 * Both outcomes first call dismissLoading, so the indicator clears whichever way the request ends;
 * the success payload is not read.
 */
package reward;

import com.meltara.speech.voicereadsdk.easily.EasilyTaskBaseActivity;

import app.util.ToastUtils;
import net.ApiError;
import net.ResultCallback;

/**
 * The answer to an easy task's reward report: once the server has it, the page says goodbye with
 * the reward; an error is told and the page stays, so the reward can be asked for again.
 */
public class RewardRequestCallback extends ResultCallback<Object> {
    public final EasilyTaskBaseActivity activity;

    public RewardRequestCallback(EasilyTaskBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        activity.dismissLoading();
        // Static helper that takes the activity as its argument; the exit dialog is the only thing
        // shown on success.
        EasilyTaskBaseActivity.showExitDialog(activity);
    }

    @Override
    public void onError(ApiError error) {
        activity.dismissLoading();
        // The toast text is the server's error.message as it stands.
        ToastUtils.showToast(activity, error.message);
    }
}
