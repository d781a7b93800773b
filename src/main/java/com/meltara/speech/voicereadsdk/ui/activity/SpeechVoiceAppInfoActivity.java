package com.meltara.speech.voicereadsdk.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.meltara.speech.voicereadsdk.adapter.BaseActivity;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;

/**
 * The app-info (download confirm) page. Only its start form is here so far; the page itself
 * comes with the web pages (issue 6).
 */
public class SpeechVoiceAppInfoActivity extends BaseActivity {

    public static void start(Context context, LandingPageDetails details) {
        Intent intent = new Intent(context, SpeechVoiceAppInfoActivity.class);
        intent.putExtra("extra_landing_page_details", details);
        context.startActivity(intent);
    }
}
