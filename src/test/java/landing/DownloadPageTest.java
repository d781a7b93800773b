/*
 * Drives the download landing page that a type-1 ad reaches once its red packet is opened. open()
 * edits the served ad so that its material asks for the landing page and sets the reward wait,
 * then builds the page from the entry page's outgoing intent. The tests advance the main looper
 * and read the listener calls that LandingFlow records. They cover three cases: the top bar
 * rewarding and then offering an awarded quit, the action button starting a download whose
 * listener is dropped on destroy, and an early close that shows a stay dialog and freezes the
 * countdown.
 */
package landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.landing3.DownloadLandingActivity;
import com.meltara.speech.voicereadsdk.ui.fragment.TopMarkFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import app.dialog.AwardedQuitDialog;
import app.dialog.NotGetRewardDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadPageTest {
    /**
     * These three fields are set by open(), which every test must call first.
     */
    private LandingFlow flow;
    private ActivityController<DownloadLandingActivity> controller;
    private DownloadLandingActivity page;

    /** A type-1 ad whose material asks for its landing page, rewarded after rewardSecond. */
    @SuppressWarnings("unchecked")
    private void open(int rewardSecond) throws Exception {
        flow = new LandingFlow();
        // The edit runs on the ad map before it is served, so the flags land in the landing page
        // that the entry page forwards.
        Intent opened = flow.openPacket(ad -> {
            ad.put("packageName", "com.example.adapp");
            Map<String, Object> page = (Map<String, Object>) ad.get("landingPage");
            ((Map<String, Object>) page.get("materialConfig")).put("isShowLadingPage", 1);
            page.put("rewardWaitSecond", rewardSecond);
        }, DownloadLandingActivity.class);
        // The outgoing intent must already carry a background image url.
        assertTrue(opened.getStringExtra("extra_background_url").endsWith("poster0.png"));
        controller = Robolectric.buildActivity(DownloadLandingActivity.class, opened).setup();
        page = controller.get();
    }

    private TopMarkFragment topBar() {
        return (TopMarkFragment) page.getSupportFragmentManager().findFragmentById(R.id.top_mark_container);
    }

    @Test
    public void theTopBarCountsDownRewardsAndTheAwardedQuitClosesTheAd() throws Exception {
        open(5);
        LandingFlow.screenshot(page.getWindow(), "landing-download-page");
        // Nothing is heard before time passes, and the close layout stays hidden until later.
        assertEquals(List.of(), flow.heard);
        assertEquals(View.GONE, page.findViewById(R.id.xlx_voice_layout_close).getVisibility());
        LandingFlow.idle(2500);
        // This polls until the listener records a call instead of trusting the looper step alone.
        adserver.TestAdServer.waitFor(() -> !flow.heard.isEmpty());
        // The reward report carries the ad's log id and the amount 0.5.
        assertEquals(List.of("reward " + page.advertDetails.getLogId() + " 0.5"), flow.heard);
        assertTrue(topBar().isGetReward());

        // One more second makes the close control visible.
        LandingFlow.idle(1000);
        View close = page.findViewById(R.id.xlx_voice_tv_close);
        assertEquals(View.VISIBLE, page.findViewById(R.id.xlx_voice_layout_close).getVisibility());
        close.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AwardedQuitDialog && dialog.isShowing());
        ((AwardedQuitDialog) dialog).exitButton.performClick();
        // Only the last heard entry is checked, because the reward was heard earlier.
        assertEquals("close", flow.heard.get(flow.heard.size() - 1));
    }

    @Test
    public void theButtonStartsTheDownloadAndTheListenerGoesWithThePage() throws Exception {
        open(2);
        page.textSwitcher.performClick();
        assertTrue(page.advertDownloader.isDownloadStarted());
        // While the page lives, its controller is registered as a download listener.
        assertTrue(page.advertDownloader.listeners.contains(page.pageController));
        // Running the lifecycle through destroy must unregister it.
        controller.pause().stop().destroy();
        assertFalse(page.advertDownloader.listeners.contains(page.pageController));
    }

    @Test
    public void closingBeforeTheRewardAsksToStayAndHoldsTheCountdown() throws Exception {
        // A 10-second wait means 3.5 seconds in is still before the reward.
        open(10);
        LandingFlow.idle(3500);
        page.findViewById(R.id.xlx_voice_tv_close).performClick();
        NotGetRewardDialog dialog = (NotGetRewardDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.titleView).getText().toString().contains("0.5元"));
        // While the stay dialog shows, the top bar's remaining time must not move over three more
        // seconds.
        long left = topBar().getRewardSurplusMills();
        LandingFlow.idle(3000);
        assertEquals(left, topBar().getRewardSurplusMills());

        dialog.exitButton.performClick();
        // Exiting from this dialog reports only a close, with no reward.
        assertEquals(List.of("close"), flow.heard);
    }
}
