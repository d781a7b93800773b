/*
 * Starts a read-paper task by showing a loading dialog and queuing a server check of the ad by log
 * id and tag id; LandingPageCallback handles the reply. The outcome arrives later as an activity
 * result with REQ_READ_LIST. Only RESULT_OK completes the task through the listener, since this
 * class keeps the base's empty checkTask.
 */
package com.meltara.speech.voicereadsdk.ui.activity.easily.performer;

import android.app.Activity;
import android.content.Intent;

import com.meltara.speech.voicereadsdk.bean.resp.EasilyTaskData;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;

import api.ApiClient;
import app.dialog.LoadingDialog;
import app.easily.LandingPageCallback;
import log.TaskListener;

/**
 * A read-paper easy task: fetches the task advert's landing page and opens its read-plan list
 * (LandingPageCallback). The list rewards each plan as it is read; the task is done when the list
 * comes back with every plan complete.
 */
public class ReadPaperPerformer extends BasePerformer implements PerformerResultHandler {
    /**
     * The request code this handler matches; results with any other code are left to the caller.
     */
    public static final int REQ_READ_LIST = 4742;

    public final Activity activity;
    public final LoadingDialog loadingDialog;
    public final EasilyTaskData taskData;
    public final AdvertDistributeDetails advertDetails;

    public ReadPaperPerformer(Activity activity, TaskListener listener, EasilyTaskData taskData, AdvertDistributeDetails advertDetails) {
        super(listener, taskData);
        this.activity = activity;
        this.loadingDialog = new LoadingDialog(activity);
        this.taskData = taskData;
        this.advertDetails = advertDetails;
    }

    @Override
    public void startTask(int position) {
        // The dialog is shown before the request is queued.
        loadingDialog.show();
        ApiClient.ApiClientHolder.INSTANCE.checkAd(taskData.getLogId(), taskData.getAdvertTypeData().getTagId())
                .enqueue(new LandingPageCallback(this));
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes return false, so the caller handles them.
        if (requestCode != REQ_READ_LIST) {
            return false;
        }
        // Any other result code is still consumed (the method returns true) but completes nothing,
        // so the task stays unclaimed.
        if (resultCode == Activity.RESULT_OK) {
            completeTask(taskData);
        }
        return true;
    }
}
