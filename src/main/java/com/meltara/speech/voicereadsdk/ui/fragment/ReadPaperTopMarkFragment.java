/*
 * Top badge fragment for read-plan landing pages, built on TopMarkFragment. findOrAddFragment
 * returns an instance already in the container or adds a new one with the landing details as its
 * argument. initView switches the left tip to the read-plan task text when the first read plan is
 * already complete, and changeLeftReadPlanText makes the same switch when called later.
 */
package com.meltara.speech.voicereadsdk.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.ReadPlanData;

import app.util.StringUtils;

/**
 * 阅读计划顶部激励
 */
public class ReadPaperTopMarkFragment extends TopMarkFragment {

    public static ReadPaperTopMarkFragment findOrAddFragment(
            FragmentManager fragmentManager, int id, LandingPageDetails landingPageDetails) {
        Fragment fragment = fragmentManager.findFragmentById(id);
        if (fragment instanceof ReadPaperTopMarkFragment) {
            return (ReadPaperTopMarkFragment) fragment;
        } else {
            ReadPaperTopMarkFragment topMarkFragment = new ReadPaperTopMarkFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra_landing_page_details", landingPageDetails);
            topMarkFragment.setArguments(bundle);

            fragmentManager.beginTransaction().add(id, topMarkFragment).commit();
            return topMarkFragment;
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        ReadPlanData readPlanData = landingPageDetails.getAdvertTypeConfig().getReadPlanData();
        // Null plan data or an empty plan list leaves the default left tip; only the first plan is
        // checked.
        if (null != readPlanData && !StringUtils.isEmptyCollection(readPlanData.getReadPlan())) {
            ReadPlanData.ReadPlan readPlan = readPlanData.getReadPlan().get(0);
            if (readPlan.isComplete()) {
                changeLeftReadPlanText();
            }
        }
    }

    /**
     * 阅读任务触发
     */
    public void changeLeftReadPlanText() {
        setLeftTextViewText(landingPageDetails.getRewardTipsConfig().getTaskTipsForReadPlan());
    }

}
