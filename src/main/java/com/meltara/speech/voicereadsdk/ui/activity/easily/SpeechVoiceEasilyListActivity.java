/*
 * Opens the easy-task list as task type 3, with its own layout. createIntent packs the landing
 * details and the task response. onCreate copies the response to the key the base page reads
 * before the base page is created.
 */
package com.meltara.speech.voicereadsdk.ui.activity.easily;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.EasilyTaskResp;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.easily.EasilyTaskBaseActivity;

/**
 * The easy-task page (task type 3): the quit flow and the "in an easy task" probe open it in
 * place of the ad's page.
 */
public class SpeechVoiceEasilyListActivity extends EasilyTaskBaseActivity {

    /**
     * Sets extra_mode to 0 and carries the details and the response; the caller starts the
     * returned intent.
     */
    public static Intent createIntent(Context context, LandingPageDetails details, EasilyTaskResp resp, ValueCallback<Boolean> callback) {
        Intent intent = new Intent(context, SpeechVoiceEasilyListActivity.class);
        intent.putExtra("extra_mode", 0);
        intent.putExtra("extra_landing_page_details", details);
        intent.putExtra("extra_task_resp", resp);
        return intent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Its openers hand the tasks over as extra_task_resp; the page reads them as its easy-task
        // data.
        getIntent().putExtra("extra_easily_data", getIntent().<EasilyTaskResp>getParcelableExtra("extra_task_resp"));
        // The copy above runs before super, so the base page already finds extra_easily_data while
        // it is being created.
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getTaskType() {
        return 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.xlx_voice_activity_easily_list;
    }
}
