package com.meltara.speech.voicereadsdk.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.meltara.speech.voicereadsdk.adapter.BaseActivity;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;

/**
 * The SDK's web page. Only its start form is here so far; the page itself comes with the web
 * pages (issue 6).
 */
public class SpeechWebViewActivity extends BaseActivity {

    public static void start(Context context, String url, LandingPageDetails details, String downBtnText, String title, boolean hintDownBtn) {
        Intent intent = new Intent(context, SpeechWebViewActivity.class);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_landing_page_details", details);
        intent.putExtra("extra_down_btn_text", downBtnText);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_hint_down_btn", hintDownBtn);
        context.startActivity(intent);
    }
}
