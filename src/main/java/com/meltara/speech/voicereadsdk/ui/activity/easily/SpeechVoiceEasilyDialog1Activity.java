/*
 * Gives the shared easy-task base page task type 1 and the dialog layout, which it shares with the
 * quit dialog; the base page does all the rest.
 */
package com.meltara.speech.voicereadsdk.ui.activity.easily;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.easily.EasilyTaskBaseActivity;

/**
 * The recommended easy task, as a dialog, when the user leaves the not-rewarded dialog with the
 * recommendation ticked (task type 1).
 */
public class SpeechVoiceEasilyDialog1Activity extends EasilyTaskBaseActivity {

    @Override
    public int getTaskType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.xlx_voice_activity_easily_dialog;
    }
}
