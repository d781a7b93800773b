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
        SpeechWebLocationActivity a = activity;
        Intent intent = new Intent();
        a.topMarkFragment.applyIntent(intent);
        a.setResult(Activity.RESULT_OK, intent);
        a.finish();
        a.overridePendingTransition(0, 0);
    }
}
