/*
 * Runs the advertised app's download end to end under Robolectric. Each test gets the reset SDK
 * and shared server from TestAdServer.get(), builds an ad page or a plain activity, obtains an
 * AppDownloader for the ad, and drives it through LandingNavigator or onLandingClick. Files come
 * from the shared server or from a MockWebServer made by fileHost, which serves byte ranges
 * slowly. The checks cover notifications, started intents, the file on disk and the reports the
 * server received, and install() makes the package manager show the app as installed.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.app.quickLook.MainActivity;
import com.app.quickLook.RewardVideoActivity2;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechVoiceAppInfoActivity;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechWebViewActivity;
import com.meltara.speech.voicereadsdk.ui.activity.enter.SpeechVoiceEnterSloganActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;
import adserver.TestAdServer;
import app.util.GsonUtils;
import app.util.LandingNavigator;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The advertised app's download as the ad pages run it: through LandingNavigator and AppDownloader
 * from a page of the SDK, against the ad server stand-in that serves the APK.
 */
@RunWith(RobolectricTestRunner.class)
public class AdAppDownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced in setUp by the reset shared server; tests read the reports it received through it.
     */
    private TestAdServer server;

    @Before
    public void setUp() throws Exception {
        server = TestAdServer.get();
    }

    /**
     * Drains the app's started-activity queue up to the first intent with this action and drops
     * every intent before it; returns null once the queue is empty.
     */
    static Intent nextStarted(String action) {
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (action.equals(next.getAction())) {
                return next;
            }
        }
        return null;
    }

    /** The ad page a shown ad opens in the running app. */
    private SpeechVoiceEnterSloganActivity adPage() throws Exception {
        // Follows the app's own path: the main activity receives the Dart call to open the reward
        // video, and the reward activity is built from the intent the main activity started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getFlutterEngine().getDartExecutor().callFromDart("activity", "openRewardVideo", null);
        Robolectric.buildActivity(RewardVideoActivity2.class, shadowOf(main).getNextStartedActivity()).setup();
        // The slogan page is built from the first slogan intent started afterwards, as
        // TestAdServer.started finds it.
        return Robolectric.buildActivity(SpeechVoiceEnterSloganActivity.class, TestAdServer.started(SpeechVoiceEnterSloganActivity.class)).setup().get();
    }

    /**
     * Registers the package with the given APK as its source and a launcher activity named
     * packageName.Main, then broadcasts PACKAGE_ADDED as the system does after an install. The
     * MAIN/LAUNCHER filter lets a later launch of the package resolve to that activity.
     */
    static void install(String packageName, String apkPath) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = apkPath;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
    }

    /**
     * Keeps the downloader's callbacks: every progress value in arrival order, the retry count,
     * whether it finished and the last package reported installed.
     */
    static class Recorder implements AppDownloader.Listener {
        final List<Integer> progress = new ArrayList<>();
        int retries;
        boolean finished;
        String installed;

        @Override
        public void onRetry() {
            retries++;
        }

        @Override
        public void onProgress(int value) {
            progress.add(value);
        }

        @Override
        public void onInstalled(String pkage) {
            installed = pkage;
        }

        @Override
        public void onFinish() {
            finished = true;
        }
    }

    @Test
    public void anAdPageDownloadsTheAppWithANotificationThenInstallsAndOpensIt() throws Exception {
        SpeechVoiceEnterSloganActivity page = adPage();
        LandingPageDetails details = page.landingPageDetails;
        AdvertDistributeDetails ad = details.getAdvertDetails();
        AppDownloader downloader = AppDownloader.obtain(page, ad.getAdId(), ad.getLogId(), ad.getPackageName());
        Recorder pageState = new Recorder();
        downloader.bindPageLifecycle(pageState);
        // The hash of this path is the id of the download's notification, which is how it is
        // looked up below.
        String apk = downloader.getApkPath();
        NotificationManager notifications = (NotificationManager) app.getSystemService(NotificationManager.class);

        LandingNavigator.openLandingPage(page, downloader, details, "landing_download_click");
        // The notification appears while the download runs, so it is waited for before finished
        // is.
        TestAdServer.waitFor(() -> shadowOf(notifications).getNotification(apk.hashCode()) != null);
        assertEquals("好看短剧", shadowOf(notifications).getNotification(apk.hashCode()).extras.getString(Notification.EXTRA_TITLE));
        TestAdServer.waitFor(() -> pageState.finished);
        // The whole APK must be on disk: its size equals what the server serves.
        assertEquals(AdServer.adAppApk().length, new File(apk).length());
        Intent installer = nextStarted(Intent.ACTION_VIEW);
        // The installer gets a content URI from the app's FileProvider, not a file path, along
        // with read permission on it.
        assertEquals("content://com.app.littleShadow.SpeechFileProvider/external_files/Download/" + new File(apk).getName(), installer.getData().toString());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Lets posted and delayed work run for one second of looper time before the notification
        // is read again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Notification done = shadowOf(notifications).getNotification(apk.hashCode());
        assertEquals("下载完成，点击安装", done.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(100, done.extras.getInt(Notification.EXTRA_PROGRESS));
        // Both package reports can arrive after the download ends, so they are waited for rather
        // than asserted at once.
        TestAdServer.waitFor(() -> !server.received("reportPackageEvent").isEmpty() && !server.received("reportPackageAction").isEmpty());
        assertEquals(ad.getLogId(), server.received("reportTagEvent").get(0).string("logId"));

        // A second click installs the finished APK instead of downloading it again.
        int fetches = server.received(AdServer.AD_APP_PACKAGE + ".apk").size();
        LandingNavigator.openLandingPage(page, downloader, details, "landing_download_click");
        assertEquals(installer.getData(), nextStarted(Intent.ACTION_VIEW).getData());
        // So does a tap on the notification.
        done.contentIntent.send();
        // Delivers the intent the notification's PendingIntent sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(installer.getData(), nextStarted(Intent.ACTION_VIEW).getData());
        assertEquals(fetches, server.received(AdServer.AD_APP_PACKAGE + ".apk").size());

        // Installed: the install is reported with matching checksums, and a tap opens the app.
        install(ad.getPackageName(), apk);
        TestAdServer.waitFor(() -> !server.received("submitInstallLog").isEmpty());
        AdServer.Request log = server.received("submitInstallLog").get(0);
        assertEquals(ad.getLogId(), log.string("logId"));
        assertTrue(log.body.get("isMd5Equals").getAsBoolean());
        assertEquals(ad.getPackageName(), pageState.installed);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Notification installed = shadowOf(notifications).getNotification(apk.hashCode());
        assertEquals("安装完成，点我试玩", installed.extras.getString(Notification.EXTRA_TITLE));
        installed.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ad.getPackageName(), nextStarted(Intent.ACTION_MAIN).getComponent().getPackageName());
        // Opening the app from the notification removes the notification.
        assertNull(shadowOf(notifications).getNotification(apk.hashCode()));
        // Once the app is installed, a landing click opens it instead of downloading again.
        LandingNavigator.openLandingPage(page, downloader, details, "landing_download_click");
        assertEquals(ad.getPackageName(), nextStarted(Intent.ACTION_MAIN).getComponent().getPackageName());
    }

    /** The landing details of an ad for the app com.example.NAME whose download link is url. */
    static LandingPageDetails details(String name, String url, String more) {
        // Builds the JSON by hand: more is placed first and must end with a comma. name yields
        // ad-NAME, log-NAME, tag-NAME and com.example.NAME, so details("pause", u, "") has the ad
        // id ad-pause.
        return GsonUtils.fromJson("{" + more + "\"adUrl\":\"" + url + "\",\"advertDetails\":{\"adId\":\"ad-" + name
                + "\",\"logId\":\"log-" + name + "\",\"adName\":\"示例应用\",\"packageName\":\"com.example." + name
                + "\",\"advertTypeData\":{\"tagId\":\"tag-" + name + "\"}}}", LandingPageDetails.class);
    }

    static AppDownloader downloader(Activity page, LandingPageDetails details) {
        AdvertDistributeDetails ad = details.getAdvertDetails();
        return AppDownloader.obtain(page, ad.getAdId(), ad.getLogId(), ad.getPackageName());
    }

    /** A file host that answers byte ranges slowly, after failing the first requests. */
    static MockWebServer fileHost(byte[] file, int failures) throws Exception {
        // Counts every request, failed ones included, so with failures 1 only the very first
        // request gets 404.
        AtomicInteger failed = new AtomicInteger();
        MockWebServer host = new MockWebServer();
        host.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (failed.getAndIncrement() < failures) {
                    return new MockResponse().setResponseCode(404);
                }
                // Every served request must carry a Range header. An open end means the last byte,
                // so a 4000-byte file answers bytes=1000- with bytes 1000-3999/4000.
                String[] range = request.getHeader("Range").replace("bytes=", "").split("-");
                int from = Integer.parseInt(range[0]);
                int to = range.length > 1 ? Integer.parseInt(range[1]) : file.length - 1;
                // 16 KB per 20 ms keeps the transfer slow: a 1 MB file takes about 64 chunks, or
                // 1.3 s, leaving time to pause partway.
                return new MockResponse().setResponseCode(206)
                        .setHeader("Content-Range", "bytes " + from + "-" + to + "/" + file.length)
                        .setBody(new Buffer().write(Arrays.copyOfRange(file, from, to + 1)))
                        .throttleBody(16 * 1024, 20, TimeUnit.MILLISECONDS);
            }
        });
        host.start();
        return host;
    }

    /**
     * Only the last script the page evaluated is seen, so waits match whatever the listener sent
     * most recently; with none, the result is "null".
     */
    static String js(WebView web) {
        return String.valueOf(shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void aPausedDownloadResumesWhereItStoppedAndTheWebPageHearsEachStep() throws Exception {
        MockWebServer host = fileHost(AdServer.adAppApk(), 0);
        // With needDownloadPause set, the second click below pauses the running download.
        LandingPageDetails details = details("pause", host.url("/app.apk").toString(), "\"needDownloadPause\":true,");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AppDownloader downloader = downloader(page, details);
        WebView web = new WebView(page);
        downloader.addListener(new WebDownloadListener(web, "示例应用", "com.example.pause"));

        downloader.onLandingClick(details, "landing_download_click");
        // A progress from 1 upward in the page's script means bytes have arrived.
        TestAdServer.waitFor(() -> js(web).matches("javascript:download_result\\(.*\"progress\":[1-9].*"));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) page.getSystemService(NotificationManager.class);
        assertTrue(shadowOf(notifications).getNotification(downloader.getApkPath().hashCode()).extras.getInt(Notification.EXTRA_PROGRESS) > 0);
        downloader.onLandingClick(details, "landing_download_click");
        TestAdServer.waitFor(() -> js(web).equals("javascript:download_pause()"));
        assertFalse(downloader.isDownloading());
        // The .temp file holds the bytes fetched before the pause; the resumed request must start
        // after them.
        long kept = new File(downloader.getApkPath() + ".temp").length();
        assertTrue(kept > 0);
        // The user taps again once the paused connection has closed: no thread of the downloader
        // still fetches (its service says "not downloading" before the last write is done).
        TestAdServer.waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(frame -> frame.getClassName().startsWith("com.liulishuo.filedownloader.download.")));
        downloader.onLandingClick(details, "landing_download_click");
        TestAdServer.waitFor(() -> js(web).contains("\"progress\":100"));
        assertTrue(js(web).contains("\"isFinish\":true"));
        assertEquals(AdServer.adAppApk().length, new File(downloader.getApkPath()).length());
        List<String> ranges = new ArrayList<>();
        // Takes every recorded request in order. At least one Range with a non-zero start shows
        // the resume did not begin again at byte 0.
        for (int i = host.getRequestCount(); i > 0; i--) {
            ranges.add(host.takeRequest().getHeader("Range"));
        }
        assertTrue(ranges.toString(), ranges.stream().anyMatch(r -> r.matches("bytes=[1-9][0-9]*-")));
        host.shutdown();
    }

    @Test
    public void aRedirectingAdPageDownloadsWhatItRedirectsTo() throws Exception {
        MockWebServer host = fileHost(AdServer.adAppApk(), 0);
        // With promotionLink 1 the click loads adUrl in the downloader's web view, and the
        // download starts only when that page's DownloadListener fires.
        LandingPageDetails details = details("h5", "https://ads.example/landing", "\"promotionLink\":1,");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AppDownloader downloader = downloader(page, details);
        Recorder listener = new Recorder();
        downloader.addListener(listener);

        downloader.onLandingClick(details, "landing_download_click");
        assertEquals("https://ads.example/landing", shadowOf(downloader.webView).getLastLoadedUrl());
        // Calls the listener as a page would: the host's URL, no user agent or disposition, the
        // APK MIME type and an unknown length of 0.
        shadowOf(downloader.webView).getDownloadListener().onDownloadStart(host.url("/app.apk").toString(), "", "", "application/vnd.android.package-archive", 0);
        TestAdServer.waitFor(() -> listener.finished);
        assertEquals(AdServer.adAppApk().length, new File(downloader.getApkPath()).length());
        host.shutdown();
    }

    @Test
    public void failedUnreadableAndMismatchedDownloadsAreReported() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // A bad link fails and is reported; the next click downloads again.
        MockWebServer host = fileHost(AdServer.adAppApk(), 1);
        LandingPageDetails details = details("retry", host.url("/app.apk").toString(), "");
        AppDownloader downloader = downloader(page, details);
        Recorder listener = new Recorder();
        downloader.addListener(listener);
        downloader.onLandingClick(details, "landing_download_click");
        // (A download an earlier test left may report its own error.)
        TestAdServer.waitFor(() -> server.received("uploadError").stream().anyMatch(r -> "ad-retry".equals(r.string("adId"))));
        AdServer.Request error = server.received("uploadError").stream().filter(r -> "ad-retry".equals(r.string("adId"))).findFirst().get();
        // The error report carries the failing URL in its message.
        assertEquals(3, error.integer("errorType"));
        assertTrue(error.string("errorMsg").contains(host.url("/app.apk").toString()));
        // The host now serves the file, so this second click downloads and finishes.
        downloader.onLandingClick(details, "landing_download_click");
        TestAdServer.waitFor(() -> listener.finished);

        // The installed app is another build than the one downloaded.
        File other = new File(page.getCacheDir(), "other.apk");
        try (FileOutputStream out = new FileOutputStream(other)) {
            out.write(new byte[]{1, 2, 3});
        }
        install("com.example.retry", other.getPath());
        TestAdServer.waitFor(() -> !server.received("submitInstallLog").isEmpty());
        assertFalse(server.received("submitInstallLog").get(0).body.get("isMd5Equals").getAsBoolean());

        // A download with no package name in it is reported, and dropped when the ad comes back.
        server.requests.clear();
        // 64 KB of zeros is not an APK, so reading package info from it fails.
        MockWebServer junk = fileHost(new byte[64 * 1024], 0);
        LandingPageDetails junkDetails = details("junk", junk.url("/app.apk").toString(), "");
        AppDownloader junkDownloader = downloader(page, junkDetails);
        junkDownloader.onLandingClick(junkDetails, "landing_download_click");
        TestAdServer.waitFor(() -> !server.received("uploadError").isEmpty());
        assertEquals(6, server.received("uploadError").get(0).integer("errorType"));
        assertTrue(server.received("uploadError").get(0).string("errorMsg").contains("unable to resolve package info"));
        File apk = new File(junkDownloader.getApkPath());
        assertTrue(apk.exists());
        // Obtaining a downloader for the same ad with a new log id deletes the file the failed
        // download left.
        AppDownloader.obtain(page, "ad-junk", "log-junk-2", "com.example.junk");
        TestAdServer.waitFor(() -> !apk.exists());
        host.shutdown();
        junk.shutdown();
    }

    @Test
    public void theNavigatorOpensTheWebOrAppInfoPageBeforeAnyDownload() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // downloadMethod 2 opens the web page activity with adUrl as extra_url instead of
        // downloading, and reportAppInfo is still sent.
        LandingPageDetails h5 = details("web", "https://ads.example/app", "\"downloadMethod\":2,");
        LandingNavigator.openLandingPage(page, downloader(page, h5), h5, "landing_download_click");
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(SpeechWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://ads.example/app", web.getStringExtra("extra_url"));
        TestAdServer.waitFor(() -> !server.received("reportAppInfo").isEmpty());

        // An ad with hasAdvertAppInfo set opens the app-info page first.
        LandingPageDetails info = details("info", "https://ads.example/app.apk", "\"advertAppInfo\":{\"hasAdvertAppInfo\":true},");
        LandingNavigator.openLandingPage(page, downloader(page, info), info, "landing_download_click");
        assertEquals(SpeechVoiceAppInfoActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
