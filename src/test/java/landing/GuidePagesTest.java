/*
 * Covers two landing pages outside the red-packet flow, building each the way the code that opens
 * it does. The first test goes from the host's main activity through its reward-video screen with
 * debug mode on. It picks the question ad type, opens the packet, answers the question, starts the
 * download and closes through the top bar, then checks that the page, the ad screen and the host's
 * Dart channel all see the ad end. The second test builds landing details by hand and flings
 * upward on the swipe-up guide to open the ad url.
 */
package landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.app.quickLook.MainActivity;
import com.app.quickLook.RewardVideoActivity2;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.ui.activity.enter.SpeechVoiceEnterSloganActivity;
import com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.SpeechVoiceDuplicatesExcludeQuestionLandingActivity;
import com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.SpeechVoiceMultipleExternalGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import adserver.AdServer;
import adserver.TestAdServer;
import app.dialog.ChoiceQuestionDialog;
import app.dialog.ConfirmDialog;
import app.util.GsonUtils;
import speech.ad.AdManager;

/**
 * The duplicates-question download page, as the app opens it for debug mode's question ad, and
 * the swipe-up guide, opened only by other pages' code, with the landing details the ad server
 * stand-in hands out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuidePagesTest {

    /**
     * Serves a type-3 ad and turns its landing page map into typed LandingPageDetails through a
     * Gson round trip. The page map is copied before advertDetails is put in. Without the copy,
     * the ad would hold its own landingPage and that map would hold the ad, a cycle that
     * serialization would follow forever.
     */
    @SuppressWarnings("unchecked")
    private LandingPageDetails details(LandingFlow flow) {
        Map<String, Object> ad = flow.server.newAd("slot", "u1", "3");
        ad.put("packageName", "com.example.adapp");
        Map<String, Object> page = new HashMap<>((Map<String, Object>) ad.get("landingPage"));
        page.put("adUrl", "https://ad.example/app");
        page.put("advertDetails", ad);
        return GsonUtils.gson.fromJson(GsonUtils.gson.toJson(page), LandingPageDetails.class);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theQuestionAdOfDebugModeAsksOnceDownloadsAndItsTopBarEndsTheAd() throws Exception {
        LandingFlow flow = new LandingFlow();
        // The red packet is set to type 2 so that it is opened by holding it, as LandingFlow does.
        flow.server.adEdit = ad -> ((Map<String, Object>) ad.get("readPackageConfig")).put("redPackageType", 2);
        // Debug mode is shared state, so the finally block always turns it off again for later
        // tests.
        AdManager.Holder.INSTANCE.config.setDebug(true);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The host opens the reward video the way its Dart side would, and the next started
            // activity is the ad screen.
            main.getFlutterEngine().getDartExecutor().callFromDart("activity", "openRewardVideo", null);
            RewardVideoActivity2 adScreen = Robolectric.buildActivity(RewardVideoActivity2.class, shadowOf(main).getNextStartedActivity()).setup().get();
            // In debug mode the ad screen first asks for an ad type through this dialog.
            TestAdServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
            ConfirmDialog types = (ConfirmDialog) ShadowDialog.getLatestDialog();
            // Its buttons pick types 1 and 2; the question ad is a later type.
            types.clickListener.onClick(types, Integer.parseInt(AdServer.QUESTION_TYPE) - 1);
            // The packet is opened on the entry page that the ad screen started, not on a freshly
            // shown ad.
            Intent opened = flow.openPacket(TestAdServer.started(SpeechVoiceEnterSloganActivity.class), SpeechVoiceDuplicatesExcludeQuestionLandingActivity.class);
            // The page claims no reward: the entry page did.
            TestAdServer.waitFor(() -> flow.server.received("getReward").size() == 1);
            SpeechVoiceDuplicatesExcludeQuestionLandingActivity page = Robolectric.buildActivity(SpeechVoiceDuplicatesExcludeQuestionLandingActivity.class, opened).setup().get();
            Dialog question = ShadowDialog.getLatestDialog();
            assertTrue(question instanceof ChoiceQuestionDialog && question.isShowing());
            // Answering yes is what sends the answer event that the test waits for.
            question.findViewById(R.id.xlx_voice_question_yes).performClick();
            TestAdServer.waitFor(() -> flow.server.received("reportEvent").stream().anyMatch(r -> r.body.toString().contains("duplicates_exclude_question_answer")));
            assertEquals("好看短剧 天天有奖", ((TextView) page.findViewById(R.id.page_introduce)).getText().toString());
            LandingFlow.idle(1000);
            // Pressing the action switcher starts the download.
            page.findViewById(R.id.action_switcher).performClick();
            assertTrue(page.downloader.isDownloadStarted());
            // Only one question dialog was ever shown across the whole run, so the question is
            // asked once.
            assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ChoiceQuestionDialog).count());

            // The top bar's close shows after its wait and ends the ad.
            LandingFlow.idle(3000);
            LandingFlow.screenshot(page.getWindow(), "landing-duplicates-question");
            page.findViewById(R.id.xlx_voice_tv_close).performClick();
            // Closing the top bar finishes both activities and sends onAdClose to the Dart side.
            assertTrue(page.isFinishing());
            assertTrue(adScreen.isFinishing());
            assertTrue(main.getFlutterEngine().getDartExecutor().getSentToDart().contains("video_native_view_channel_ad#onAdClose:null"));
        } finally {
            AdManager.Holder.INSTANCE.config.setDebug(false);
        }
    }

    @Test
    public void anUpwardFlingOnTheGuideOpensTheAdsPage() throws Exception {
        LandingPageDetails details = details(new LandingFlow());
        // The guide reads the details and its swipe-up config from the intent extras, as the other
        // pages pass them.
        SpeechVoiceMultipleExternalGuideActivity page = Robolectric.buildActivity(SpeechVoiceMultipleExternalGuideActivity.class,
                new Intent().putExtra("extra_landing_page_details", details)
                        .putExtra("extra_page_info", details.getAdvertTypeConfig().getSwipeUpGuideConfig())).setup().get();
        LandingFlow.screenshot(page.getWindow(), "landing-external-guide");
        assertEquals("上滑查看详情", ((TextView) page.findViewById(R.id.xlx_voice_swipe_url_tip)).getText().toString());

        View content = page.findViewById(android.R.id.content);
        long t = SystemClock.uptimeMillis();
        // A 1000-pixel upward drag in 40 ms counts as a fling.
        content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 1500, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 500, 1000, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 500, 500, 0));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The fling opens the adUrl set in details() in a view intent.
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://ad.example/app", opened.getDataString());
    }
}
