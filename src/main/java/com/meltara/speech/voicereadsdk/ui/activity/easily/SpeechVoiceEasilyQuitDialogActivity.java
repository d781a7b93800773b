/*
 * Gives the shared easy-task base page task type 2 and the dialog layout it shares with the type 1
 * page.
 */
package com.meltara.speech.voicereadsdk.ui.activity.easily;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.easily.EasilyTaskBaseActivity;

/**
 * The easy task offered as a dialog over the ad's page when the user quits (task type 2).
 */
public class SpeechVoiceEasilyQuitDialogActivity extends EasilyTaskBaseActivity {

    @Override
    public int getTaskType() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.xlx_voice_activity_easily_dialog;
    }
}
