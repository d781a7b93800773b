/*
 * Tests the entry page where the user holds the voice image to read a slogan. It covers three
 * cases: an edited red packet config that leads to a reward, a too-short silent reading that is
 * rejected, and a denied microphone permission. Each test loads and shows an ad as a host would,
 * using a shared TestAdServer and the Heard listener. It then presses the image with raw touch
 * events and checks what the server received, what the listener heard and what the page shows.
 */
package com.meltara.speech.voicereadsdk.ui.activity.enter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.meltara.speech.voicereadsdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import adserver.TestAdServer;
import speech.ad.AdManager;

@RunWith(RobolectricTestRunner.class)
public class SpeechVoiceEnterSloganActivityTest {
    private TestAdServer server;
    /**
     * Records listener callbacks as strings; the first test expects exactly one "reward logId
     * amount" entry.
     */
    private final TestAdServer.Heard heard = new TestAdServer.Heard();

    @Before
    public void setUp() throws Exception {
        server = TestAdServer.get();
    }

    /** Loads and shows an ad through AdManager, as a host does, and opens its entry page. */
    private SpeechVoiceEnterSloganActivity open() throws Exception {
        SpeechVoiceEnterSloganActivity page = Robolectric.buildActivity(SpeechVoiceEnterSloganActivity.class,
                TestAdServer.showAd(null, heard)).setup().get();
        // One second of looper time lets the page's posted start-up work run before the first
        // press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return page;
    }

    /**
     * Sends one event at (10, 10) inside the image with down time and event time both set to now;
     * down and up are separate calls, so a test can wait or check between them.
     */
    private static void press(SpeechVoiceEnterSloganActivity page, int action) {
        long now = SystemClock.uptimeMillis();
        page.voiceImage.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void holdingAnOpenPacketOpensItAndRewards() throws Exception {
        // Sets redPackageType to 2 in the served ad's read package config before the page loads
        // that ad.
        server.adEdit = ad -> ((Map<String, Object>) ad.get("readPackageConfig")).put("redPackageType", 2);
        SpeechVoiceEnterSloganActivity page = open();
        String logId = page.advertDetails.getLogId();
        // Both the red_packet_page_view event and exactly one view report must reach the server
        // before the press.
        TestAdServer.waitFor(() -> server.received("reportEvent").stream().anyMatch(r -> r.body.toString().contains("red_packet_page_view")));
        TestAdServer.waitFor(() -> server.received("reportView").size() == 1);

        press(page, MotionEvent.ACTION_DOWN);
        // While the image is held, the button label is fully hidden (alpha 0).
        assertEquals(0f, page.buttonText.getAlpha(), 0f);
        press(page, MotionEvent.ACTION_UP);
        TestAdServer.waitFor(() -> server.verified.contains(logId));
        // Advancing three seconds lets the page's delayed steps run before the listener is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestAdServer.waitFor(() -> !heard.isEmpty());
        // Exactly one reward is heard, carrying this ad's log id and the amount 0.5.
        assertEquals(List.of("reward " + logId + " 0.5"), heard);
        assertTrue(page.tipText.getText().toString().endsWith("恭喜获得红包奖励"));
    }

    @Test
    public void aSilentReadingIsRejectedAndCanBeReadAgain() throws Exception {
        SpeechVoiceEnterSloganActivity page = open();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With the permission granted but a silent microphone, a 300 ms hold is still sent for
        // verification and is rejected.
        TestAdServer.microphone(false);
        press(page, MotionEvent.ACTION_DOWN);
        Thread.sleep(300);
        press(page, MotionEvent.ACTION_UP);
        // Polls until the verify request has been seen and the image is enabled again, which is
        // what lets the user read again.
        TestAdServer.waitFor(() -> !server.received("verifyVoice").isEmpty() && page.voiceImage.isEnabled());
        assertEquals("按住时间太短，请读完再松手", page.waitingTipText.getText().toString());
        assertTrue(server.verified.isEmpty());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void readingWithoutTheMicrophoneExplainsThePermission() throws Exception {
        SpeechVoiceEnterSloganActivity page = open();
        // With the permission denied, the press shows an explanation dialog instead of recording;
        // clicking c3 dismisses it, and the page then requests RECORD_AUDIO.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        press(page, MotionEvent.ACTION_DOWN);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("麦克风授权", ((TextView) dialog.findViewById(R.id.d5)).getText().toString());
        dialog.findViewById(R.id.c3).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
    }
}
