/*
 * Reports the task process dialog's view and click events through ReportUtils, each with the page
 * details, which are final and fixed at construction.
 */
package landing.dialog;

import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;

import app.util.ReportUtils;

public class TaskDialogTracker implements PageEventListener {

    // 页面数据
    public final LandingPageDetails pageDetails;

    public TaskDialogTracker(LandingPageDetails pageDetails) {
        this.pageDetails = pageDetails;
    }

    @Override
    public void trackPageView() {
        ReportUtils.reportLandingPage("task_process_dialog_page_view", pageDetails);
    }

    @Override
    public void trackPageClick() {
        ReportUtils.reportLandingPage("task_process_dialog_page_click", pageDetails);
    }

}
