/*
 * Tests the read-paper ad's read-plan list page and the pages it leads to. open() shows the ad,
 * checks that routing picks the list activity and builds it. item() lays the window out at 1080 by
 * 1920 so plan rows exist. readSelected() makes one read: it taps the plan, fetches the article
 * while the page is stopped, then resumes so the page checks the read. The tests follow reads
 * through verification and reward, a read that never opens, the copied-link path, and a plan the
 * server refuses to hand out.
 */
package com.meltara.speech.voicereadsdk.ui.activity.landing.read;

import static com.meltara.speech.voicereadsdk.ui.activity.landing.read.ReadPaperFixture.idle;
import static com.meltara.speech.voicereadsdk.ui.activity.landing.read.ReadPaperFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.component.media.video.MediaPlayerVideoPlayer;
import com.meltara.speech.voicereadsdk.component.media.video.VideoPlayerFactory;
import com.meltara.speech.voicereadsdk.ui.activity.enter.LandingRoutes;
import com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.SpeechVoiceMultipleExternalGuideActivity;
import com.meltara.speech.voicereadsdk.ui.fragment.ReadPaperListFragment;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import app.dialog.WechatJumpDialog;

import reward.RewardDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import adserver.TestAdServer;

/**
 * A read-paper ad's read-plan page, opened as the entry page routes it, and the pages it leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadPaperListTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ReadPaperFixture fixture = new ReadPaperFixture();
    private TestAdServer server;

    @Before
    public void setUp() throws Exception {
        server = TestAdServer.get();
    }


    private ActivityController<SpeechVoiceReadPaperListActivity> open() throws Exception {
        LandingPageDetails details = fixture.showAd(server);
        Intent intent = LandingRoutes.route(app, details);
        // Routing must pick this list page for a read-paper ad.
        assertEquals(SpeechVoiceReadPaperListActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SpeechVoiceReadPaperListActivity> controller = Robolectric.buildActivity(SpeechVoiceReadPaperListActivity.class, intent).setup();
        idle(1);
        return controller;
    }

    private static ReadPaperListFragment.PaperAdapter list(SpeechVoiceReadPaperListActivity page) {
        return (ReadPaperListFragment.PaperAdapter) ((RecyclerView) page.findViewById(R.id.h2)).getAdapter();
    }

    private static View item(SpeechVoiceReadPaperListActivity page, int position) {
        // The window is measured exactly and laid out so RecyclerView binds rows. A position off
        // screen has no holder, and the call below then throws.
        page.getWindow().getDecorView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.getWindow().getDecorView().layout(0, 0, 1080, 1920);
        RecyclerView recyclerView = page.findViewById(R.id.h2);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the selected plan's button, reads its article as the reader would, and comes back. */
    private void readSelected(ActivityController<SpeechVoiceReadPaperListActivity> controller) throws Exception {
        // The selected plan's row is found by its index in plans, and c3 on it starts the read.
        item(controller.get(), list(controller.get()).plans.indexOf(list(controller.get()).getSelectedPlan()))
                .findViewById(R.id.c3).performClick();
        Intent read = ReadPaperFixture.viewed();
        // The page is stopped during the fetch, as when the reader's app is in front, and resumes
        // afterwards so it checks the read.
        controller.pause().stop();
        ReadPaperFixture.get(read.getDataString());
        controller.start().resume();
    }

    @Test
    public void aPlanReadOnceIsVerifiedRewardedAndTheNextStartsOnce() throws Exception {
        ActivityController<SpeechVoiceReadPaperListActivity> controller = open();
        SpeechVoiceReadPaperListActivity page = controller.get();
        // The first plan asks for two articles.
        assertEquals("奖励一", text(item(page, 0), R.id.v4));
        assertEquals("阅读2篇好看短剧精选文章", text(item(page, 0), R.id.p4));

        // The first read of two: the plan shows its progress and no reward.
        readSelected(controller);
        // Waits for the page to take the check's answer, not only for the server to hear it.
        TestAdServer.waitFor(() -> "1/2".equals(text(item(page, 0), R.id.i4)));
        assertTrue(fixture.heard.isEmpty());

        // The second opens after the unread-chapters dialog, and completes the plan.
        readSelected(controller);
        TestAdServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RewardDialog);
        RewardDialog dialog = (RewardDialog) ShadowDialog.getLatestDialog();
        assertEquals("恭喜获得奖励一", dialog.contentView.getText().toString());
        // The reward carries the logId sent with the first uploadReadStart, and the first plan
        // pays 0.2.
        String plan = server.received("uploadReadStart").get(0).string("logId");
        TestAdServer.waitFor(() -> !fixture.heard.isEmpty());
        assertEquals(List.of("reward open" + plan + " 0.2"), fixture.heard);
        // Once the dialog is closed, the second plan is selected and the countdown invites further
        // reading.
        dialog.findViewById(R.id.c3).performClick();
        idle(1);
        assertEquals(2, list(page).selectedOrder);
        assertTrue(((TextView) page.topMarkFragment.tvCountDown.getCurrentView()).getText().toString().endsWith("继续阅读，奖励更多"));

        // A tap during the next plan's auto-start countdown starts it once. The next plan's task,
        // already asked for, is awaited with the clock standing still, so the countdown still runs.
        for (long end = System.currentTimeMillis() + 60_000; server.received("getReadPlanTask").size() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
        }
        // Tapping plan 2 opens its article. Six seconds let the countdown run out, and
        // uploadReadStart still totals 3, so the plan started once.
        item(page, 1).findViewById(R.id.c3).performClick();
        ReadPaperFixture.viewed();
        idle(6);
        assertEquals(3, server.received("uploadReadStart").size());

        // The plans outlive the page.
        controller.recreate();
        idle(1);
        // After recreation the page still selects plan 2 and shows plan 1 complete.
        assertEquals(2, list(controller.get()).selectedOrder);
        assertTrue(list(controller.get()).plans.get(0).isComplete());
    }

    @Test
    public void aReadThatDoesNotOpenLeadsToTheGuideThatCopiesTheLink() throws Exception {
        ActivityController<SpeechVoiceReadPaperListActivity> controller = open();
        // The read opens a web address, but the page is never stopped.
        item(controller.get(), 0).findViewById(R.id.c3).performClick();
        ReadPaperFixture.viewed();
        // The page is still in front when the wait is over: the reading app did not open.
        idle(5);
        // Five seconds in front lead to the open-failure page.
        Intent guide = TestAdServer.started(SpeechVoiceReadPaperOpenFailureActivity.class);
        // The guide's clip lasts 3 s and is ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Robolectric's SurfaceView holder has no Surface at all, so the player is kept off it.
        VideoPlayerFactory.videoPlayer = new MediaPlayerVideoPlayer(app) {
            @Override
            public void attachSurface(SurfaceHolder holder) {
            }
        };
        SpeechVoiceReadPaperOpenFailureActivity page = Robolectric.buildActivity(SpeechVoiceReadPaperOpenFailureActivity.class, guide).setup().get();
        idle(1);
        View root = page.getWindow().getDecorView();
        assertEquals("复制链接到微信，读完领0.2元", text(root, R.id.xlx_voice_title));
        // Opening the read copies a link to the clipboard and, with the app missing, views its
        // market page.
        root.findViewById(R.id.xlx_voice_btn_open_read).performClick();
        // WeChat is not installed here, so the market opens on it and the page stays.
        assertEquals("market://details?id=com.tencent.mm", ReadPaperFixture.viewed().getDataString());
        String copied = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.startsWith("好看短剧精选文章，读完领0.2元，全部读完共1.2元："));
        assertFalse(page.isFinishing());

        // Without a package to open there is only the toast.
        LandingPageDetails details = guide.getParcelableExtra("extra_landing_page_details");
        // The source package names are emptied and the details put back into the intent for a new
        // page.
        details.getAdvertDetails().getAdvertTypeData().getSourcePackageNames().clear();
        guide.putExtra("extra_landing_page_details", details);
        page = Robolectric.buildActivity(SpeechVoiceReadPaperOpenFailureActivity.class, guide).setup().get();
        page.findViewById(R.id.xlx_voice_btn_open_read).performClick();
        assertEquals("包名未配置，请联系客服(ad-slot)", ShadowToast.getTextOfLatestToast());

        // The steps as looping pages turn by themselves until dragged.
        SpeechVoiceReadPaperGuideFailureActivity steps = Robolectric.buildActivity(SpeechVoiceReadPaperGuideFailureActivity.class, guide).setup().get();
        idle(4);
        // After four seconds the steps have turned to the second tab.
        assertEquals(steps.tabGroup.getChildAt(1).getId(), steps.tabGroup.getCheckedRadioButtonId());
        long now = SystemClock.uptimeMillis();
        // A 200 px leftward drag stops the turning, and scrollController.reading goes false.
        steps.recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 100, 0));
        steps.recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 300, 100, 0));
        assertFalse(steps.scrollController.reading);
    }

    @Test
    public void aCopiedLinkReadIsCheckedOnTheListsOwnPlan() throws Exception {
        ActivityController<SpeechVoiceReadPaperListActivity> controller = open();
        SpeechVoiceReadPaperListActivity page = controller.get();
        // k5 opens the multiple-external guide with its page info, and X2 opens the copy-link
        // page.
        item(page, 0).findViewById(R.id.k5).performClick();
        assertNotNull(TestAdServer.started(SpeechVoiceMultipleExternalGuideActivity.class).getParcelableExtra("extra_page_info"));
        item(page, 0).findViewById(R.id.X2).performClick();
        Intent copy = TestAdServer.started(SpeechVoiceReadPaperCopyLinkActivity.class);
        ActivityController<SpeechVoiceReadPaperCopyLinkActivity> copyPage = Robolectric.buildActivity(SpeechVoiceReadPaperCopyLinkActivity.class, copy).setup();
        // The copy page shows a WechatJumpDialog and is finishing four seconds later.
        copyPage.get().findViewById(R.id.xlx_voice_btn_open_read).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof WechatJumpDialog);
        idle(4);
        assertTrue(copyPage.get().isFinishing());
        // Given the copy page's result, the list opens the article and marks the selected plan's
        // start as uploaded.
        shadowOf(page).receiveResult(copy, Activity.RESULT_OK, shadowOf(copyPage.get()).getResultIntent());
        ReadPaperFixture.viewed();
        assertTrue(list(page).getSelectedPlan().isStartUploaded());
    }

    @Test
    public void aPlanTheServerCannotHandOutDoesNotStart() throws Exception {
        fixture.loginForgotten = true;
        ActivityController<SpeechVoiceReadPaperListActivity> controller = open();
        item(controller.get(), 0).findViewById(R.id.c3).performClick();
        // The server's refusal reaches the user as the toast 缺少用户. getReadPlanTask was asked
        // twice, and no read start was uploaded.
        TestAdServer.waitFor(() -> "缺少用户".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, server.received("getReadPlanTask").size());
        assertTrue(server.received("uploadReadStart").isEmpty());
    }
}
