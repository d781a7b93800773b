package com.meltara.speech.voicereadsdk.ui.activity.easily;

import com.meltara.speech.voicereadsdk.adapter.BaseActivity;

/**
 * An easy-task page the top bar's quit flow opens. The read-paper and easy-task issue brings in
 * its content; so far it is the name the top bar opens.
 */
public class SpeechVoiceEasilyQuitDialogActivity extends BaseActivity {
}
