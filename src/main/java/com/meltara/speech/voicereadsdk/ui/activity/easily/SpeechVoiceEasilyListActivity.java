package com.meltara.speech.voicereadsdk.ui.activity.easily;

import android.content.Context;
import android.content.Intent;
import android.webkit.ValueCallback;

import com.meltara.speech.voicereadsdk.adapter.BaseActivity;
import com.meltara.speech.voicereadsdk.bean.resp.EasilyTaskResp;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;

/**
 * The easy-task list page. The read-paper and easy-task issue brings in its content; so far it is
 * the name the top bar opens and the intent it is opened with.
 */
public class SpeechVoiceEasilyListActivity extends BaseActivity {

    public static Intent createIntent(Context context, LandingPageDetails details, EasilyTaskResp resp, ValueCallback<Boolean> callback) {
        Intent intent = new Intent(context, SpeechVoiceEasilyListActivity.class);
        intent.putExtra("extra_mode", 0);
        intent.putExtra("extra_landing_page_details", details);
        intent.putExtra("extra_task_resp", resp);
        return intent;
    }
}
