/*
 * Exercises the media introduce page that follows the entry page. It covers posters with a
 * voice-over, video that buffers and loops, and the card fragments picked by advert type and card
 * mode. Each test edits the served ad through server.adEdit, opens the red packet on the entry
 * page and builds the media page from the Intent it started. It then moves the main looper clock
 * so the shadowed MediaPlayer plays out. Rewards, errors and close are recorded as strings,
 * reports are polled at the server, and two tests save screenshots drawn with native graphics.
 */
package com.meltara.speech.voicereadsdk.ui.activity.introduce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.component.media.video.MediaPlayerVideoPlayer;
import com.meltara.speech.voicereadsdk.component.media.video.VideoPlayerFactory;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdListener;
import com.meltara.speech.voicereadsdk.landing3.DownloadLandingActivity;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechVoiceAppInfoActivity;
import com.meltara.speech.voicereadsdk.ui.activity.enter.SpeechVoiceEnterSloganActivity;
import com.meltara.speech.voicereadsdk.ui.activity.introduce.interact.DownloadClockFragment;
import com.meltara.speech.voicereadsdk.ui.activity.introduce.interact.DownloadTagFragment;
import com.meltara.speech.voicereadsdk.ui.activity.introduce.interact.WebViewFragment;
import com.meltara.speech.voicereadsdk.ui.activity.introduce.meterial.ImageIntroduceFragment;
import com.meltara.speech.voicereadsdk.ui.activity.introduce.meterial.VideoIntroduceFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import adserver.TestAdServer;
import landing.web.LandingPageJsBridge;
import audio.AudioStrategyFactory;
import audio.MediaPlayerAudioStrategy;

/**
 * A fixed 360×640 dp xxhdpi screen and native graphics give posters and screenshots a real size
 * and real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpeechVoiceMediaIntroduceActivityTest {
    private TestAdServer server;
    private ShadowMediaPlayer.MediaInfo clip;
    private final List<String> heard = new ArrayList<>();
    /**
     * Keeps only the log id of a reward and drops the amount and track id, so tests match "reward
     * " plus the log id.
     */
    private final VoiceAdListener listener = new VoiceAdListener() {
        @Override
        public void onRewardVerify(String logId, String amount, String trackId) {
            heard.add("reward " + logId);
        }

        @Override
        public void onAdError(int code) {
            heard.add("error " + code);
        }

        @Override
        public void onAdClose() {
            heard.add("close");
        }
    };

    @Before
    public void setUp() throws Exception {
        server = TestAdServer.get();
        // The factory field is static and outlives a test, so it is cleared to make each test see
        // only the player its own page creates.
        VideoPlayerFactory.videoPlayer = null;
        // The server's clips play 3 s once prepared; preparing takes 100 ms.
        clip = new ShadowMediaPlayer.MediaInfo(3000, 100);
        // The provider reads clip each time a player asks for media, so a test that reassigns clip
        // before open changes every player the page creates.
        ShadowMediaPlayer.setMediaInfoProvider(source -> clip);
    }

    /**
     * Loads and shows an ad as a host does, opens its red packet on the entry page and follows the
     * entry page on to the media page.
     */
    private SpeechVoiceMediaIntroduceActivity open(String advertType, Consumer<Map<String, Object>> landingPage) throws Exception {
        // Applies the material page, the advert type, redPackageType 2 and then the caller's
        // landing page edits, in that order, so the caller's edits see the material page already
        // in place.
        server.adEdit = ad -> {
            server.materialPage(ad);
            ad.put("advertType", advertType);
            ((Map<String, Object>) ad.get("readPackageConfig")).put("redPackageType", 2);
            landingPage.accept((Map<String, Object>) ad.get("landingPage"));
        };
        SpeechVoiceEnterSloganActivity entry = Robolectric.buildActivity(SpeechVoiceEnterSloganActivity.class,
                TestAdServer.showAd(null, listener)).setup().get();
        // One second passes before the press, as on the entry page; the press then opens the
        // packet and starts the media page.
        idle(1000);
        long now = SystemClock.uptimeMillis();
        entry.voiceImage.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        entry.voiceImage.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        SpeechVoiceMediaIntroduceActivity page = Robolectric.buildActivity(SpeechVoiceMediaIntroduceActivity.class,
                TestAdServer.started(SpeechVoiceMediaIntroduceActivity.class)).setup().get();
        // 50 ms lets the media page's first posted work run; tests advance further for their timed
        // steps.
        idle(50);
        return page;
    }

    private static Map<String, Object> material(Map<String, Object> landingPage) {
        return (Map<String, Object>) landingPage.get("materialConfig");
    }

    /**
     * Hides the duplicate-exclusion question so it cannot pause the voice-over in tests that are
     * not about it.
     */
    private static void noQuestion(Map<String, Object> landingPage) {
        ((Map<String, Object>) landingPage.get("advertTypeConfig")).put("duplicatesExcludeQuestion", Map.of("show", false));
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void awaitReport(String eventCode) throws InterruptedException {
        TestAdServer.waitFor(() -> server.received("reportEvent").stream().anyMatch(r -> r.body.toString().contains(eventCode)));
    }

    /**
     * Draws the laid-out decor view into an ARGB bitmap of the same size and writes it as a
     * lossless PNG into target; FileOutputStream throws if that directory is missing.
     */
    private static void screenshot(Activity page, String name) throws IOException {
        View root = page.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void voiceOverMovesPostersAsksOnceAndRewardsAtTheEnd() throws Exception {
        // The page's first frames take it past 1 s: the question has stopped the voice-over.
        SpeechVoiceMediaIntroduceActivity page = open("1", landingPage -> { });
        // Advert type 1 with the default material gives the image fragment, and the question
        // dialog is already showing with the voice paused.
        assertTrue(page.mediaFragment instanceof ImageIntroduceFragment);
        LinearLayoutManager posters = (LinearLayoutManager) ((RecyclerView) page.findViewById(R.id.rv_ad_poster)).getLayoutManager();
        MediaPlayerAudioStrategy voice = (MediaPlayerAudioStrategy) AudioStrategyFactory.strategy;
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        assertFalse(voice.isPlaying());
        // Even with the voice paused, after 500 ms the subtitle shows its first line and the
        // poster list has moved to position 1.
        idle(500);
        assertEquals("看剧领红包", page.audioSubtitleView.getText().toString());
        assertEquals(1, posters.findFirstVisibleItemPosition());
        // The poster bitmap loads asynchronously, so the test polls for it before taking the
        // screenshot.
        TestAdServer.waitFor(() -> ((ImageView) posters.findViewByPosition(1)).getDrawable() != null);
        screenshot(page, "media-image-question");

        // Answering yes resumes the voice within 10 ms and sends the answer report.
        question.findViewById(R.id.xlx_voice_question_yes).performClick();
        idle(10);
        assertTrue(voice.isPlaying());
        awaitReport("duplicates_exclude_question_answer");
        // One more second moves the subtitle to the next line and the posters to position 2, and
        // in all that time only one dialog has been shown.
        idle(1000);
        assertEquals("快来下载吧", page.audioSubtitleView.getText().toString());
        assertEquals(2, posters.findFirstVisibleItemPosition());
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // The reward arrives during play; one more second brings the play-finish report, after
        // which the close layout is visible.
        TestAdServer.waitFor(() -> heard.contains("reward " + page.landingPageDetails.getAdvertDetails().getLogId()));
        idle(1000);
        awaitReport("material_page_play_finish");
        assertEquals(View.VISIBLE, page.findViewById(R.id.xlx_voice_layout_close).getVisibility());

        // An ad of type 1 only takes the card's confirm, once.
        page.findViewById(R.id.h3).performClick();
        awaitReport("material_page_click");
        // After one click the view is no longer clickable, and no activity has been started.
        assertFalse(page.findViewById(R.id.h3).isClickable());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aMaterialThatAsksForItsLandingPageGoesOnToItWithItsLastPoster() throws Exception {
        // With isShowLadingPage set to 1 and no question, play ends by starting
        // DownloadLandingActivity and finishing this page.
        SpeechVoiceMediaIntroduceActivity page = open("1", landingPage -> {
            material(landingPage).put("isShowLadingPage", 1);
            noQuestion(landingPage);
        });
        Intent next = TestAdServer.started(DownloadLandingActivity.class);
        // poster2.png is the last of the fixture's posters.
        assertTrue(next.getStringExtra("extra_background_url").endsWith("poster2.png"));
        // The reward it played for goes on with it, so the download page does not count it again.
        assertTrue(next.getBooleanExtra("extra_rewarded", false));
        assertTrue(page.isFinishing());
    }

    @Test
    public void videoBuffersThenLoopsMutedFromTheTopBar() throws Exception {
        // A 5-second preparation keeps the buffering layout visible until idle(5000) has passed.
        clip = new ShadowMediaPlayer.MediaInfo(3000, 5000);
        SpeechVoiceMediaIntroduceActivity page = open("0", landingPage -> {
            // materialType 1 selects the video fragment, and the page's player is read back from
            // the factory's static field.
            material(landingPage).put("materialType", 1);
            noQuestion(landingPage);
        });
        assertTrue(page.mediaFragment instanceof VideoIntroduceFragment);
        MediaPlayerVideoPlayer video = (MediaPlayerVideoPlayer) VideoPlayerFactory.videoPlayer;
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_buffering).getVisibility());
        idle(5000);
        assertEquals(View.GONE, page.findViewById(R.id.layout_buffering).getVisibility());
        assertTrue(video.isPlaying());

        ((CheckBox) page.findViewById(R.id.xlx_voice_cb_mute)).performClick();
        // The mute box drives the player's volume to 0; the left channel stands in for both in
        // this check.
        assertEquals(0f, shadowOf(video.player).getLeftVolume(), 0f);
        // Type 0 loops: the first loop counts as the finish, and the reward follows the time played.
        idle(3000);
        awaitReport("material_page_play_finish");
        // The player is still playing after the finish report, because the video loops.
        assertTrue(video.isPlaying());
        TestAdServer.waitFor(() -> heard.contains("reward " + page.landingPageDetails.getAdvertDetails().getLogId()));
    }

    @Test
    public void signInCardOfADownloadAdOpensItsAppInfoPage() throws Exception {
        // Advert type 3 with pageCardMode 202 and app info present selects DownloadClockFragment,
        // whose texts and two-item list come from the fixture.
        SpeechVoiceMediaIntroduceActivity page = open("3", landingPage -> {
            material(landingPage).put("pageCardMode", 202);
            landingPage.put("advertAppInfo", Map.of("hasAdvertAppInfo", true));
            noQuestion(landingPage);
        });
        assertTrue(page.interactFragment instanceof DownloadClockFragment);
        assertEquals("好看短剧 天天有奖", ((TextView) page.findViewById(R.id.C2)).getText().toString());
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.s2)).getAdapter().getItemCount());
        assertEquals("连续签到领更多", ((TextView) page.findViewById(R.id.m4)).getText().toString());
        screenshot(page, "media-clock-card");

        page.findViewById(R.id.h3).performClick();
        awaitReport("material_page_click");
        // Because the ad has app info, the card's confirm opens SpeechVoiceAppInfoActivity.
        assertEquals(SpeechVoiceAppInfoActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tagCardShowsTheMaterialsTagsAsChips() throws Exception {
        SpeechVoiceMediaIntroduceActivity page = open("3", landingPage -> {
            // pageCardMode 106 selects DownloadTagFragment, which adds one chip per tag; three
            // chips are expected, and the second one's text is checked.
            material(landingPage).put("pageCardMode", 106);
            noQuestion(landingPage);
        });
        assertTrue(page.interactFragment instanceof DownloadTagFragment);
        ViewGroup chips = page.findViewById(R.id.J1);
        assertEquals(3, chips.getChildCount());
        assertEquals("免费", ((TextView) chips.getChildAt(1)).getText().toString());
    }

    @Test
    public void webCardLoadsTheMaterialPageWithTheBridge() throws Exception {
        SpeechVoiceMediaIntroduceActivity page = open("3", landingPage -> {
            // pageCardMode 201 selects WebViewFragment, which loads pageUrl and registers
            // LandingPageJsBridge under the name android.
            material(landingPage).put("pageCardMode", 201);
            material(landingPage).put("pageUrl", server.url() + "page/landing.html");
            noQuestion(landingPage);
        });
        assertTrue(page.interactFragment instanceof WebViewFragment);
        WebView web = page.findViewById(R.id.s5);
        assertEquals(server.url() + "page/landing.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("android") instanceof LandingPageJsBridge);
    }

    @Test
    public void aMediaErrorEndsWithoutRewardAndShowsClose() throws Exception {
        // The clip fails with an I/O error 500 ms in; the finish is still reported and the close
        // layout shows, but no reward is earned or heard.
        clip.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        SpeechVoiceMediaIntroduceActivity page = open("1", SpeechVoiceMediaIntroduceActivityTest::noQuestion);
        awaitReport("material_page_play_finish");
        assertEquals(View.VISIBLE, page.findViewById(R.id.xlx_voice_layout_close).getVisibility());
        assertFalse(page.topMarkFragment.isGetReward());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void withoutPostersTheVoiceOverStillPlaysItsSubtitlesAndGoesOnOverTheMaterialPicture() throws Exception {
        SpeechVoiceMediaIntroduceActivity page = open("1", landingPage -> {
            // With an empty poster list, the subtitles still advance, the reward is paid, and the
            // landing page receives poster0.png as its background.
            material(landingPage).put("packetImgList", List.of());
            material(landingPage).put("isShowLadingPage", 1);
            noQuestion(landingPage);
        });
        idle(1000);
        assertEquals("快来下载吧", page.audioSubtitleView.getText().toString());
        TestAdServer.waitFor(() -> heard.contains("reward " + page.landingPageDetails.getAdvertDetails().getLogId()));
        assertTrue(TestAdServer.started(DownloadLandingActivity.class).getStringExtra("extra_background_url").endsWith("poster0.png"));
    }
}
