/*
 * Handles a click on a read plan's button. It reports the click with the plan's order, cancels any
 * countdown kept in the button's tag, and then opens the plan through the adapter's clickPlan.
 */
package com.meltara.speech.voicereadsdk.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.ReadPlanData;
import com.meltara.speech.voicereadsdk.component.LifecycleCountDownTimer;

import app.util.ReportUtils;
import app.util.ThrottledClickListener;

import java.util.Collections;
import java.util.Map;

public class ReadPlanItemClickListener extends ThrottledClickListener {

    public final ReadPaperListFragment.PaperAdapter owner;
    public final ReadPlanData.ReadPlan readPlan;
    public final TextView button;

    public ReadPlanItemClickListener(
            ReadPaperListFragment.PaperAdapter paperAdapter, ReadPlanData.ReadPlan readPlan, TextView button) {
        this.owner = paperAdapter;
        this.readPlan = readPlan;
        this.button = button;
    }

    @Override
    public void onThrottledClick(View v) {
        LandingPageDetails landingPageDetails = owner.fragment.landingPageDetails;
        // The report carries only the plan's order, for example {order=2} when getOrder() returns
        // 2.
        Map<String, Object> params = Collections.singletonMap("order", readPlan.getOrder());
        ReportUtils.reportAdvertWithParams("advert_landing_page_click", landingPageDetails.getAdvertDetails(), params);

        // The pending countdown is cancelled and detached from the button before clickPlan runs,
        // so it is not left running on this plan after the click.
        if (button.getTag() instanceof LifecycleCountDownTimer) {
            ((LifecycleCountDownTimer) button.getTag()).cancel();
            button.setTag(null);
        }
        owner.clickPlan(readPlan);
    }
}
