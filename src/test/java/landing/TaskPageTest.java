/*
 * Covers the app ad of type "3" whose advertTypeData has taskType 2. The landing page shows a
 * reward of "+0.5" and a task title, and its task switcher starts MultipleLandingActivity for a
 * result under request code 5679. The steps page then downloads the APK, shows a RewardTaskDialog,
 * and moves on to an ExperienceDialog once the ad's package-added broadcast arrives. Each test
 * builds its opening intent through LandingFlow.openPacket, which edits the served ad map first. A
 * last test sets downloadMethod 2: the steps page starts no download, and its button opens the
 * ad's web page.
 */
package landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.meltara.speech.voicereadsdk.R;

import com.meltara.speech.voicereadsdk.landing2.LandingPageActivity;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechWebViewActivity;
import com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.MultipleLandingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


import java.util.Map;

import app.dialog.ExperienceDialog;
import app.dialog.RewardTaskDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TaskPageTest {
    /**
     * Set as the ad's packageName in the second test, so that the package registered and broadcast
     * there matches the ad that the steps page waits for.
     */
    private static final String APP = "com.example.adapp";

    @Test
    @SuppressWarnings("unchecked")
    public void anAppAdWithATaskOpensItsTaskPageWhoseTaskLeadsToTheAppSteps() throws Exception {
        LandingFlow flow = new LandingFlow();
        // The lambda edits the ad map before it is served; advertTypeData is cast because the
        // map's values are typed Object.
        Intent opened = flow.openPacket(ad -> {
            ad.put("advertType", "3");
            ((Map<String, Object>) ad.get("advertTypeData")).put("taskType", 2);
        }, LandingPageActivity.class);
        // setup() takes the activity through create, start and resume; idle(3000) then lets
        // delayed UI work run before the screenshot and the text checks.
        LandingPageActivity page = Robolectric.buildActivity(LandingPageActivity.class, opened).setup().get();
        LandingFlow.idle(3000);
        LandingFlow.screenshot(page.getWindow(), "landing-task-page");
        assertEquals("+0.5", page.rewardCountText.getText().toString());
        assertEquals("完成任务再领奖励", page.titleText.getText().toString());

        page.taskSwitcher.performClick();
        // Reading the started intent consumes it, so the next call after the result returns a
        // newly started activity, not this one.
        ShadowActivity.IntentForResult task = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MultipleLandingActivity.class.getName(), task.intent.getComponent().getClassName());
        // The result for this request is delivered back under the same code when receiveResult is
        // called below.
        assertEquals(5679, task.requestCode);
        assertTrue(task.intent.hasExtra("extra_landing_close_count"));
        // Opening the task does not by itself call the host's reward callback.
        assertTrue(flow.heard.isEmpty());

        // Back from the steps with the close wait used up: the close button shows, and the task
        // page leaves for the task again.
        shadowOf(page).receiveResult(task.intent, Activity.RESULT_OK, new Intent().putExtra("extra_landing_close_count", 0L));
        assertEquals(View.VISIBLE, page.findViewById(R.id.xlx_voice_layout_close).getVisibility());
        // This is a second start, so the page went to the task again once the result came back.
        assertEquals(5679, shadowOf(page).getNextStartedActivityForResult().requestCode);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theStepsOfATaskAdGoThroughTheTaskDialogToTheExperience() throws Exception {
        LandingFlow flow = new LandingFlow();
        Intent opened = flow.openPacket(ad -> {
            ad.put("advertType", "3");
            ad.put("packageName", APP);
            ((Map<String, Object>) ad.get("advertTypeData")).put("taskType", 2);
        }, LandingPageActivity.class);
        LandingPageActivity task = Robolectric.buildActivity(LandingPageActivity.class, opened).setup().get();
        task.taskSwitcher.performClick();
        MultipleLandingActivity steps = Robolectric.buildActivity(MultipleLandingActivity.class,
                shadowOf(task).getNextStartedActivityForResult().intent).setup().get();
        // Step 0 is the download step, and the download has already begun during setup.
        assertEquals(0, steps.stepUpdater.step);
        assertTrue(steps.downloader.isDownloadStarted());

        // The APK comes from the ad server stand-in; finished, it waits for the task dialog.
        adserver.TestAdServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RewardTaskDialog);
        // Progress is only 100 once the download finished, which is when the dialog is awaited.
        assertEquals(100, steps.views.progressView.getProgress());
        RewardTaskDialog dialog = (RewardTaskDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The page-view event for the task dialog is reported to the server after the dialog
        // shows, so this waits for that request too.
        adserver.TestAdServer.waitFor(() -> flow.server.received("reportEvent").stream()
                .anyMatch(r -> r.body.toString().contains("task_process_dialog_page_view")));
        // The close button is checked only after 2.5 seconds of main-looper time have passed.
        LandingFlow.idle(2500);
        assertEquals(View.VISIBLE, dialog.closeButton.getVisibility());

        // The package is registered with the package manager before the broadcast, so a check of
        // whether it is installed holds when the broadcast is handled.
        LandingFlow.installApp(APP);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + APP)));
        LandingFlow.idle(1000);
        assertEquals(1, steps.stepUpdater.step);
        assertTrue(dialog.secondStepActive);
        // The button text takes the reward wait seconds truncated to an int: a wait of 15.0 gives
        // "去体验15秒".
        assertEquals("去体验" + (int) steps.landingDetails.getRewardWaitSecond() + "秒", dialog.actionButton.getText().toString());
        dialog.actionButton.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExperienceDialog);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anAppAdDownloadedFromItsWebPageKeepsItsStepsWhoseButtonOpensThatPage() throws Exception {
        LandingFlow flow = new LandingFlow();
        Intent opened = flow.openPacket(ad -> {
            ad.put("advertType", "3");
            ((Map<String, Object>) ad.get("landingPage")).put("downloadMethod", 2);
        }, MultipleLandingActivity.class);
        MultipleLandingActivity steps = Robolectric.buildActivity(MultipleLandingActivity.class, opened).setup().get();
        assertFalse(steps.downloader.isDownloadStarted());
        assertEquals("打开页面下载安装", steps.views.actionButton.getText().toString());

        LandingFlow.idle(1000);
        steps.views.actionButton.performClick();
        // The ad URL travels to the web page as its extra_url extra.
        assertEquals(steps.landingDetails.getAdUrl(),
                adserver.TestAdServer.started(SpeechWebViewActivity.class).getStringExtra("extra_url"));
    }
}
