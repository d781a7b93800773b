/*
 * Builds the read-plan screen from two fragments, a top bar and a plan list, both given the
 * landing page details from the launching intent. The list reports back through PaperListListener.
 * Checked rewards refresh the top bar's remaining-plan text. Completion either returns RESULT_OK
 * to an easy-task caller or shows the top bar's close button. onCreate must run first, since the
 * callbacks use the fragment fields it sets.
 */
package com.meltara.speech.voicereadsdk.ui.activity.landing.read;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.adapter.BaseActivity;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.ui.fragment.ReadPaperListFragment;
import com.meltara.speech.voicereadsdk.ui.fragment.ReadPaperTopMarkFragment;

import common.MainThreadHandler;

/**
 * The read-plan page: the top bar over the list of plans. A read-paper ad lands here from its
 * entry page; an easy task opens it for a result (extra_from_easily), starts the selected plan
 * at once, and gets RESULT_OK back when every plan is complete.
 */
public class SpeechVoiceReadPaperListActivity extends BaseActivity implements ReadPaperListFragment.PaperListListener {

    public LandingPageDetails landingPageDetails;
    public boolean isFromEasilyTask;
    public ReadPaperTopMarkFragment topMarkFragment;
    public ReadPaperListFragment listFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xlx_voice_activity_read_paper_list);
        landingPageDetails = getIntent().getParcelableExtra("extra_landing_page_details");
        // An absent extra reads as false, so the page then behaves as a plain landing page.
        isFromEasilyTask = getIntent().getBooleanExtra(ReadPaperListFragment.EXTRA_FROM_EASILY, false);

        topMarkFragment = ReadPaperTopMarkFragment.findOrAddFragment(getSupportFragmentManager(), R.id.xlx_voice_top_mark, landingPageDetails);
        listFragment = ReadPaperListFragment.findOrAddFragment(getSupportFragmentManager(), findViewById(R.id.xlx_voice_read_list), landingPageDetails, isFromEasilyTask);
        // Set on every onCreate, so a recreated activity again becomes the list's listener.
        listFragment.setOnReadPaperListener(this);
        // Only on a fresh start. After recreation the saved state is non-null, so the task is not
        // started a second time.
        if (isFromEasilyTask && savedInstanceState == null) {
            // Runs once the list's views are made.
            MainThreadHandler.handler.post(listFragment::startTask);
        }
    }

    @Override
    public void onRewardsChecked() {
        topMarkFragment.changeLeftReadPlanText();
    }

    @Override
    public void onAllPlansCompleted() {
        if (isFromEasilyTask) {
            // setResult comes before finish, so the caller's onActivityResult sees RESULT_OK.
            setResult(RESULT_OK);
            finish();
        } else {
            topMarkFragment.showCloseButton();
        }
    }
}
