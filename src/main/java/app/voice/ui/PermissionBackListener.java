/*
 * Makes the permission screen's back button behave exactly like the system back key, by calling
 * the activity's onBackPressed and any override it has.
 */
package app.voice.ui;

import android.view.View;

import app.util.ThrottledClickListener;

import com.meltara.speech.voicereadsdk.ui.activity.SpeechVoiceAppPermissionActivity;

public class PermissionBackListener extends ThrottledClickListener {
    private final SpeechVoiceAppPermissionActivity activity;

    public PermissionBackListener(SpeechVoiceAppPermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onThrottledClick(View v) {
        activity.onBackPressed();
    }
}
