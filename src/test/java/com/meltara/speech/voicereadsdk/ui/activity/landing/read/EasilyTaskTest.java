/*
 * Runs the easy tasks offered when the read-paper page is quit. quit() opens the read-paper list
 * from a shown ad, taps close and waits for the loading dialog of the easy-task query to go. What
 * follows depends on server.easyTaskType, or on there being no task once the login is forgotten.
 * Each test then drives that page with clicks, with lifecycle round trips that act as visits to
 * the task, and with pages fetched over HTTP as the reader would. It ends by checking the rewards
 * the host listener heard.
 */
package com.meltara.speech.voicereadsdk.ui.activity.landing.read;

import static com.meltara.speech.voicereadsdk.ui.activity.landing.read.ReadPaperFixture.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.EasilyTaskData;
import com.meltara.speech.voicereadsdk.bean.resp.EasilyTaskResp;
import com.meltara.speech.voicereadsdk.easily.EasilyTaskBaseActivity;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechWebViewActivity;
import com.meltara.speech.voicereadsdk.ui.activity.easily.SpeechVoiceEasilyListActivity;
import com.meltara.speech.voicereadsdk.ui.activity.easily.SpeechVoiceEasilyQuitDialogActivity;
import com.meltara.speech.voicereadsdk.ui.activity.enter.LandingRoutes;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import adserver.TestAdServer;
import app.dialog.NotGetRewardDialog;
import reward.RewardDialog;

/**
 * The easy tasks the read-paper page's quit flow offers, run to their reward.
 */
@RunWith(RobolectricTestRunner.class)
public class EasilyTaskTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shows the read-paper ad and collects what the host listener hears.
     */
    private final ReadPaperFixture fixture = new ReadPaperFixture();
    private TestAdServer server;

    @Before
    public void setUp() throws Exception {
        server = TestAdServer.get();
    }

    /** Opens the read-paper ad's page and taps its close button once it shows. */
    private void quit() throws Exception {
        // The route for the shown ad's details; these tests build it as the read-paper list page.
        Intent intent = LandingRoutes.route(app, fixture.showAd(server));
        SpeechVoiceReadPaperListActivity page = Robolectric.buildActivity(SpeechVoiceReadPaperListActivity.class, intent).setup().get();
        // This idle counts whole seconds, so four pass before the close tap.
        idle(4);
        page.findViewById(R.id.xlx_voice_tv_close).performClick();
        // The easy-task query gives up after 5 s of the page's clock: its answer is awaited with
        // that clock standing still (no animation frame moves it), so a slow machine cannot make
        // it time out.
        Dialog loading = ShadowDialog.getLatestDialog();
        ShadowChoreographer.setPaused(true);
        // Real time, at most 60 s, bounds the loop. Each pass runs only tasks already due, so the
        // page's clock never moves while the server's answer is awaited.
        for (long end = System.currentTimeMillis() + 60_000; loading.isShowing() && System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Frames move the clock again for the rest of the test.
        ShadowChoreographer.setPaused(false);
    }

    private static String button(EasilyTaskBaseActivity page) {
        // The label currently shown by the task button's text switcher.
        return ((TextView) page.textSwitcher.getCurrentView()).getText().toString();
    }

    private static void comeBack(ActivityController<?> controller) {
        // Pausing, stopping, starting and resuming act as the user leaving for the task page and
        // returning; one second of clock lets the page react to the return.
        controller.pause().stop();
        controller.start().resume();
        idle(1);
    }

    @Test
    public void aQuitDialogTaskIsVisitedCheckedAndRewarded() throws Exception {
        // easyTaskType 2 makes the quit flow start the quit-dialog task page.
        server.easyTaskType = 2;
        quit();
        ActivityController<SpeechVoiceEasilyQuitDialogActivity> controller = Robolectric.buildActivity(SpeechVoiceEasilyQuitDialogActivity.class,
                TestAdServer.started(SpeechVoiceEasilyQuitDialogActivity.class)).setup();
        SpeechVoiceEasilyQuitDialogActivity page = controller.get();
        // Tapping the button opens the task's web page, and its address is kept for the fetch
        // later.
        page.textSwitcher.performClick();
        String taskUrl = TestAdServer.started(SpeechWebViewActivity.class).getStringExtra("extra_url");
        comeBack(controller);
        // After the return the button offers 继续领奖.
        assertEquals("继续领奖", button(page));

        // Back before the task page was seen: not done yet.
        page.textSwitcher.performClick();
        // The check finds the task not done, and the button asks for ten more seconds.
        TestAdServer.waitFor(() -> button(page).startsWith("再体验"));
        assertEquals("再体验10秒领奖", button(page));

        // Tapped again, it opens the task page once more; fetching taskUrl records the visit on
        // the server before the return.
        page.textSwitcher.performClick();
        TestAdServer.started(SpeechWebViewActivity.class);
        ReadPaperFixture.get(taskUrl);
        comeBack(controller);
        // Now the check passes: a RewardDialog shows, reportReward is sent once, and a 0.5 reward
        // is heard with "open" before the task's logId.
        page.textSwitcher.performClick();
        TestAdServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RewardDialog);
        assertEquals(List.of("reward open" + page.taskData.getLogId() + " 0.5"), fixture.heard);
        assertEquals(1, server.received("reportReward").size());
        // Tapping c3 closes the reward dialog, after which the ad ends with "close".
        ShadowDialog.getLatestDialog().findViewById(R.id.c3).performClick();
        TestAdServer.waitFor(() -> fixture.heard.contains("close"));
    }

    @Test
    public void aReadPaperTaskClaimsItsReadPlansAndEndsTheAd() throws Exception {
        // easyTaskType 3 leads to the easy-task list page, with the task response in its intent.
        server.easyTaskType = 3;
        quit();
        Intent taskIntent = TestAdServer.started(SpeechVoiceEasilyListActivity.class);
        EasilyTaskData task = taskIntent.<EasilyTaskResp>getParcelableExtra("extra_task_resp").getEasyTaskData().get(0);
        // Every plan was read before, but not yet claimed.
        for (int order = 1; order <= 3; order++) {
            String answer = ReadPaperFixture.post(server, "getReadPlanTask", "{logId:'" + task.getLogId() + "',order:" + order + ",mediaUserId:'u1'}");
            String plan = new JSONObject(answer).getJSONObject("data").getString("logId");
            for (int read = 0; read <= order; read++) {
                ReadPaperFixture.get(server.url() + "visit/" + plan);
            }
        }
        // Tapping the task starts the read-paper list. Built here, it claims the three plans one
        // by one, each with a RewardDialog closed through c3.
        EasilyTaskBaseActivity page = Robolectric.buildActivity(SpeechVoiceEasilyListActivity.class, taskIntent).setup().get();
        page.textSwitcher.performClick();
        Intent listIntent = TestAdServer.started(SpeechVoiceReadPaperListActivity.class);
        ActivityController<SpeechVoiceReadPaperListActivity> list = Robolectric.buildActivity(SpeechVoiceReadPaperListActivity.class, listIntent).setup();
        for (int claimed = 0; claimed < 3; claimed++) {
            TestAdServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RewardDialog && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().findViewById(R.id.c3).performClick();
        }
        // With all three plans claimed, the list finishes with RESULT_OK, and three rewards were
        // heard.
        idle(1);
        assertTrue(list.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list.get()).getResultCode());
        assertEquals(3, fixture.heard.size());

        // Handing the list's result back to the task page ends the ad, with reportReward sent
        // once.
        shadowOf(page).receiveResult(listIntent, Activity.RESULT_OK, null);
        TestAdServer.waitFor(() -> fixture.heard.contains("close"));
        assertEquals(1, server.received("reportReward").size());
    }

    @Test
    public void withoutAnEasyTaskTheQuitDialogShows() throws Exception {
        // With the login gone the easy-task query is asked once and yields no task, so the quit
        // dialog shows instead.
        fixture.loginForgotten = true;
        quit();
        TestAdServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NotGetRewardDialog);
        assertEquals(1, server.received("getEasilyTask").size());
    }
}
