/*
 * Fills the page from extra_landing_page_details: icon, name, introduction, a download button and
 * the top bar. A PageConfigController follows the download as a listener and keeps the button's
 * look in step with it. On a fresh start one question dialog shows, a choice dialog for question
 * type 1 and a text dialog otherwise, each given the ad's log id and tag id. The listener added in
 * onCreate is removed in onDestroy.
 */
package com.meltara.speech.voicereadsdk.ui.activity.landing.multiple;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.adapter.BaseActivity;
import com.meltara.speech.voicereadsdk.bean.resp.DuplicatesExcludeQuestion;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.ui.fragment.TopMarkFragment;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceVerticalTextSwitcher;

import app.dialog.ChoiceQuestionDialog;
import app.dialog.TextQuestionDialog;
import app.download.AppDownloader;
import app.imageload.ImageLoader;
import app.landing.DownloadClickListener;
import config.PageConfigController;

/**
 * The download page of an ad with a duplicates-exclusion question: the question, asked once as the
 * page opens, then the app's icon, name and introduction, and the button that downloads it (or
 * opens the page it downloads from). Its top bar's close ends the ad; the reward is already claimed
 * (extra_rewarded).
 */
public class SpeechVoiceDuplicatesExcludeQuestionLandingActivity extends BaseActivity {
    public AppDownloader downloader;
    public LandingPageDetails landingDetails;
    public PageConfigController buttonState;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xlx_voice_landing_activity3);
        landingDetails = getIntent().getParcelableExtra("extra_landing_page_details");
        AdvertDistributeDetails details = landingDetails.getAdvertDetails();
        downloader = AppDownloader.obtain(this, details.getAdId(), details.getLogId(), details.getPackageName());

        ImageLoader.getInstance().loadImage(this, details.getIconUrl(), (ImageView) findViewById(R.id.advert_icon));
        ((TextView) findViewById(R.id.advert_name)).setText(details.getAdName());
        ((TextView) findViewById(R.id.page_introduce)).setText(landingDetails.getAdvertTypeConfig().getAdIntroduce());
        XlxVoiceVerticalTextSwitcher button = findViewById(R.id.action_switcher);
        button.setSingleText("立即下载");
        button.setOnClickListener(new DownloadClickListener(this));
        // Kept in a field so onDestroy can remove this same listener instance.
        buttonState = new PageConfigController(button, landingDetails.getAdvertTypeConfig().getPageConfig());
        downloader.addListener(buttonState);
        TopMarkFragment.obtainFragmentWithNormal(getSupportFragmentManager(), R.id.top_mark_container, landingDetails);
        // Only when savedInstanceState is null, so a page recreated after a configuration change
        // or restore does not ask the question again.
        if (savedInstanceState == null) {
            // The question config must be present, or getQuestionType throws. Any type other than
            // 1, unknown ones included, falls to the text dialog.
            DuplicatesExcludeQuestion question = landingDetails.getAdvertTypeConfig().getDuplicatesExcludeQuestion();
            String tagId = details.getAdvertTypeData().getTagId();
            (question.getQuestionType() == 1 ? new ChoiceQuestionDialog(this, details.getLogId(), tagId, question)
                    : new TextQuestionDialog(this, details.getLogId(), tagId, question)).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        downloader.removeListener(buttonState);
    }
}
