/*
 * Exercises the type-3 experience landing page for an app that appears installed. Before each
 * test, the setup fakes the install, opens the ad's red packet with experience turned on, builds
 * MultipleLandingActivity, and lets it settle for two seconds. goExperience() stands in for the
 * user leaving for the app: it clicks the action button and then the guide dialog's primary
 * button, and pauses and stops the activity. The tests then check three results of the return:
 * whether enough time was spent earns the reward, returning early shows the missing seconds, and
 * screen-off time is left out of the report sent to the server.
 */
package landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.landing.AdvertTypeConfig;
import com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.MultipleLandingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import app.dialog.CountdownDialog;
import app.dialog.ExperienceDialog;
import app.util.GsonUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExperiencePageTest {
    /**
     * Both installApp and the ad's packageName use this value, so the SDK finds the app as
     * installed.
     */
    private static final String APP = "com.example.adapp";
    private LandingFlow flow;
    private ActivityController<MultipleLandingActivity> controller;
    private MultipleLandingActivity page;
    private String logId;

    @Before
    @SuppressWarnings("unchecked")
    public void openTheExperiencePageOfAnInstalledApp() throws Exception {
        // The install must be registered before the page opens, because the experience flow needs
        // the app to be present.
        LandingFlow.installApp(APP);
        flow = new LandingFlow();
        Intent opened = flow.openPacket(ad -> {
            ad.put("advertType", "3");
            ad.put("packageName", APP);
            ((Map<String, Object>) ad.get("advertTypeData")).put("isExperience", 1);
        }, MultipleLandingActivity.class);
        // The log id is read from the entry page now, for the reward strings the tests expect
        // later.
        logId = flow.entry.advertDetails.getLogId();
        controller = Robolectric.buildActivity(MultipleLandingActivity.class, opened).setup();
        page = controller.get();
        LandingFlow.idle(2000);
    }

    /** Off to the app through the guide dialog, which stays open. */
    private ExperienceDialog goExperience() {
        page.views.actionButton.performClick();
        ExperienceDialog dialog = (ExperienceDialog) ShadowDialog.getLatestDialog();
        dialog.primaryButton.performClick();
        LandingFlow.idle(1500);
        // State 3 is the page's value once the user has gone off to the app.
        assertEquals(3, page.state);
        // Pausing and stopping without destroying is how the activity sees the user leave. Later
        // code resumes it to mark the return.
        controller.pause().stop();
        return dialog;
    }

    @Test
    public void usingTheAppLongEnoughIsRewardedAndClosesTheAd() throws Exception {
        LandingFlow.screenshot(page.getWindow(), "landing-experience-page");
        // The page starts in motion state a, with the step updater at step 1.
        assertEquals(R.id.a, page.views.motionLayout.getCurrentState());
        assertEquals(1, page.stepUpdater.step);
        assertEquals("去体验", page.views.actionButton.getText().toString());

        ExperienceDialog dialog = goExperience();
        // Idling for exactly totalSecond seconds makes the stay long enough.
        LandingFlow.idle(page.totalSecond * 1000L);
        // Long enough: a toast and a notification call the user back.
        assertEquals("体验完成，回到页面领取奖励", ShadowToast.getTextOfLatestToast());
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).size());
        // Starting and resuming marks the return, and that triggers the reward claim.
        controller.start().resume();
        LandingFlow.idle(1000);
        adserver.TestAdServer.waitFor(() -> !flow.heard.isEmpty());
        // Experience rewards are reported with an "open" prefix in front of the log id.
        assertEquals(List.of("reward open" + logId + " 0.5"), flow.heard);
        assertTrue(page.rewarded);
        // The guide dialog is dismissed and a countdown dialog takes over. After it runs out, a
        // close follows the reward.
        assertFalse(dialog.isShowing());
        Dialog countdown = ShadowDialog.getLatestDialog();
        assertTrue(countdown instanceof CountdownDialog && countdown.isShowing());
        LandingFlow.idle(3500);
        assertEquals(List.of("reward open" + logId + " 0.5", "close"), flow.heard);
    }

    @Test
    public void aGuideWithOneRequirementFillsTheDialog() {
        page.views.actionButton.performClick();
        ExperienceDialog dialog = (ExperienceDialog) ShadowDialog.getLatestDialog();
        // This guide sets only the first requirement, and its button text holds a ${duration}
        // placeholder.
        AdvertTypeConfig.ExperienceGuideDTO guide = GsonUtils.gson.fromJson(
                "{\"taskRequirement1\":\"打开应用体验\",\"button\":\"去体验${duration}秒\",\"subButton\":\"放弃\"}",
                AdvertTypeConfig.ExperienceGuideDTO.class);
        // The last argument, 4, fills the placeholder, which gives the expected button text.
        dialog.bindData(guide, page.getTaskReward(), 10, 4);
        assertEquals("打开应用体验", dialog.taskRequirementView1.getText().toString());
        assertEquals("去体验4秒", dialog.primaryButton.getText().toString());
    }

    @Test
    public void comingBackTooSoonShowsTheMissingSeconds() throws Exception {
        ExperienceDialog dialog = goExperience();
        // Resuming right after leaving makes the stay too short.
        controller.start().resume();
        LandingFlow.idle(1000);
        // The test waits both for the server check and for the page to record fewer needed seconds
        // than the total.
        adserver.TestAdServer.waitFor(() -> !flow.server.received("checkExperience").isEmpty() && page.needSecond < page.totalSecond);
        LandingFlow.idle(2000);
        assertTrue(dialog.isShowing());
        // The guide dialog stays open and shows the seconds still needed, taken from
        // page.needSecond.
        assertEquals(page.needSecond, dialog.currentSeconds);
        assertFalse(page.rewarded);
        assertTrue(flow.heard.isEmpty());
    }

    @Test
    public void timeWithTheScreenOffDoesNotCount() throws Exception {
        goExperience();
        // Screen off moves the page to state 2, and the server gets exactly one screen-off report.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        LandingFlow.idle(100);
        assertEquals(2, page.state);
        adserver.TestAdServer.waitFor(() -> flow.server.received("reportScreenOff").size() == 1);
        LandingFlow.idle(5000);
        // Screen on returns the page to state 3. Five seconds passed in between, and those seconds
        // must not count.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        LandingFlow.idle(100);
        assertEquals(3, page.state);
        controller.start().resume();
        LandingFlow.idle(1000);
        adserver.TestAdServer.waitFor(() -> !flow.server.received("checkExperience").isEmpty());
        // About a second and a half in the app; the five dark seconds are left out.
        assertTrue(flow.server.received("checkExperience").get(0).integer("experienceSecond") < 3);
    }
}
