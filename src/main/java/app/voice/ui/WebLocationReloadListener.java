/*
 * Reloads the location web screen by loading the activity's stored pageUrl again. Where the user
 * has navigated away, it returns to that URL rather than refreshing the current page.
 */
package app.voice.ui;

import android.view.View;

import app.util.ThrottledClickListener;

import com.meltara.speech.voicereadsdk.ui.activity.SpeechWebLocationActivity;

public class WebLocationReloadListener extends ThrottledClickListener {
    private final SpeechWebLocationActivity activity;

    public WebLocationReloadListener(SpeechWebLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onThrottledClick(View v) {
        activity.webView.loadUrl(activity.pageUrl);
    }
}
