/*
 * Finishes the location web screen with RESULT_OK and an Intent that topMarkFragment fills in.
 * Passing 0, 0 to overridePendingTransition right after finish turns off the close animation.
 */
package app.voice.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.util.ThrottledClickListener;

import com.meltara.speech.voicereadsdk.ui.activity.SpeechWebLocationActivity;

public class WebLocationDoneListener extends ThrottledClickListener {
    private final SpeechWebLocationActivity activity;

    public WebLocationDoneListener(SpeechWebLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onThrottledClick(View v) {
        Intent intent = new Intent();
        activity.topMarkFragment.applyIntent(intent);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
