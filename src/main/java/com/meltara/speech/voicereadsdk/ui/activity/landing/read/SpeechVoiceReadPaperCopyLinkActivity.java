/*
 * Reads the read plan and two rewards from the intent and fills the ${rewardName} and
 * ${rewardNameAll} placeholders into the title and link text. The button is labeled from the first
 * cant-open step. A tap copies linkText and shows the WeChat jump dialog. Only that dialog's
 * dismissal sets a result, so the close button leaves with the default RESULT_CANCELED.
 */
package com.meltara.speech.voicereadsdk.ui.activity.landing.read;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.adapter.BaseActivity;
import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.bean.resp.GetCantReadData;
import com.meltara.speech.voicereadsdk.bean.resp.landing.ReadPlanData;

import app.dialog.WechatJumpDialog;
import app.util.StringUtils;
import app.util.ThrottledClickListener;

/**
 * Reading by link: shows the plan's link text (its reward names filled in), copies it and, after
 * the "going to WeChat" dialog, hands the plan back (RESULT_OK + extra_read_plan) so the list
 * starts the read in copy-link mode.
 */
public class SpeechVoiceReadPaperCopyLinkActivity extends BaseActivity {

    public ReadPlanData.ReadPlan readPlan;
    public String linkText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xlx_voice_activity_read_copy_link);
        readPlan = getIntent().getParcelableExtra("extra_read_plan");
        AdReward reward = getIntent().getParcelableExtra("extra_reward");
        AdReward totalReward = getIntent().getParcelableExtra("extra_total_reward");
        GetCantReadData cantReadData = readPlan.getGetCantReadData();

        TextView title = findViewById(R.id.xlx_voice_title);
        // The title fills only ${rewardName} and is parsed as HTML; the link text below stays
        // plain and also fills ${rewardNameAll} from extra_total_reward.
        title.setText(HtmlCompat.fromHtml(cantReadData.getCantOpenTitle().replace("${rewardName}", reward.getRewardInfo()), HtmlCompat.FROM_HTML_MODE_LEGACY));
        linkText = cantReadData.getReadLinkText()
                .replace("${rewardName}", reward.getRewardInfo())
                .replace("${rewardNameAll}", totalReward.getRewardInfo());
        ((TextView) findViewById(R.id.xlx_voice_tv_link)).setText(linkText);

        TextView copyButton = findViewById(R.id.xlx_voice_btn_open_read);
        // The label comes from the first step, so an empty step list throws
        // IndexOutOfBoundsException here.
        copyButton.setText(cantReadData.getCantOpenStepList().get(0).getButton());
        copyButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // Copied before the dialog shows, so the link is on the clipboard however the
                // dialog is closed.
                StringUtils.copyToClipboard(SpeechVoiceReadPaperCopyLinkActivity.this, linkText);
                WechatJumpDialog dialog = new WechatJumpDialog(SpeechVoiceReadPaperCopyLinkActivity.this);
                // Any dismissal of the dialog returns RESULT_OK with the plan and ends this page.
                dialog.setOnDismissListener(d -> {
                    setResult(RESULT_OK, new Intent().putExtra("extra_read_plan", readPlan));
                    finish();
                });
                dialog.show();
            }
        });
        findViewById(R.id.xlx_voice_iv_close).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                finish();
            }
        });
    }
}
