/*
 * Runs the voice-read ad end to end against TestAdServer. The reward screen requests an ad, the
 * SDK launches its slogan screen, and simulated touches record speech that the server verifies.
 * The reward then reaches Dart, the reward screen's result and finally the locked tube episode.
 * The steps must run in this order because each one waits on what the step before started: the
 * slogan intent exists only after the reward screen is set up, verification only after the
 * release, and the episode moves only after the result is delivered. idleFor advances the paused
 * main looper's clock, while TestAdServer.waitFor polls for work done elsewhere.
 */
package com.app.quickLook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.app.littleShadow.R;
import com.app.quickLook.video.DramaTabFragment;
import com.app.quickLook.video.KSTubeFragment;
import com.kwad.sdk.api.PlaceholderPage;
import com.meltara.speech.voicereadsdk.ui.activity.enter.SpeechVoiceEnterSloganActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import adserver.TestAdServer;
import app.util.SpeechPrefs;
import io.flutter.embedding.engine.dart.DartExecutor;
import redpacket.ui.RedPacketReadPresenter;
import speech.ad.AdManager;

/**
 * The voice ad as the app runs it: started with the app, loaded and shown by the reward screen a
 * locked tube episode opens, read and verified, rewarded to Dart and the episode, then closed.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceAdFlowTest {
    /**
     * Shared for the whole test; its adEdit hook lets a test change the ad map before it is
     * served.
     */
    private TestAdServer server;
    private MainActivity main;
    private DartExecutor dart;

    @Before
    public void setUp() throws Exception {
        server = TestAdServer.get();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = main.getFlutterEngine().getDartExecutor();
    }

    @Test
    public void theSdkStartsWithTheApp() {
        // The SDK singleton must be initialised with the application context, not an activity, and
        // with the voice app id.
        AdManager manager = AdManager.Holder.INSTANCE;
        assertTrue(manager.initialized);
        assertEquals(RuntimeEnvironment.getApplication(), manager.context);
        assertEquals("YOUR_VOICE_APP_ID", manager.config.getAppId());
    }

    @Test
    public void aReadRedPacketUnlocksTheLockedEpisode() throws Exception {
        dart.callFromDart("activity", "openDramaDetail", null);
        DramaDetailActivity detail = Robolectric.buildActivity(DramaDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DramaTabFragment tab = (DramaTabFragment) detail.getSupportFragmentManager().getFragments().get(0);
        KSTubeFragment tube = (KSTubeFragment) tab.getChildFragmentManager().findFragmentById(R.id.fl_container);
        PlaceholderPage tubePage = ((PlaceholderPage.PageFragment) tube.getChildFragmentManager().findFragmentById(R.id.fl_container)).getPage();

        tubePage.play(200);
        // The reward screen is started for result, so its result code can later be handed back to
        // the detail activity through receiveResult.
        Intent adIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        ActivityController<RewardVideoActivity2> adScreen = Robolectric.buildActivity(RewardVideoActivity2.class, adIntent).setup();
        Intent sloganIntent = TestAdServer.started(SpeechVoiceEnterSloganActivity.class);
        // The first ad request must name the default slot as its resourceId.
        assertEquals("YOUR_DEFAULT_AD_SLOT_ID", server.received("distributeAdvert").get(0).string("resourceId"));

        SpeechVoiceEnterSloganActivity page = Robolectric.buildActivity(SpeechVoiceEnterSloganActivity.class, sloganIntent).setup().get();
        // One second of looper time lets the slogan screen finish setting up, so the voice image
        // is enabled and the ready tip is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(page.voiceImage.isEnabled());
        assertEquals("按住红包开始朗读", page.waitingTipText.getText().toString());

        // The permission and the fake microphone are set before the press, so the down touch can
        // start listening.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TestAdServer.microphone(true);
        touch(page, MotionEvent.ACTION_DOWN);
        assertEquals("正在聆听，读完请松手", page.waitingTipText.getText().toString());
        // Real wall-clock time, not looper time, passes between press and release.
        Thread.sleep(800);
        touch(page, MotionEvent.ACTION_UP);
        // Verification is counted on the server; the five looper seconds that follow let the
        // screen handle the result before Dart is polled.
        TestAdServer.waitFor(() -> server.verified.size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TestAdServer.waitFor(() -> dart.getSentToDart().stream().anyMatch(s -> s.startsWith("video_native_view_channel_ad#onRewardVerify")));
        // The slot names no user: the ad's trackId is the user the device's login named.
        String user = SpeechPrefs.getPrefs().getString("key_user_id", "?");
        assertTrue(dart.getSentToDart().stream().anyMatch(s -> s.contains("onRewardVerify") && s.contains("trackId=" + user)));
        assertEquals("验证成功", page.waitingTipText.getText().toString());
        // Exactly one getReward call: a repeated reward request would fail here.
        assertEquals(1, server.received("getReward").size());
        assertEquals(Activity.RESULT_OK, shadowOf(adScreen.get()).getResultCode());

        // Closing asks for confirmation. Clicking Y2 in the dialog finishes both the slogan screen
        // and the reward screen, and sends onAdClose with a null argument.
        page.closeButton.performClick();
        Dialog quit = ShadowDialog.getLatestDialog();
        quit.findViewById(R.id.Y2).performClick();
        assertTrue(page.isFinishing());
        assertTrue(adScreen.get().isFinishing());
        assertTrue(dart.getSentToDart().contains("video_native_view_channel_ad#onAdClose:null"));

        // Robolectric does not pass results between activities that are built separately, so the
        // result is delivered by hand. The locked episode at 200 then becomes current, and Dart
        // gets onDPAdPlayComplete.
        shadowOf(detail).receiveResult(adIntent, shadowOf(adScreen.get()).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, tubePage.getCurrent().position);
        assertTrue(dart.getSentToDart().contains("activity#onDPAdPlayComplete:onDPAdPlayComplete"));
    }

    @Test
    public void thePlainRewardScreenSendsTheRewardToDart() throws Exception {
        // Sets redPackageType to 2 in the served ad; on this path onRewardVerify arrives on the
        // activity channel, not on the ad view channel.
        server.adEdit = ad -> ((Map<String, Object>) ad.get("readPackageConfig")).put("redPackageType", 2);
        dart.callFromDart("activity", "openPlainRewardVideo", null);
        Robolectric.buildActivity(RewardVideoActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        SpeechVoiceEnterSloganActivity page = Robolectric.buildActivity(SpeechVoiceEnterSloganActivity.class,
                TestAdServer.started(SpeechVoiceEnterSloganActivity.class)).setup().get();
        // The plain reward screen asks for the reward slot, not the default one.
        assertTrue(server.received("distributeAdvert").stream().anyMatch(r -> r.string("resourceId").equals("YOUR_REWARD_AD_SLOT_ID")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A press and release with no pause or permission setup; the test only requires
        // onRewardVerify to reach Dart.
        touch(page, MotionEvent.ACTION_DOWN);
        touch(page, MotionEvent.ACTION_UP);
        TestAdServer.waitFor(() -> dart.getSentToDart().stream().anyMatch(s -> s.startsWith("activity#onRewardVerify")));
    }

    @Test
    public void aReadRedPacketWithASloganButNoPlayerStillSucceeds() throws Exception {
        server.adEdit = ad -> {
            Map<String, Object> packet = (Map<String, Object>) ad.get("readPackageConfig");
            packet.put("redPackageType", 2);
            // The slogan URL points at the test server, so this ad carries a slogan.
            packet.put("sloganVoiceUrl", server.url() + "files/voice.wav");
        };
        dart.callFromDart("activity", "openPlainRewardVideo", null);
        Robolectric.buildActivity(RewardVideoActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        SpeechVoiceEnterSloganActivity page = Robolectric.buildActivity(SpeechVoiceEnterSloganActivity.class,
                TestAdServer.started(SpeechVoiceEnterSloganActivity.class)).setup().get();
        // The read presenter allows no player; the slogan is then not played.
        ((RedPacketReadPresenter) page.readController.flows.get(1)).audioStrategy = null;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(page, MotionEvent.ACTION_DOWN);
        touch(page, MotionEvent.ACTION_UP);
        TestAdServer.waitFor(() -> dart.getSentToDart().stream().anyMatch(s -> s.startsWith("activity#onRewardVerify")));
        // The screen must still show the success tip even though no slogan was played.
        assertEquals("验证成功", page.waitingTipText.getText().toString());
    }

    private static void touch(SpeechVoiceEnterSloganActivity page, int action) {
        // Down time and event time are both now, giving a single-pointer press or release at (10,
        // 10) with no meta state.
        long now = SystemClock.uptimeMillis();
        page.voiceImage.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }
}
