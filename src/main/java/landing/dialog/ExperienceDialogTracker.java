/*
 * Reports the experience dialog's view and click events through ReportUtils, each with the page
 * details given at construction. The field is public and not final, so a later assignment changes
 * what all later events report.
 */
package landing.dialog;

import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;

import app.util.ReportUtils;

public class ExperienceDialogTracker implements PageEventListener {

    // 页面数据
    public LandingPageDetails pageDetails;

    public ExperienceDialogTracker(LandingPageDetails pageDetails) {
        this.pageDetails = pageDetails;
    }

    @Override
    public void trackPageView() {
        ReportUtils.reportLandingPage("experience_dialog_page_view", pageDetails);
    }

    @Override
    public void trackPageClick() {
        ReportUtils.reportLandingPage("experience_dialog_page_click", pageDetails);
    }
}
