/*
 * Reads the landing details and the swipe-up guide config from the intent, sets the tip text and
 * hands the details to SwipeUpGuideHelper, with this activity as its listener.
 */
package com.meltara.speech.voicereadsdk.ui.activity.landing.multiple;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.adapter.BaseActivity;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.SwipeUpGuideConfig;

import advert.SwipeUpGuideHelper;

/**
 * The swipe-up guide over the task list: its tip, and an upward fling that opens the ad's page.
 */
public class SpeechVoiceMultipleExternalGuideActivity extends BaseActivity implements SwipeUpGuideHelper.Listener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xlx_voice_activity_external_guide);
        LandingPageDetails details = getIntent().getParcelableExtra("extra_landing_page_details");
        // extra_page_info must be present; a missing one is null and throws at the next line.
        SwipeUpGuideConfig guide = getIntent().getParcelableExtra("extra_page_info");
        ((TextView) findViewById(R.id.xlx_voice_swipe_url_tip)).setText(guide.getSwipeUpGuideTip());
        SwipeUpGuideHelper.setup(this, details, this);
    }
}
