/*
 * Click handler for a read plan's cannot-read action: it reports the click with the fragment's
 * landing details, then asks the owning ReadPaperListFragment to show the cannot-read dialog for
 * this plan once it is ready.
 */
package com.meltara.speech.voicereadsdk.ui.fragment;

import android.view.View;

import com.meltara.speech.voicereadsdk.bean.resp.landing.ReadPlanData;

import app.util.ReportUtils;
import app.util.ThrottledClickListener;

public class CannotReadClickListener extends ThrottledClickListener {

    public final ReadPaperListFragment.PaperAdapter owner;
    public final ReadPlanData.ReadPlan readPlan;

    public CannotReadClickListener(ReadPaperListFragment.PaperAdapter adapterItem, ReadPlanData.ReadPlan readPlan) {
        this.owner = adapterItem;
        this.readPlan = readPlan;
    }

    @Override
    public void onThrottledClick(View v) {
        ReportUtils.reportLandingPage("read_plan_cannot_read_click", owner.fragment.landingPageDetails);
        owner.fragment.showCanNotReadDialogWhenReady(owner.fragment.getContext(), readPlan);
    }
}
