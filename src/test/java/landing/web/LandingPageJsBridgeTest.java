/*
 * Drives the object that a web landing ad's page reaches as window.android. setUp loads a
 * web-landing ad through WebPagesFixture, opens its page with LandingNavigator and a downloader
 * for the same ad, then builds the SpeechWebViewActivity from the intent that was started and
 * reads the bridge back from its WebView. The tests call bridge methods as the page's script
 * would. They then check started intents, WebView shadow state, requests the server received, and
 * host reward callbacks collected in heard. Most start-activity and UI work is posted to the main
 * looper, so results are read only after idling it.
 */
package landing.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import com.meltara.speech.voicereadsdk.bean.resp.AdvertAppInfo;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdListener;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechVoiceAppInfoActivity;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechVoiceAppPermissionActivity;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechWebViewActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import adserver.TestAdServer;
import app.download.AppDownloader;
import app.util.GsonUtils;
import app.util.LandingNavigator;
import app.util.SpeechPrefs;
import app.voice.ui.WebViewJsBridge;

/**
 * The web landing ad's page, opened as the landing navigator opens it, and its script's calls to
 * window.android.
 */
@RunWith(RobolectricTestRunner.class)
public class LandingPageJsBridgeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reward callbacks recorded as "logId amount trackId"; a copy-on-write list lets
     * TestAdServer.waitFor poll it while callbacks add to it.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private TestAdServer server;
    private LandingPageDetails details;
    private SpeechWebViewActivity page;
    private LandingPageJsBridge bridge;

    @Before
    public void setUp() throws Exception {
        // Shared server instance; its tokens, verified and rewarded sets and received requests are
        // read by the tests.
        server = TestAdServer.get();
        details = WebPagesFixture.webAd(server, new VoiceAdListener() {
            @Override
            public void onRewardVerify(String logId, String amount, String trackId) {
                heard.add(logId + " " + amount + " " + trackId);
            }

            @Override
            public void onAdError(int code) {
            }

            @Override
            public void onAdClose() {
            }
        });
        AdvertDistributeDetails ad = details.getAdvertDetails();
        // The downloader is obtained with the ad's own id, log id and package, matching what the
        // page later dispatches downloads to.
        LandingNavigator.openLandingPage(app, AppDownloader.obtain(app, ad.getAdId(), ad.getLogId(), ad.getPackageName()),
                details, "landing_download_click");
        // The intent that openLandingPage started is recovered from the server helper and used to
        // build the page under test.
        page = Robolectric.buildActivity(SpeechWebViewActivity.class, TestAdServer.started(SpeechWebViewActivity.class)).setup().get();
        bridge = WebPagesFixture.bridge(page.webView);
    }

    /**
     * The looper is idled first so that posted startActivity calls have run; the result is null
     * when nothing was started.
     */
    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void thePageLoadsWithTheBridgeAndReadsTheAdsData() throws Exception {
        assertEquals(server.url() + "page/landing.html", shadowOf(page.webView).getLastLoadedUrl());
        assertTrue(bridge instanceof WebViewJsBridge);
        AdvertDistributeDetails ad = details.getAdvertDetails();
        // getLandingPageDetails and getDetailsData return JSON strings of the details objects, so
        // single fields are read back through JSONObject.
        assertEquals(details.getAdUrl(), new JSONObject(bridge.getLandingPageDetails()).getString("adUrl"));
        assertEquals(ad.getLogId(), new JSONObject(bridge.getDetailsData()).getString("logId"));
        assertEquals(ad.getLogId(), bridge.getLogId());
        // The tag id is the log id prefixed with "tag".
        assertEquals("tag" + ad.getLogId(), bridge.getTagId());
        assertEquals(SpeechPrefs.getSpeechToken(), bridge.getToken());
        // The token handed to the page is the one the server issued at login.
        assertTrue(server.tokens.containsKey(bridge.getToken()));
        assertEquals(SpeechPrefs.getPrefs().getString("speech_track_id", "?"), bridge.getTrackId());
        // Common params carry the stored user id and the host app's package name.
        JSONObject common = new JSONObject(bridge.getCommonParams());
        assertEquals(SpeechPrefs.getPrefs().getString("key_user_id", "?"), common.getString("userId"));
        assertEquals(app.getPackageName(), common.getString("packageName"));
        assertEquals(1, bridge.getSDKVersionCode());
        assertEquals("1.0.0", bridge.getSDKVersionName());

        // No title was given: the page's own becomes the title.
        shadowOf(page.webView).getWebChromeClient().onReceivedTitle(page.webView, "好看短剧");
        assertEquals("好看短剧", page.titleBar.getTitle().toString());
    }

    @Test
    public void thePageOpensTheAppsDetailsPermissionsPrivacyAndNewPages() {
        // Earlier started activities are cleared so that each nextStarted() returns what the
        // bridge call just before it started.
        shadowOf(app).clearNextStartedActivities();
        bridge.showAdAppInfo();
        Intent info = nextStarted();
        assertEquals(SpeechVoiceAppInfoActivity.class.getName(), info.getComponent().getClassName());

        bridge.showPermissionActivity();
        Intent permissions = nextStarted();
        assertEquals(SpeechVoiceAppPermissionActivity.class.getName(), permissions.getComponent().getClassName());
        // The app info passed to the permission page carries two permissions.
        assertEquals(2, ((AdvertAppInfo) permissions.getParcelableExtra("extra_app_info")).permissionList.size());

        bridge.showPrivacyActivity();
        Intent privacy = nextStarted();
        assertEquals(server.url() + "page/privacy.html", privacy.getStringExtra("extra_url"));
        // The privacy page is titled "隐私政策", keeps "立即下载" as its download button text, and has
        // extra_hint_down_btn false.
        assertEquals("隐私政策", privacy.getStringExtra("extra_title"));
        assertEquals("立即下载", privacy.getStringExtra("extra_down_btn_text"));
        assertFalse(privacy.getBooleanExtra("extra_hint_down_btn", true));

        // The JSON fields map to extras: url to extra_url, title to extra_title, isTransparent to
        // extra_transparent and windowHeightProportion to a float extra, read with a default of 1f
        // below.
        bridge.showNewWebActivity("{\"url\":\"" + server.url() + "page/privacy.html\",\"title\":\"说明\",\"isTransparent\":true,\"windowHeightProportion\":0.5}");
        Intent web = nextStarted();
        assertEquals(server.url() + "page/privacy.html", web.getStringExtra("extra_url"));
        assertEquals("说明", web.getStringExtra("extra_title"));
        assertTrue(web.getBooleanExtra("extra_transparent", false));
        assertTrue(web.getBooleanExtra("extra_hint_down_btn", false));
        assertEquals(0.5f, web.getFloatExtra("extra_window_height_proportion", 1f), 0f);

        // The app is not downloaded yet: its download page opens.
        bridge.startH5DownloadTask(server.url() + "page/landing.html");
        assertEquals(server.url() + "page/landing.html", nextStarted().getStringExtra("extra_url"));
    }

    @Test
    public void theRewardIsClaimedOnceAndVerifiedRewardsReachTheHost() throws Exception {
        String logId = details.getAdvertDetails().getLogId();
        // The log id is added to the server's verified set before the reward is claimed.
        server.verified.add(logId);
        bridge.onAdSuccess();
        // A second onAdSuccess must not claim again: exactly one getReward request is asserted
        // below.
        bridge.onAdSuccess();
        TestAdServer.waitFor(() -> server.rewarded.contains(logId) && !heard.isEmpty());
        assertEquals(1, server.received("getReward").size());
        // A reward the page verifies itself reaches the host listener with the ad's trackId
        // appended, as the second heard entry.
        bridge.onRewardVerify("task", "2");
        TestAdServer.waitFor(() -> heard.size() == 2);
        assertEquals("task 2 " + details.getAdvertDetails().getTrackId(), heard.get(1));
    }

    @Test
    public void thePageSetsColoursReadsTheClipboardAndFinishes() {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "邀请码 123"));
        assertEquals("邀请码 123", bridge.getClipboardText());
        // "#FF0000" and "#00FF00" parse to Color.RED and Color.GREEN; both colours are applied on
        // the main looper, so it is idled before the checks.
        bridge.setWebViewBackgroundColor("#FF0000");
        bridge.setWindowBackgroundColor("#00FF00");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, shadowOf(page.webView).getBackgroundColor());
        assertEquals(Color.GREEN, ((ColorDrawable) page.getWindow().getDecorView().getBackground()).getColor());
        // Colours the parser does not know leave both as they are.
        bridge.setWebViewBackgroundColor("rgba(0,0,0,0.5)");
        bridge.setWindowBackgroundColor("transparent");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, shadowOf(page.webView).getBackgroundColor());
        assertEquals(Color.GREEN, ((ColorDrawable) page.getWindow().getDecorView().getBackground()).getColor());

        // finish(3) finishes the page with result code 3.
        bridge.finish(3);
        assertTrue(page.isFinishing());
        assertEquals(3, shadowOf(page).getResultCode());

        // A second page is built from the same intent, since the first is already finishing, so
        // that onAdClose can be shown to close a page on its own.
        SpeechWebViewActivity other = Robolectric.buildActivity(SpeechWebViewActivity.class, page.getIntent()).setup().get();
        WebPagesFixture.bridge(other.webView).onAdClose();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.isFinishing());
    }

    @Test
    public void thePageGetsOnlyTheMicrophoneTheUserAllowedAndNoPlainContentOnASecurePage() {
        // A secure page never loads plain-HTTP subresources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.webView.getSettings().getMixedContentMode());
        List<String> answers = new CopyOnWriteArrayList<>();
        WebChromeClient client = shadowOf(page.webView).getWebChromeClient();
        String[] both = {PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE};
        // Without RECORD_AUDIO granted to the app, a request for camera and microphone is denied
        // as a whole.
        client.onPermissionRequest(permissionRequest(both, answers));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Once RECORD_AUDIO is granted, the same request is granted for the microphone only.
        client.onPermissionRequest(permissionRequest(both, answers));
        // A camera-only request is still denied.
        client.onPermissionRequest(permissionRequest(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}, answers));
        assertEquals(List.of("deny", "grant [" + PermissionRequest.RESOURCE_AUDIO_CAPTURE + "]", "deny"), answers);
    }

    /**
     * Each answer is recorded as "deny" or as "grant" followed by the granted resource array.
     */
    private static PermissionRequest permissionRequest(String[] resources, List<String> answers) {
        return new PermissionRequest() {
            @Override
            public Uri getOrigin() {
                return Uri.EMPTY;
            }

            @Override
            public String[] getResources() {
                return resources;
            }

            @Override
            public void grant(String[] granted) {
                answers.add("grant " + Arrays.toString(granted));
            }

            @Override
            public void deny() {
                answers.add("deny");
            }
        };
    }

    @Test
    public void valuesPassBetweenPageAndSdkInTheirFormats() {
        // format1 turns a JSON object into a query string with keys sorted and spaces encoded as
        // %20: {"b":"2","a":"x y"} gives "a=x%20y&b=2".
        assertEquals("a=x%20y&b=2", bridge.format1("{\"b\":\"2\",\"a\":\"x y\"}"));
        String text = "好看短剧?a=1&b=2";
        String encoded = bridge.format2(text);
        // The encoded text holds no '=', '+' or '/', and format3 turns it back into the original
        // text, Chinese characters included.
        assertFalse(encoded.contains("=") || encoded.contains("+") || encoded.contains("/"));
        assertEquals(text, bridge.format3(encoded));
    }

    @Test
    public void badJsonAMissingAppInfoAndUnknownPackagesAreRefused() {
        shadowOf(app).clearNextStartedActivities();
        // Truncated JSON opens nothing; the null from nextStarted() at the end covers this call
        // too.
        bridge.showNewWebActivity("{\"title\":\"no url\"");
        // format1 returns a non-object input unchanged, and format3 returns undecodable input
        // unchanged.
        assertEquals("[1,2]", bridge.format1("[1,2]"));
        assertEquals("@@", bridge.format3("@@"));

        // The regex removes the advertAppInfo object, whose fields include an array, together with
        // a following comma, so the rebuilt details have no app info.
        String json = GsonUtils.gson.toJson(details).replaceFirst("\"advertAppInfo\":\\{[^}]*\\[[^\\]]*\\][^}]*\\},?", "");
        LandingPageJsBridge noInfo = new LandingPageJsBridge(page, page.webView, GsonUtils.gson.fromJson(json, LandingPageDetails.class));
        assertNull(noInfo.landingPageDetails.getAdvertAppInfo());
        // With no app info, neither call may throw or start a page.
        noInfo.showPrivacyActivity();
        noInfo.showAdAppInfo();

        // A package that is not installed is neither reported installed, installed nor launched.
        assertFalse(bridge.checkInstallApk("com.example.none"));
        assertFalse(bridge.installApk("none", "com.example.none"));
        bridge.launchApp("com.example.none");
        assertNull(nextStarted());
        // None of the refused calls closes the page.
        assertFalse(page.isFinishing());
    }

    @Test
    public void aDownloadInTheAutomaticWindowGoesToTheAdsDownloaderAndClosesThePage() {
        String url = server.url() + "files/app.apk";
        AdvertDistributeDetails ad = details.getAdvertDetails();
        // obtain keeps downloaders only weakly: held here, it is the one the page dispatches to.
        AppDownloader downloader = AppDownloader.obtain(app, ad.getAdId(), ad.getLogId(), ad.getPackageName());
        ((WebViewJsBridge) bridge).executeAutomaticDownload(60_000);
        // An APK MIME type marks this as an app download, which is handed to the held downloader's
        // task while the page finishes.
        shadowOf(page.webView).getDownloadListener().onDownloadStart(url, "", "", "application/vnd.android.package-archive", 1);
        assertTrue(page.isFinishing());
        assertNotNull(downloader.store.downloadTask);
    }

    @Test
    public void thePageDownloadsTheAppHearsItFinishThenInstallsAndOpensIt() throws Exception {
        AdvertDistributeDetails ad = details.getAdvertDetails();
        String pkg = ad.getPackageName();
        // Held here, the downloader the bridge obtains stays the same one through the install.
        AppDownloader downloader = AppDownloader.obtain(app, ad.getAdId(), ad.getLogId(), pkg);
        // Nothing has been downloaded through the bridge yet.
        assertFalse(bridge.isStartDownload());
        bridge.startDownloadTask(ad.getAdName(), pkg, server.url() + "files/" + pkg + ".apk", ad.getLogId());
        // Progress reaches the page as evaluated JavaScript; the wait ends once a call reports
        // "isFinish":true.
        TestAdServer.waitFor(() -> String.valueOf(shadowOf(page.webView).getLastEvaluatedJavascript()).contains("\"isFinish\":true"));
        assertTrue(bridge.isStartDownload());
        // Its notification's tap finds the same download.
        int notifyId = downloader.getApkPath().hashCode();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        TestAdServer.waitFor(() -> shadowOf(notifications).getNotification(notifyId) != null && shadowOf(notifications).getNotification(notifyId).contentIntent != null);
        // The notification's content intent carries the package and ad id, by which the tap finds
        // this download again.
        Intent tap = shadowOf(shadowOf(notifications).getNotification(notifyId).contentIntent).getSavedIntent();
        assertEquals(pkg, tap.getStringExtra("packageName"));
        assertEquals(ad.getAdId(), tap.getStringExtra("adId"));
        shadowOf(app).clearNextStartedActivities();
        // installApk starts the system installer for the downloaded file, typed with the APK MIME
        // type.
        assertTrue(bridge.installApk(ad.getAdName(), pkg));
        Intent installer = nextStarted();
        assertEquals("application/vnd.android.package-archive", installer.getType());

        // The package manager reports the app installed: the page hears it and can open it.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        // The package-added broadcast makes the page run install_result with the package name,
        // checked after idling.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:install_result(\"" + pkg + "\")", shadowOf(page.webView).getLastEvaluatedJavascript());
        assertTrue(bridge.checkInstallApk(pkg));
        bridge.launchApp(pkg);
        // launchApp starts the registered launcher component.
        assertEquals(launcher, nextStarted().getComponent());
    }
}
