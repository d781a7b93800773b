/*
 * Throttled click handler for the mall button that makes the overlay view visible and then opens
 * the panel through the activity's panel helper.
 */
package app.livevideo;

import android.view.View;

import com.meltara.speech.voicereadsdk.ui.activity.landing.live.SpeechVoiceLiveVideoH5Activity;

import app.util.ThrottledClickListener;

/**
 * 功能描述: 商城按钮点击监听器
 */
public class MallClickListener extends ThrottledClickListener {

    public final SpeechVoiceLiveVideoH5Activity activity;

    public MallClickListener(SpeechVoiceLiveVideoH5Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onThrottledClick(View v) {
        activity.overlayView.setVisibility(View.VISIBLE);
        activity.panelHelper.open();
    }
}
