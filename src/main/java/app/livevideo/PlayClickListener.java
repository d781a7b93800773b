/*
 * Throttled click handler for the play button that opens the panel through the activity's panel
 * helper, without showing the overlay that the mall button shows.
 */
package app.livevideo;

import android.view.View;

import com.meltara.speech.voicereadsdk.ui.activity.landing.live.SpeechVoiceLiveVideoH5Activity;

import app.util.ThrottledClickListener;

/**
 * 功能描述: 播放按钮点击监听器
 */
public class PlayClickListener extends ThrottledClickListener {

    public final SpeechVoiceLiveVideoH5Activity activity;

    public PlayClickListener(SpeechVoiceLiveVideoH5Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onThrottledClick(View v) {
        activity.panelHelper.open();
    }
}
