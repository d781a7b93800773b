/*
 * Click handler that reports the watch-tutorial click with the fragment's landing details and then
 * opens the guide screen through the owning ReadPaperListFragment.
 */
package com.meltara.speech.voicereadsdk.ui.fragment;

import android.view.View;

import app.util.ReportUtils;
import app.util.ThrottledClickListener;

public class WatchTutorialClickListener extends ThrottledClickListener {

    public final ReadPaperListFragment.PaperAdapter owner;

    public WatchTutorialClickListener(ReadPaperListFragment.PaperAdapter adapterItem) {
        this.owner = adapterItem;
    }

    @Override
    public void onThrottledClick(View v) {
        ReportUtils.reportLandingPage("read_plan_watch_tutorial_click", owner.fragment.landingPageDetails);
        owner.fragment.startGuideActivity();
    }
}
