/*
 * Runs the SDK's secondary landing pages under Robolectric against a shared TestAdServer: the web
 * view page, the app-info page, the permission list and the web location page. Each test triggers
 * the page's real caller, such as the entry page, LandingNavigator, a static start method or the
 * top bar fragment. It then takes the Intent that TestAdServer.started recorded for the target
 * class and builds the activity from it, so the extras being checked are the ones the caller
 * wrote. Assertions cover loaded URLs, evaluated scripts, finishing, and the requests or rewards
 * the server saw. Asynchronous results are polled with TestAdServer.waitFor.
 */
package com.meltara.speech.voicereadsdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.ui.activity.enter.SpeechVoiceEnterSloganActivity;
import com.meltara.speech.voicereadsdk.ui.fragment.TopMarkFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

import adserver.TestAdServer;
import app.download.AppDownloader;
import app.util.GsonUtils;
import app.util.LandingNavigator;
import landing.web.WebPagesFixture;

/**
 * The web page, the app-info page and the permission list, each opened from its caller.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechWebPagesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Rebuilt before every test. Tests that need a changed ad derive a copy from details through a
     * JSON round trip instead of altering it.
     */
    private TestAdServer server;
    private LandingPageDetails details;

    @Before
    public void setUp() throws Exception {
        server = TestAdServer.get();
        details = WebPagesFixture.webAd(server, null);
        // Taps count once the clock is past the click listeners' 800 ms guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Obtains an AppDownloader for the ad's id, log id and package name. The permission test
     * obtains one before the page acts and later checks isDownloadStarted on it, so the page must
     * reach the same downloader through these keys.
     */
    private AppDownloader downloader(LandingPageDetails d) {
        AdvertDistributeDetails ad = d.getAdvertDetails();
        return AppDownloader.obtain(app, ad.getAdId(), ad.getLogId(), ad.getPackageName());
    }

    /**
     * The caller must already have started the page, because the Intent comes from what
     * TestAdServer.started recorded for that class; setup() then takes the activity through
     * create, start and resume.
     */
    private <T extends Activity> T open(Class<T> page) throws InterruptedException {
        return Robolectric.buildActivity(page, TestAdServer.started(page)).setup().get();
    }

    @Test
    public void theEntryPageOpensAWebLandingAdsPageWhichClaimsTheReward() throws Exception {
        SpeechVoiceEnterSloganActivity entry = Robolectric.buildActivity(SpeechVoiceEnterSloganActivity.class,
                WebPagesFixture.entry(server, null)).setup().get();
        // The entry page is created after setUp's idle, so the clock is moved on again before the
        // first tap on it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same instant are enough to move the entry page on to the web
        // page, which open then builds from the Intent the entry page started.
        entry.voiceImage.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        entry.voiceImage.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        SpeechWebViewActivity page = open(SpeechWebViewActivity.class);
        assertEquals(server.url() + "page/landing.html", shadowOf(page.webView).getLastLoadedUrl());
        // Opening the page alone claims nothing; no getReward request may reach the server yet.
        assertTrue(server.received("getReward").isEmpty());

        // Calling the bridge's onAdSuccess, as the page script would, triggers the reward claim,
        // and the claim reaches the server asynchronously, so the test polls server.rewarded.
        WebPagesFixture.bridge(page.webView).onAdSuccess();
        TestAdServer.waitFor(() -> !server.rewarded.isEmpty());
    }

    @Test
    public void listedSchemesFinishThePageAndConfiguredScriptsRunOnTheirUrls() throws Exception {
        // Passes landing_download_click as the event name; with this fixture's web download
        // method, the navigator starts SpeechWebViewActivity.
        LandingNavigator.openLandingPage(app, downloader(details), details, "landing_download_click");
        SpeechWebViewActivity page = open(SpeechWebViewActivity.class);
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        // Finishing the load of the ad URL makes the page evaluate the script configured for that
        // URL; the assertion pins the exact call text.
        client.onPageFinished(page.webView, details.getAdUrl());
        assertEquals("show('看剧领红包，下载再得奖励')", shadowOf(page.webView).getLastEvaluatedJavascript());

        // Registers an activity that resolves this scheme URL, so the page finds a handler; the
        // client must then consume the URL (return true) and finish the page.
        Intent wechat = new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://dl/business"));
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.tencent.mm";
        handler.activityInfo.name = "Launcher";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(wechat, handler);
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "weixin://dl/business"));
        assertTrue(page.isFinishing());

        // A transparent page shows a plain background once its page fails to load.
        Intent intent = new Intent(page.getIntent()).putExtra("extra_transparent", true);
        // A second page built from a copy of the first page's Intent that differs only by
        // extra_transparent.
        SpeechWebViewActivity transparent = Robolectric.buildActivity(SpeechWebViewActivity.class, intent).setup().get();
        // The request and the error are written by hand because the framework gives no public
        // implementations; together they describe a main-frame failure for the ad URL with a host
        // lookup error.
        shadowOf(transparent.webView).getWebViewClient().onReceivedError(transparent.webView, new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(details.getAdUrl());
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        }, new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        // The cast requires the decor background to be a ColorDrawable, and it must be exactly
        // #FAFAFA; any other drawable type makes the test throw.
        assertEquals(Color.parseColor("#FAFAFA"), ((ColorDrawable) transparent.getWindow().getDecorView().getBackground()).getColor());
    }

    @Test
    public void appInfoPageOpensPermissionsAndPrivacyAndConfirmsOrQuitsTheDownload() throws Exception {
        // Without the web download method, an ad with app details confirms its download there.
        JsonObject tree = GsonUtils.gson.toJsonTree(details).getAsJsonObject();
        // Dropping downloadMethod from a Gson tree copy yields an ad without the web download
        // method and leaves the shared details unchanged.
        tree.remove("downloadMethod");
        LandingPageDetails appInfoAd = GsonUtils.gson.fromJson(tree, LandingPageDetails.class);
        LandingNavigator.openLandingPage(app, downloader(appInfoAd), appInfoAd, "landing_download_click");
        // Kept so that the page can be built twice from the same Intent, once for quitting and
        // once for confirming.
        Intent opened = TestAdServer.started(SpeechVoiceAppInfoActivity.class);
        SpeechVoiceAppInfoActivity page = Robolectric.buildActivity(SpeechVoiceAppInfoActivity.class, opened).setup().get();
        assertEquals("好看短剧", ((TextView) page.findViewById(R.id.xlx_voice_tv_name)).getText().toString());

        // The permission link starts the permission list with the landing details as a parcelable
        // extra, and the fixture's app info in that extra carries two permissions.
        page.findViewById(R.id.xlx_voice_tv_permission).performClick();
        assertEquals(2, ((LandingPageDetails) TestAdServer.started(SpeechVoiceAppPermissionActivity.class)
                .getParcelableExtra("extra_landing_page_details")).getAdvertAppInfo().permissionList.size());
        page.findViewById(R.id.xlx_voice_tv_privacy).performClick();
        // The privacy link reopens SpeechWebViewActivity with the privacy page URL under
        // extra_url.
        assertEquals(server.url() + "page/privacy.html", TestAdServer.started(SpeechWebViewActivity.class).getStringExtra("extra_url"));

        // Closing finishes the page and reports confirm_quit_click. The report arrives
        // asynchronously, so it is polled.
        page.findViewById(R.id.xlx_voice_iv_close).performClick();
        assertTrue(page.isFinishing());
        TestAdServer.waitFor(() -> server.received("reportEvent").stream().anyMatch(r -> r.body.toString().contains("confirm_quit_click")));

        // A fresh instance is built from the same Intent because the first one is already
        // finishing.
        SpeechVoiceAppInfoActivity again = Robolectric.buildActivity(SpeechVoiceAppInfoActivity.class, opened).setup().get();
        again.findViewById(R.id.xlx_voice_tv_download).performClick();
        assertTrue(again.isFinishing());
        // Confirming hides the content as INVISIBLE, which keeps its layout space, finishes the
        // page and starts the page's own downloader.
        assertEquals(View.INVISIBLE, again.contentLayout.getVisibility());
        assertTrue(again.appDownloader.isDownloadStarted());
    }

    @Test
    public void permissionListShowsEachPermissionAndConfirmsTheDownload() throws Exception {
        // start is the page's own launcher, and the Intent it records is what the test builds the
        // activity from.
        SpeechVoiceAppPermissionActivity.start(app, details, details.getAdvertAppInfo());
        Intent opened = TestAdServer.started(SpeechVoiceAppPermissionActivity.class);
        SpeechVoiceAppPermissionActivity page = Robolectric.buildActivity(SpeechVoiceAppPermissionActivity.class, opened).setup().get();
        RecyclerView list = page.findViewById(R.id.xlx_voice_rv_permission);
        // A manual measure and a 1080×1920 layout pass make the RecyclerView create its rows;
        // without them getChildCount would be 0.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getChildCount());
        // The first row's name and the second row's description both come from the fixture's two
        // permissions.
        assertEquals("存储", ((TextView) list.getChildAt(0).findViewById(R.id.xlx_voice_per_name)).getText().toString());
        assertEquals("在线播放短剧", ((TextView) list.getChildAt(1).findViewById(R.id.xlx_voice_per_desc)).getText().toString());

        // Back finishes the page without starting any download.
        page.findViewById(R.id.xlx_voice_iv_back).performClick();
        assertTrue(page.isFinishing());

        // Obtained before the second page exists, so the final assertion holds only if confirming
        // starts the download on this same downloader.
        AppDownloader downloader = downloader(details);
        SpeechVoiceAppPermissionActivity again = Robolectric.buildActivity(SpeechVoiceAppPermissionActivity.class, opened).setup().get();
        again.findViewById(R.id.xlx_voice_tv_download).performClick();
        assertTrue(again.isFinishing());
        assertTrue(downloader.isDownloadStarted());
    }

    @Test
    public void theTaskTipOpensTheWebLocationPageWhichHandsTheCountdownsBack() throws Exception {
        // Adds a material page URL, countdown tips with a ${duration} placeholder and a 5-second
        // reward wait to a copy of the ad, so the top bar has a web task to offer.
        JsonObject tree = GsonUtils.gson.toJsonTree(details).getAsJsonObject();
        tree.add("materialConfig", GsonUtils.gson.toJsonTree(Map.of("pageUrl", server.url() + "page/landing.html")));
        tree.add("rewardTipsConfig", GsonUtils.gson.toJsonTree(Map.of("countdownTips", "再看${duration}秒领取奖励", "countdownSuccessTips", "奖励已到账")));
        tree.addProperty("rewardWaitSecond", 5);
        LandingPageDetails taskAd = GsonUtils.gson.fromJson(tree, LandingPageDetails.class);
        // A bare AppCompatActivity hosts TopMarkFragment in a container given the top mark
        // container id, and idle() lets the fragment transaction run so that tvCountDown exists.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        container.setId(R.id.xlx_voice_top_mark_container);
        host.setContentView(container);
        TopMarkFragment bar = TopMarkFragment.findOrAddFragment(host.getSupportFragmentManager(), container.getId(), taskAd);
        shadowOf(Looper.getMainLooper()).idle();

        // Tapping the countdown starts SpeechWebLocationActivity, which is then built from the
        // Intent that was recorded.
        bar.tvCountDown.performClick();
        Intent opened = TestAdServer.started(SpeechWebLocationActivity.class);
        SpeechWebLocationActivity page = Robolectric.buildActivity(SpeechWebLocationActivity.class, opened).setup().get();
        assertEquals(server.url() + "page/landing.html", shadowOf(page.webView).getLastLoadedUrl());
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, page.pageUrl);
        // When the page finishes loading, the page resets its timer through
        // javascript:resetTime().
        assertEquals("javascript:resetTime()", shadowOf(page.webView).getLastEvaluatedJavascript());
        // Reload loads pageUrl again.
        page.findViewById(R.id.xlx_voice_tv_reload).performClick();
        assertEquals(page.pageUrl, shadowOf(page.webView).getLastLoadedUrl());

        // An APK the page links to is downloaded.
        shadowOf(page.webView).getDownloadListener().onDownloadStart(server.url() + "files/app.apk", "", "", "", 1);
        assertNotNull(page.downloadManager.downloadTask);

        // Waits until the location page's own top bar has earned the reward, after its configured
        // 5-second wait.
        TestAdServer.waitFor(() -> page.topMarkFragment.isGetReward());
        page.findViewById(R.id.xlx_voice_tv_done).performClick();
        assertTrue(page.isFinishing());
        // Done finishes the page with RESULT_OK. The host's bar stays unrewarded until that result
        // is delivered to the host, which receiveResult does here with the page's result Intent.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertFalse(bar.isGetReward());
        shadowOf(host).receiveResult(opened, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        // The host's bar takes the reward from the returned result, so the countdown the page ran
        // is handed back to it.
        assertTrue(bar.isGetReward());
    }
}
