/*
 * Base for the easy-task performers. A subclass implements startTask and may override checkTask
 * and the onTaskCompleted hook. completeTask, onTaskIncomplete and startIntent pass straight on to
 * the TaskListener given at construction, which decides what happens next.
 */
package com.meltara.speech.voicereadsdk.ui.activity.easily.performer;

import android.content.Intent;

import com.meltara.speech.voicereadsdk.bean.resp.EasilyTaskData;

import log.TaskListener;

/**
 * Runs one kind of easy task: starts it, and checks it when asked. The outcomes go to the
 * listener; onTaskCompleted is the kind's own step after a completion.
 */
public abstract class BasePerformer {
    public final TaskListener listener;
    public final EasilyTaskData data;

    public BasePerformer(TaskListener listener, EasilyTaskData data) {
        this.listener = listener;
        this.data = data;
    }

    public abstract void startTask(int position);

    public void checkTask() {
    }

    public void onTaskCompleted(EasilyTaskData taskData) {
    }

    /**
     * This reports only to the listener; it does not call this class's own onTaskCompleted hook.
     */
    public void completeTask(EasilyTaskData taskData) {
        listener.onTaskCompleted(taskData);
    }

    public void onTaskIncomplete(EasilyTaskData taskData, int needSecond) {
        listener.onTaskIncomplete(taskData, needSecond);
    }

    public void startIntent(Intent intent) {
        listener.startIntent(intent);
    }
}
