/*
 * Bridges the top bar's easy-task lookup to a Boolean ValueCallback, so the caller learns whether
 * a task exists. When there is a task, this object and the response go to
 * StartEasilyTaskListRunnable on the main thread. The fields are fixed at construction.
 */
package com.meltara.speech.voicereadsdk.ui.fragment;

import android.webkit.ValueCallback;

import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.bean.resp.EasilyTaskResp;

import common.MainThreadHandler;

/**
 * Answers the "is the user in an easy-task process" probe: no task gives false; a task gives
 * true and opens the easy-task list in place of the host page.
 */
public class EasilyTaskCallback implements TopMarkFragment.EasilyTaskListener {
    public final TopMarkFragment fragment;
    public final ValueCallback<Boolean> valueCallback;
    public final AdReward adReward;

    public EasilyTaskCallback(TopMarkFragment fragment, ValueCallback<Boolean> valueCallback, AdReward adReward) {
        this.fragment = fragment;
        this.valueCallback = valueCallback;
        this.adReward = adReward;
    }

    @Override
    public void onNoEasilyTask() {
        valueCallback.onReceiveValue(false);
    }

    @Override
    public void onEasilyTaskResult(EasilyTaskResp data) {
        // The answer goes out first. The list opens later, because posting queues it on the main
        // thread after the current message finishes.
        valueCallback.onReceiveValue(true);
        MainThreadHandler.handler.post(new StartEasilyTaskListRunnable(this, data));
    }
}
