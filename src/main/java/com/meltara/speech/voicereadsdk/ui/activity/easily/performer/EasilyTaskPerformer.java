/*
 * Drives one easy task between the page and a performer. The page sets performerListener, calls
 * start with the task, and sends every tap to performTask. The performer reports back through the
 * TaskListener methods here, which clear returned and update the page. A lifecycle observer sets
 * returned on each resume after the task has started, so the same tap switches from starting the
 * task to checking it.
 */
package com.meltara.speech.voicereadsdk.ui.activity.easily.performer;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.meltara.speech.voicereadsdk.bean.resp.EasilyTaskData;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;

import advert.AdvertDataUtil;
import app.dialog.LoadingDialog;
import app.easily.EasilyPerformer;
import config.PerformerConfig;
import log.TaskListener;

/**
 * Runs an easy task on its page. start picks the performer of the task's kind (a read-paper task
 * or a link to open) and shows nothing. A tap starts the task; once the user comes back from a
 * started task the page offers to claim the reward, and the next tap checks it.
 */
public class EasilyTaskPerformer implements TaskListener {

    /**
     * The page's display states. It must be set before a resume with a started task or any
     * performer result, because every call here uses it without a null check.
     */
    public interface PerformerListener {
        void showProgress(int progress);

        void showContinueReward();

        void showCountdown(int countDown);

        void onRewardCompleted();

        void showDefaultState();
    }

    public final Activity activity;
    public final PerformerConfig config;
    public final AdvertDistributeDetails advertDetails;
    public PerformerListener performerListener;
    /**
     * Set only for read-paper tasks; for any other kind it stays null.
     */
    public PerformerResultHandler resultHandler;
    public BasePerformer performer;
    /**
     * The user came back from the started task, so a tap checks it.
     */
    public boolean returned;

    public EasilyTaskPerformer(Activity activity, PerformerConfig config, AdvertDistributeDetails advertDetails) {
        this.activity = activity;
        this.config = config;
        this.advertDetails = advertDetails;
    }

    /**
     * Must run before performTask, which calls performer directly.
     */
    public void start(final EasilyTaskData taskData) {
        if (AdvertDataUtil.isReadPaperType(taskData.getAdvertTypeData())) {
            ReadPaperPerformer readPaperPerformer = new ReadPaperPerformer(activity, this, taskData, advertDetails);
            resultHandler = readPaperPerformer;
            performer = readPaperPerformer;
        } else {
            performer = new EasilyPerformer(activity, this, new LoadingDialog(activity), advertDetails, taskData);
        }
        ((LifecycleOwner) activity).getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_RESUME && taskData.isTaskStarted()) {
                returned = true;
                performerListener.showContinueReward();
            }
        });
    }

    public void performTask(int position) {
        // For example: the first tap starts the task; the user leaves and comes back, so the
        // resume sets returned; the second tap checks the task instead of starting it again.
        if (returned) {
            performer.checkTask();
        } else {
            performer.startTask(position);
        }
    }

    @Override
    public void onTaskCompleted(EasilyTaskData taskData) {
        // Clearing returned makes the next tap start the task again instead of checking it.
        returned = false;
        performerListener.onRewardCompleted();
    }

    @Override
    public void onTaskIncomplete(EasilyTaskData taskData, int needSecond) {
        // needSecond is passed to the page as the countdown of seconds still missing; returned is
        // cleared, just as on completion.
        returned = false;
        performerListener.showCountdown(needSecond);
    }

    @Override
    public void startIntent(Intent intent) {
        // The intent is started from the task's activity, and no result is requested.
        activity.startActivity(intent);
    }
}
