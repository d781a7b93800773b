/*
 * Tests AdManager's loadAd and showAd against TestAdServer. A load logs in, stores the token, user
 * id and resource id, then requests distributeAdvert; the outcome lands in loaded or in errors
 * through loadListener. The tests cover the installed-app report after login, refusal before init
 * or during a load, recovery after a server error, the repeat request for an ad whose app is
 * installed, the debug choice of advert type, and the reporting of a failed show. The manager is a
 * shared singleton, so fields a test changes are set back within that test.
 */
package speech.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.time.Duration;

import com.meltara.speech.voicereadsdk.bean.AdSlot;
import com.meltara.speech.voicereadsdk.bean.VoiceConfig;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import adserver.AdServer;
import adserver.TestAdServer;
import app.util.GsonUtils;
import app.util.SpeechPrefs;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private final AdManager manager = AdManager.Holder.INSTANCE;
    private final Context context = RuntimeEnvironment.getApplication();
    private TestAdServer server;
    private AdContext loaded;
    private final List<String> errors = new ArrayList<>();

    /**
     * A successful load keeps its AdContext; a failed one is recorded as "code message".
     */
    private final AdLoadListener loadListener = new AdLoadListener() {
        @Override
        public void onAdLoaded(AdContext adContext) {
            loaded = adContext;
        }

        @Override
        public void onAdLoadError(int code, String message) {
            errors.add(code + " " + message);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = TestAdServer.get();
    }

    private static AdSlot slot(String resourceId) {
        AdSlot slot = new AdSlot();
        slot.setResourceId(resourceId);
        slot.setUserId("host-user");
        return slot;
    }

    /**
     * Waits until either callback has fired, since the load completes asynchronously.
     */
    private void load(Context context, String resourceId) throws InterruptedException {
        manager.loadAd(context, slot(resourceId), loadListener);
        TestAdServer.waitFor(() -> loaded != null || !errors.isEmpty());
    }

    @Test
    public void loadLogsInAndFetchesTheSlotsAd() throws Exception {
        load(context, "slot-a");
        assertTrue(errors.isEmpty());
        AdServer.Request login = server.received("login").get(0);
        // The login request carries a non-empty device id.
        assertFalse(login.body.getAsJsonObject("device").get("deviceId").getAsString().isEmpty());
        String token = SpeechPrefs.getPrefs().getString("speech_token", "");
        assertTrue(server.tokens.containsKey(token));
        assertFalse(SpeechPrefs.getPrefs().getString("key_user_id", "").isEmpty());
        AdServer.Request distribute = server.received("distributeAdvert").get(0);
        // The distribute request is authorised with the token stored from login.
        assertEquals("Bearer " + token, distribute.authorization);
        assertEquals("slot-a", distribute.string("resourceId"));
        // The first distribute request for a slot sends logId "0".
        assertEquals("0", distribute.string("logId"));
        assertEquals("slot-a", SpeechPrefs.getPrefs().getString("key_app_resource_id", ""));
        assertEquals("ad-slot-a", loaded.details.getAdId());
        // The loading flag is cleared once the load completes.
        assertFalse(manager.loading.get());
    }

    @Test
    public void aLoginReportsTheWatchedAppsThatAreInstalled() throws Exception {
        PackageInfo shop = new PackageInfo();
        shop.packageName = "com.example.shop";
        shop.applicationInfo = new ApplicationInfo();
        shop.applicationInfo.packageName = shop.packageName;
        shadowOf(context.getPackageManager()).installPackage(shop);
        // Of the two watched packages only one is installed, so the upload lists just that one.
        server.watchedPackages.add("com.example.shop");
        server.watchedPackages.add("com.example.absent");
        load(context, "slot-g");
        TestAdServer.waitFor(() -> !server.received("uploadAppInfos").isEmpty());
        AdServer.Request upload = server.received("uploadAppInfos").get(0);
        assertEquals(1, upload.body.getAsJsonArray("appInfos").size());
        assertEquals("com.example.shop", upload.body.getAsJsonArray("appInfos").get(0).getAsJsonObject().get("appPackageName").getAsString());
        // The upload uses the same authorization as the checkPackages request.
        assertEquals(upload.authorization, server.received("checkPackages").get(0).authorization);
    }

    @Test
    public void loadIsRefusedBeforeInitAndWhileLoading() {
        // With config null the load is refused with 50003; with loading already true it is refused
        // with 50006. Neither call reaches the server.
        VoiceConfig config = manager.config;
        manager.config = null;
        manager.loadAd(context, slot("slot-b"), loadListener);
        manager.config = config;
        manager.loading.set(true);
        manager.loadAd(context, slot("slot-b"), loadListener);
        manager.loading.set(false);
        assertEquals(List.of("50003 请先初始化语音红包SDK", "50006 正在加载中..."), errors);
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void aServerErrorReachesTheLoaderAndTheNextLoadGoesAhead() throws Exception {
        // A failing distributeAdvert passes its code and message to onAdLoadError as "500 服务繁忙",
        // and the second load below still goes ahead.
        server.distributeFailure = new AdServer.Failure(500, "服务繁忙");
        load(context, "slot-c");
        assertEquals(List.of("500 服务繁忙"), errors);
        server.distributeFailure = null;
        errors.clear();
        load(context, "slot-c");
        assertTrue(errors.isEmpty());
        assertEquals("ad-slot-c", loaded.details.getAdId());
    }

    @Test
    public void anAdForAnInstalledAppIsRequestedAgain() throws Exception {
        ComponentName launcher = new ComponentName("com.example.installed", "com.example.installed.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        // Only the first served ad names the installed package with checkHasInstall 1; later ads
        // are left unchanged.
        int[] served = {0};
        server.adEdit = ad -> {
            if (served[0]++ == 0) {
                ad.put("packageName", "com.example.installed");
                ((Map<String, Object>) ad.get("advertTypeData")).put("checkHasInstall", 1);
            }
        };
        load(context, "slot-d");
        List<AdServer.Request> requests = server.received("distributeAdvert");
        // The installed app causes a second distribute request, whose logId is neither "0" nor the
        // loaded ad's log id.
        assertEquals(2, requests.size());
        String firstLogId = requests.get(1).string("logId");
        assertFalse("0".equals(firstLogId));
        assertFalse(firstLogId.equals(loaded.details.getLogId()));
        // The ad finally loaded has the server's default app package.
        assertEquals(AdServer.AD_APP_PACKAGE, loaded.details.getPackageName());
    }

    @Test
    public void debugModeAsksForTheAdvertType() throws Exception {
        // Debug mode makes the load show a dialog on the activity before requesting.
        manager.config.setDebug(true);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            manager.loadAd(activity, slot("slot-e"), loadListener);
            TestAdServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            // A second of looper time passes before the click on the l1 view, which sends
            // debugAdvertType 2 and yields an ad of type "2".
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ShadowDialog.getLatestDialog().findViewById(com.meltara.speech.voicereadsdk.R.id.l1).performClick();
            TestAdServer.waitFor(() -> loaded != null || !errors.isEmpty());
            assertEquals(2, server.received("distributeAdvert").get(0).integer("debugAdvertType"));
            assertEquals("2", loaded.details.getAdvertType());
        } finally {
            // Debug mode is switched off even when an assertion fails, since the manager and its
            // config are shared with later tests.
            manager.config.setDebug(false);
        }
    }

    @Test
    public void aFailedShowReachesTheListenerAndIsReported() throws Exception {
        // These details have no advertType, so showAd cannot open a page for them.
        AdvertDistributeDetails unknown = GsonUtils.fromJson("{\"logId\":\"404404\",\"advertTypeData\":{\"tagId\":\"t\"}}", AdvertDistributeDetails.class);
        List<Integer> adErrors = new ArrayList<>();
        manager.showAd(Robolectric.buildActivity(Activity.class).setup().get(), new AdContext(slot("slot-f"), null, unknown), new VoiceAdListener() {
            @Override
            public void onRewardVerify(String logId, String amount, String trackId) {
            }

            @Override
            public void onAdError(int code) {
                adErrors.add(code);
            }

            @Override
            public void onAdClose() {
            }
        });
        TestAdServer.waitFor(() -> !adErrors.isEmpty());
        // The failed show reaches the listener as onAdError(404), and the requesting flag is
        // cleared afterwards.
        assertEquals(List.of(404), adErrors);
        assertFalse(manager.requesting.get());
        TestAdServer.waitFor(() -> !server.received("uploadError").isEmpty());
        AdServer.Request upload = server.received("uploadError").get(0);
        // The failure is also uploaded with errorMsg "404" and errorType 5, and no activity is
        // started.
        assertEquals("404", upload.string("errorMsg"));
        assertEquals(5, upload.integer("errorType"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
