/*
 * Drives live-room and mall ads end to end under Robolectric. Each test has the shared test ad
 * server serve an ad of one type and shows it through the entry page. It taps the red packet, then
 * builds the landing activity from the intent the entry page started. It then steps the main
 * looper's clock to check playback, chat, downloads, goods panels, rewards and exits. The helper
 * open does the routing and records every view added to or removed from the page's content. Every
 * MediaPlayer takes its clip from the clip field when it prepares, so a test can swap the clip
 * before a retry.
 */
package com.meltara.speech.voicereadsdk.ui.activity.landing.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.LiveVideoAccessory;
import com.meltara.speech.voicereadsdk.component.media.video.VideoPlayerFactory;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechWebViewActivity;
import com.meltara.speech.voicereadsdk.ui.activity.enter.SpeechVoiceEnterSloganActivity;
import com.meltara.speech.voicereadsdk.ui.activity.landing.mall.SpeechVoiceTiktokMallIntroduceActivity;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceRedPacketEnterViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import adserver.AdServer;
import adserver.TestAdServer;
import app.dialog.CountdownDialog;
import app.dialog.LoadFailedDialog;
import app.dialog.NotGetRewardDialog;
import voice.live.view.LiveAppPage;
import voice.live.view.LiveGuidePage;
import voice.live.view.LiveImagePage;

/**
 * The live and mall ads from a shown ad on: the entry page opens its red packet and hands over
 * to the ad's page, which plays the server's clip (2 s to the reward by default).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomPagesTest {
    /**
     * Shared across tests through TestAdServer.get(), so setUp clears its live rooms before each
     * test.
     */
    private TestAdServer server;
    /**
     * The media-info provider reads this field each time a player asks, so a new MediaInfo
     * assigned here reaches only players prepared afterwards; the retry tests rely on that.
     */
    private ShadowMediaPlayer.MediaInfo clip;
    /**
     * What the host's listener heard, in order, such as "reward <logId> 0.5" and "close"; tests
     * compare it with exact lists.
     */
    private final TestAdServer.Heard heard = new TestAdServer.Heard();
    /**
     * One label for each child added to or removed from the page's content view, filled by the
     * listener that open installs.
     */
    private final List<String> flown = new ArrayList<>();
    /**
     * The landing page's controller from the latest open, kept so a test can pause the page after
     * closing it.
     */
    private ActivityController<? extends Activity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestAdServer.get();
        // The static player override may still hold a player another test set, so clearing it
        // gives each page the default player.
        VideoPlayerFactory.videoPlayer = null;
        // Drops per-ad room state, such as downloaders and poll counts, that an earlier test left
        // on the shared server.
        server.rooms.clear();
        // Robolectric's MediaInfo takes a duration and a preparation delay: a 12 s clip ready 100
        // ms after prepare, longer than the 8 s and 10 s waits below.
        clip = new ShadowMediaPlayer.MediaInfo(12000, 100);
        ShadowMediaPlayer.setMediaInfoProvider(source -> clip);
    }

    /** Shows an ad of the type as a host does, opens its red packet and builds the page it goes on to. */
    private <T extends Activity> T open(String advertType, Class<T> pageClass, Consumer<Map<String, Object>> landingPage) throws Exception {
        // adEdit shapes the ad the server hands out. The test's landingPage edits run after
        // server.livePage(ad), so they are applied last. Every ad this helper shows gets
        // redPackageType 2.
        server.adEdit = ad -> {
            ad.put("advertType", advertType);
            ((Map<String, Object>) ad.get("readPackageConfig")).put("redPackageType", 2);
            server.livePage(ad);
            landingPage.accept((Map<String, Object>) ad.get("landingPage"));
        };
        // The ad is shown with heard as the host listener's log, and the returned intent builds
        // the entry page.
        SpeechVoiceEnterSloganActivity entry = Robolectric.buildActivity(SpeechVoiceEnterSloganActivity.class,
                TestAdServer.showAd(null, heard)).setup().get();
        // One second of main-looper time lets the entry page finish showing before the tap.
        idle(1000);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same instant and point make a tap on the voice image, which
        // opens the red packet and starts the ad's page.
        entry.voiceImage.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        entry.voiceImage.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        // The intent the entry page started for pageClass; the page is built from it rather than
        // launched, so the test drives each lifecycle step itself.
        Intent intent = TestAdServer.started(pageClass);
        // The entry page turned away about its centre; the page turns in from there.
        assertTrue(intent.getIntExtra("extra_center_x", -1) >= 0);
        // Only create runs here. The content view then exists for the listener, which must be in
        // place before visible so the packet's arrival and removal are recorded.
        ActivityController<T> controller = Robolectric.buildActivity(pageClass, intent).create();
        this.controller = controller;
        // The red packet of the entry page flies in over the page, into its top bar.
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        content.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // Views other than the packet are labelled too, so any extra view shows up as a
                // mismatch in flown.
                flown.add(child instanceof XlxVoiceRedPacketEnterViewGroup ? "packet in" : "view");
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                flown.add(child instanceof XlxVoiceRedPacketEnterViewGroup ? "packet out" : "view out");
            }
        });
        // Making the page visible runs its turn-in and the packet's flight: about 2 s of clock.
        return controller.start().postCreate(null).resume().visible().get();
    }

    /**
     * Shows a live ad (advertType "7") whose livePageType picks the room view: the tests cast 1 to
     * LiveGuidePage, 2 to LiveAppPage and 3 to LiveImagePage.
     */
    private <T extends Activity> T openRoom(int livePageType, Class<T> pageClass) throws Exception {
        return open("7", pageClass, page -> ((Map<String, Object>) page.get("advertTypeConfig")).put("livePageType", livePageType));
    }

    /**
     * Moves the paused main looper's clock on by millis and runs every task due in that span,
     * including animation steps and delayed posts.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The id must name a TextView on the page; any other view fails the cast.
     */
    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void appRoomChatsTakesCommentsAndLikesCountsDownRewardsAndQuits() throws Exception {
        // rewardWaitSecond 10 replaces the default 2 s before the reward, and livePageType 2
        // builds the app room. The guide test shows the guide waiting for recommendShowTime
        // seconds of playback.
        SpeechVoiceLiveVideoV2Activity page = open("7", SpeechVoiceLiveVideoV2Activity.class, p -> {
            p.put("rewardWaitSecond", 10);
            Map<String, Object> config = (Map<String, Object>) p.get("advertTypeConfig");
            config.put("livePageType", 2);
            config.put("recommendShowTime", 8);
        });
        LiveAppPage room = (LiveAppPage) page.liveRoomView;
        String logId = page.adDetail.getLogId();
        // During the turn-in exactly one packet view came and went, and no other view was added to
        // the content.
        assertEquals(List.of("packet in", "packet out"), flown);
        // Checked before any wait on the server moves the clock on.
        assertTrue(page.rewardTipText.getText().toString().contains("秒领取奖励"));
        assertFalse(room.guideShown);
        // Three chat rows arrive from the server, and the first carries the tag 主播.
        TestAdServer.waitFor(() -> room.messageAdapter.items.size() == 3);
        assertEquals("主播", room.messageAdapter.items.get(0).getTag());
        // No reward has been asked for yet, because the 10 s wait has not passed.
        assertTrue(server.received("getReward").isEmpty());
        // A backlog of chat is drained into the list with each new row told to it.
        int[] told = {room.messageAdapter.getItemCount()};
        room.messageAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0] = room.messageAdapter.getItemCount();
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                told[0] += count;
            }
        });
        // The three rows are queued twice, six pending in all, so the room must drain a backlog
        // rather than a single message.
        room.pendingMessages.addAll(room.messageAdapter.items);
        room.pendingMessages.addAll(room.messageAdapter.items);
        TestAdServer.waitFor(() -> room.pendingMessages.isEmpty());
        assertEquals(room.messageAdapter.items.size(), told[0]);

        // Sending clears the input at once; the comment joins the list only after the server
        // answers.
        room.commentInput.setText("主播你好");
        room.sendView.performClick();
        assertEquals("", room.commentInput.getText().toString());
        TestAdServer.waitFor(() -> room.messageAdapter.items.stream().anyMatch(m -> m.getContent().equals("主播你好")));
        // The download button registers one downloader with the room on the server and starts the
        // page's downloader.
        room.downloadButton.performClick();
        TestAdServer.waitFor(() -> server.room(page.adDetail.getAdId()).downloaders.size() == 1);
        assertTrue(page.downloader.isDownloadStarted());
        // The room's download is the app's APK.
        TestAdServer.waitFor(page.downloader::isApkReady);
        // The saved file has the same length as the APK the server serves, so the whole body was
        // written.
        assertEquals(AdServer.adAppApk().length, new File(page.downloader.getApkPath()).length());
        room.emojiButton.performClick();
        room.emojiButton.performClick();
        // Two emoji taps show 1002 here, and pausing the page later reports them as num 2.
        assertEquals("1002", room.upCountText.getText().toString());

        // The reward is heard once the wait ends: one entry carrying the page's logId and 0.5.
        TestAdServer.waitFor(() -> !heard.isEmpty());
        assertEquals(List.of("reward " + logId + " 0.5"), heard);
        // One checkLive request was made; by now the guide has been shown and the close button is
        // visible.
        assertEquals(1, server.received("checkLive").size());
        assertTrue(room.guideShown);
        assertEquals(View.VISIBLE, page.closeView.getVisibility());
        // A CountdownDialog comes with the reward; it is dismissed before the page's texts are
        // read.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CountdownDialog);
        ShadowDialog.getLatestDialog().dismiss();
        // The reward tip gives way to the amount, which fades before the tip comes back.
        assertEquals("奖励 +0.5", page.rewardHintText.getText().toString());
        idle(2500);
        assertEquals(View.INVISIBLE, page.rewardHintText.getVisibility());
        assertEquals(View.VISIBLE, page.rewardTipText.getVisibility());

        // Closing finishes the page. The like report is awaited after the pause, and "close"
        // follows the reward in heard.
        page.closeView.performClick();
        assertTrue(page.isFinishing());
        controller.pause();
        TestAdServer.waitFor(() -> !server.received("reportLikeCount").isEmpty());
        assertTrue(server.received("reportLikeCount").get(0).body.toString().contains("\"num\":2"));
        assertEquals(List.of("reward " + logId + " 0.5", "close"), heard);
    }

    @Test
    public void aStreamThatFailsOffersRetryOneThatEndsPlaysThreeTimesAndExitClosesTheAd() throws Exception {
        // The first clip fails 500 ms into playback with an IO error, so the 800 ms idle passes
        // it.
        clip.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        SpeechVoiceLiveVideoV2Activity page = openRoom(2, SpeechVoiceLiveVideoV2Activity.class);
        idle(800);
        LoadFailedDialog dialog = page.loadFailedDialog;
        assertTrue(dialog.isShowing());
        // The failure is also uploaded to the server with errorCode 2001 in its text.
        TestAdServer.waitFor(() -> server.received("uploadError").stream().anyMatch(r -> r.body.toString().contains("live url play failure errorCode = 2001")));
        // Loaded again, the stream plays to its end: it is played again twice, then offered again.
        clip = new ShadowMediaPlayer.MediaInfo(1000, 100);
        // Tapping c3 hides the dialog and counts the first retry.
        dialog.findViewById(R.id.c3).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, page.retryCount);
        // Each end of the 1 s stream plays it again until retryCount reaches 3, when the dialog
        // shows once more.
        TestAdServer.waitFor(dialog::isShowing);
        assertEquals(3, page.retryCount);
        // Tapping Y2 finishes the page, and the host hears only "close", with no reward.
        dialog.findViewById(R.id.Y2).performClick();
        assertEquals(List.of("close"), heard);
        assertTrue(page.isFinishing());
    }

    @Test
    public void guidePageOpensItsGuideOnTimeAndSendsPhrasesAndEmojis() throws Exception {
        SpeechVoiceLiveVideoV2Activity page = open("7", SpeechVoiceLiveVideoV2Activity.class, p -> {
            Map<String, Object> config = (Map<String, Object>) p.get("advertTypeConfig");
            config.put("livePageType", 1);
            config.put("recommendShowTime", 8);
        });
        LiveGuidePage room = (LiveGuidePage) page.liveRoomView;
        // The guide stays hidden until the played time, playedOffset plus the player's position,
        // reaches the 8 s set by recommendShowTime.
        assertEquals(View.GONE, room.guideView.getVisibility());
        TestAdServer.waitFor(() -> room.guideView.getVisibility() == View.VISIBLE);
        assertTrue(page.playedOffset + page.videoPlayer.getCurrentPosition() >= 8000);
        room.quitButton.performClick();
        assertEquals(View.GONE, room.guideView.getVisibility());

        // The phrase button opens a popup. Its list is measured and laid out by hand so
        // RecyclerView creates row views to click.
        room.phraseButton.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView phrases = popup.getContentView().findViewById(R.id.rv_phrases);
        phrases.measure(0, 0);
        phrases.layout(0, 0, 1080, 1000);
        // Row 1's send posts its phrase as the first postComment and closes the popup.
        phrases.getChildAt(1).findViewById(R.id.tv_send).performClick();
        assertFalse(popup.isShowing());

        // emoji_entry opens the panel. Its third item puts 👍 in the input, and sending hides the
        // panel and posts the second comment.
        page.findViewById(R.id.emoji_entry).performClick();
        assertTrue(room.emojiPanel.panelView.getVisibility() == View.VISIBLE);
        RecyclerView emojis = (RecyclerView) room.emojiPanel.panelView;
        emojis.measure(0, 0);
        emojis.layout(0, 0, 1080, 600);
        emojis.getChildAt(2).performClick();
        assertEquals("👍", room.commentInput.getText().toString());
        room.sendView.performClick();
        assertEquals(View.GONE, room.emojiPanel.panelView.getVisibility());
        // Both postComment requests arrive, in the order sent.
        TestAdServer.waitFor(() -> server.received("postComment").size() == 2);
        assertTrue(server.received("postComment").get(0).body.toString().contains("怎么下载？"));
        assertTrue(server.received("postComment").get(1).body.toString().contains("👍"));
    }

    @Test
    public void imagePageShowsEachNewDownload() throws Exception {
        SpeechVoiceLiveVideoV2Activity page = openRoom(3, SpeechVoiceLiveVideoV2Activity.class);
        LiveImagePage room = (LiveImagePage) page.liveRoomView;
        // The download count text has a trailing space, so the exact string "20 " is matched.
        TestAdServer.waitFor(() -> "20 ".equals(room.downloadCountText.getText().toString()));
        // A download shows once the join notice of the first viewer has gone.
        TestAdServer.waitFor(() -> !room.isAnimating(room.joinAnimator));
        // No new viewer for the next polls, so no join notice takes the slot.
        server.room(page.adDetail.getAdId()).polls.set(0);
        // One more downloader on the server makes a later poll show 21 and the download hint.
        server.room(page.adDetail.getAdId()).downloaders.add("小王");
        TestAdServer.waitFor(() -> "21 ".equals(room.downloadCountText.getText().toString()));
        // The join icon stays fully opaque while the download hint shows.
        assertEquals(1f, room.joinIconView.getAlpha(), 0f);
        assertEquals("下载【好看短剧】x", room.downloadHintText.getText().toString());
    }

    @Test
    public void goodsRoomFliesItsGoodsInOpensItsPanelAndListAndRewards() throws Exception {
        // advertType "9" builds the goods room with the default landing settings.
        SpeechVoiceLiveVideoH5Activity page = open("9", SpeechVoiceLiveVideoH5Activity.class, p -> { });
        // goodsShown turns true once the goods have flown in, and the count reads 3.
        TestAdServer.waitFor(() -> page.goodsShown);
        assertEquals("3", page.goodsCountText.getText().toString());
        // Two more seconds bring up the accessory popup with the first goods' title.
        idle(2000);
        assertEquals(View.VISIBLE, page.accessoryPopupView.getVisibility());
        assertEquals("短剧会员月卡", text(page, R.id.xlx_voice_h5_accessory_title));
        // The chat comes in its own answer, which may follow the goods'.
        TestAdServer.waitFor(() -> page.messageAdapter.items.size() == 3);
        // The reward is the only thing heard so far, and its CountdownDialog is dismissed before
        // the panel opens.
        TestAdServer.waitFor(() -> heard.size() == 1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CountdownDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // The mall button shows the overlay and loads the server's shop page in the panel's web
        // view.
        page.findViewById(R.id.xlx_voice_h5_mall).performClick();
        assertEquals(View.VISIBLE, page.overlayView.getVisibility());
        assertEquals(server.url() + "live/shop", shadowOf((android.webkit.WebView) page.findViewById(R.id.xlx_voice_h5_web)).getLastLoadedUrl());
        // Back closes the panel; 500 ms of clock lets it finish before the overlay reads GONE.
        page.onBackPressed();
        idle(500);
        assertEquals(View.GONE, page.overlayView.getVisibility());
        assertFalse(page.panelHelper.isOpen());

        page.findViewById(R.id.xlx_voice_h5_goods).performClick();
        // The goods button starts the list sheet with the room's three accessories in its intent.
        Intent listIntent = TestAdServer.started(SpeechVoiceLiveMallListActivity.class);
        LiveVideoAccessory goods = listIntent.getParcelableExtra("extra_goods_data");
        assertEquals(3, goods.getAccessoryList().size());
        // Without the room's list the sheet asks the server for it.
        listIntent.removeExtra("extra_goods_data");
        // Built without the goods extra, the sheet fills its three rows from the server, and its
        // title counts them.
        SpeechVoiceLiveMallListActivity list = Robolectric.buildActivity(SpeechVoiceLiveMallListActivity.class, listIntent).setup().get();
        TestAdServer.waitFor(() -> list.adapter.items.size() == 3);
        assertEquals("直播间商品（3）", list.titleText.getText().toString());
        RecyclerView rows = list.findViewById(R.id.xlx_voice_mall_list);
        // The rows are laid out so child views exist; buying row 1 opens the web page with
        // goods=1.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1000);
        rows.getChildAt(1).findViewById(R.id.xlx_voice_good_buy).performClick();
        Intent web = TestAdServer.started(SpeechWebViewActivity.class);
        assertEquals(server.url() + "live/shop?goods=1", web.getStringExtra("extra_url"));
    }

    @Test
    public void goodsRoomRetriesAnEndedStreamThenFailsAndQuittingUnrewardedAsksFirst() throws Exception {
        // Every player gets a 1 s clip, so the stream ends rather than fails.
        clip = new ShadowMediaPlayer.MediaInfo(1000, 100);
        SpeechVoiceLiveVideoH5Activity page = open("9", SpeechVoiceLiveVideoH5Activity.class, p -> {
            // A 60 s reward wait keeps the reward out of reach during the test, and the close
            // button shows after 1 s.
            p.put("rewardWaitSecond", 60);
            p.put("closeButtonConfig", Map.of("buttonIsShow", 1, "showWaitSecond", 1));
        });
        TestAdServer.waitFor(() -> page.loadFailedDialog != null && page.loadFailedDialog.isShowing());
        // The stream ended three times: played again twice, then the failure is offered.
        assertEquals(3, page.retryCount);
        // An ended stream is not uploaded as an error, unlike the failing one in the earlier test.
        // The timeout tip shows alongside the dialog.
        assertTrue(server.received("uploadError").isEmpty());
        assertEquals(View.VISIBLE, page.timeoutTipView.getVisibility());
        page.loadFailedDialog.dismiss();

        // Closing before the reward first asks through a NotGetRewardDialog, and leaving through
        // it sends only "close".
        page.closeView.performClick();
        Dialog quit = ShadowDialog.getLatestDialog();
        assertTrue(quit instanceof NotGetRewardDialog);
        assertEquals("确定离开直播间吗？", ((NotGetRewardDialog) quit).titleView.getText().toString());
        ((NotGetRewardDialog) quit).exitButton.performClick();
        assertEquals(List.of("close"), heard);
    }

    @Test
    public void mallIntroBringsItsGoodsInStagesReportsQuartersAndOpensTheShopAtTheEnd() throws Exception {
        // advertType "10" opens the mall introduction page.
        SpeechVoiceTiktokMallIntroduceActivity page = open("10", SpeechVoiceTiktokMallIntroduceActivity.class, p -> { });
        // Animation frames do not move the clock on their own, so no wait jumps over a stage.
        ShadowChoreographer.setPaused(true);
        String logId = page.advertDetail.getLogId();
        // Past 5 s the goods card slides in; past 9 s the buy button bounces in (buyBtnAnimatorType 1).
        TestAdServer.waitFor(() -> page.livePanelHolder.animationStage == 1);
        assertEquals(View.VISIBLE, page.livePanelHolder.goodsCardLayout.getVisibility());
        assertEquals(View.GONE, page.livePanelHolder.buyButtonLayout.getVisibility());
        TestAdServer.waitFor(() -> page.livePanelHolder.animationStage == 3);
        assertEquals(View.VISIBLE, page.livePanelHolder.buyButtonLayout.getVisibility());
        // At stage 3 the goods info view is gone while the buy button shows.
        assertEquals(View.GONE, page.livePanelHolder.goodsInfoView.getVisibility());
        TestAdServer.waitFor(() -> !heard.isEmpty());
        assertEquals(List.of("reward " + logId + " 0.5"), heard);
        // By the time five play reports have reached the server, the shop page has been started at
        // the server's shop address.
        TestAdServer.waitFor(() -> server.received("reportPlayEvent").size() == 5);
        Intent shop = TestAdServer.started(SpeechWebViewActivity.class);
        assertEquals(server.url() + "live/shop", shop.getStringExtra("extra_url"));
    }

    @Test
    public void mallIntroThatCannotPlaySaysSoAndLetsTheUserLeave() throws Exception {
        // The clip fails at 300 ms, so the 600 ms idle passes it.
        clip.scheduleErrorAtOffset(300, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        SpeechVoiceTiktokMallIntroduceActivity page = open("10", SpeechVoiceTiktokMallIntroduceActivity.class, p -> { });
        idle(600);
        // The failure is shown as a toast, the close layout becomes visible, and the top mark
        // fragment still exists.
        assertEquals("视频加载失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, page.findViewById(R.id.xlx_voice_layout_close).getVisibility());
        assertNotNull(page.topMarkFragment);
    }
}
