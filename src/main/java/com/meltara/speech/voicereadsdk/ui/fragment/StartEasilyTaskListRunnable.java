/*
 * Opens the easily-task list screen for the fragment held by an easily-task callback, then
 * finishes that fragment's activity. The intent carries the fragment's landing page details, the
 * task response and the callback's value callback.
 */
package com.meltara.speech.voicereadsdk.ui.fragment;

import android.content.Context;
import android.content.Intent;

import com.meltara.speech.voicereadsdk.bean.resp.EasilyTaskResp;
import com.meltara.speech.voicereadsdk.ui.activity.easily.SpeechVoiceEasilyListActivity;

public class StartEasilyTaskListRunnable implements Runnable {

    public final EasilyTaskCallback callback;
    public final EasilyTaskResp resp;

    public StartEasilyTaskListRunnable(EasilyTaskCallback easilyTaskCallback, EasilyTaskResp resp) {
        this.callback = easilyTaskCallback;
        this.resp = resp;
    }

    @Override
    public void run() {
        Context context = callback.fragment.getContext();
        Intent intent = SpeechVoiceEasilyListActivity.createIntent(
                context, callback.fragment.landingPageDetails, resp, callback.valueCallback);
        callback.fragment.startActivity(intent);
        // The finish step is skipped when the fragment is no longer attached to an activity, so
        // the list screen still opens.
        if (callback.fragment.getActivity() != null) {
            callback.fragment.getActivity().finish();
        }
    }
}
