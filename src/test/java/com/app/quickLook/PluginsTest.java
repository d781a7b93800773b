/*
 * Calls each plugin on MainActivity's Flutter engine by sending method calls through its
 * DartExecutor, then inspects the Reply's result, errorCode, or implemented flag for unknown
 * methods. Each test resets the SDK and builds a fresh MainActivity, so started intents and plugin
 * state from one test never reach the next. Side effects on Android are read back through
 * Robolectric shadows: the started chooser, the file provider URI and faked network capabilities.
 */
package com.app.quickLook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;
import java.util.Map;

import adserver.TestAdServer;
import io.flutter.embedding.engine.dart.DartExecutor;

/** The Flutter host's own plugins, called as the Dart side calls them. */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    /**
     * Rebuilt before every test; its engine owns the plugin registry that every call in this class
     * reaches.
     */
    private MainActivity main;
    private DartExecutor dart;

    @Before
    public void setUp() {
        // Runs before the activity is built, so whatever the reset clears is already cleared when
        // MainActivity's start-up runs.
        TestAdServer.resetSdk();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = main.getFlutterEngine().getDartExecutor();
    }

    @Test
    public void deviceInfoAnswersTheDeviceAndApp() {
        Map<?, ?> info = (Map<?, ?>) dart.callFromDart("device_info", "getDeviceInfo", null).result;
        assertEquals(Build.MODEL, info.get("model"));
        assertEquals(Build.VERSION.SDK_INT, info.get("sdkInt"));
        // Both values come from the installed package's info, so they must match the versionName
        // and versionCode the test build declares.
        assertEquals("1.0", info.get("appVersion"));
        assertEquals(1, info.get("appVersionCode"));
        // An unknown method leaves implemented false instead of throwing, which is how the channel
        // reports that it does not handle the call.
        assertFalse(dart.callFromDart("device_info", "getBattery", null).implemented);
    }

    @Test
    public void fileShareSendsTheFileThroughTheProvider() throws Exception {
        File file = new File(main.getFilesDir(), "note.txt");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("hello");
        }
        // The reply's result is the content URI as a string; it must equal the stream extra on the
        // send intent, so Dart gets back the same URI that was shared.
        DartExecutor.Reply reply = dart.callFromDart("file_share", "shareFile", Collections.singletonMap("path", file.getPath()));
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started activity is a chooser, and the real send intent is nested in its
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(reply.result, uri.toString());
        // The authority lives in the littleShadow namespace, not quickLook, so renaming the
        // provider's authority would break sharing.
        assertEquals("com.app.littleShadow.SpeechFileProvider", uri.getAuthority());

        // A path with no file on disk gets the NO_FILE error code rather than a URI.
        reply = dart.callFromDart("file_share", "shareFile", Collections.singletonMap("path", "/nowhere/x.txt"));
        assertEquals("NO_FILE", reply.errorCode);
    }

    @Test
    public void pathAnswersTheAppDirectories() {
        assertEquals(main.getCacheDir().getAbsolutePath(),
                dart.callFromDart("path", "getDirectory", Collections.singletonMap("type", "cache")).result);
        // A null arguments map, which means no type, gives BAD_TYPE instead of an exception.
        assertEquals("BAD_TYPE", dart.callFromDart("path", "getDirectory", null).errorCode);
    }

    @Test
    public void networkAnswersTheConnectionType() {
        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The capabilities are attached to the active network: WIFI transport plus INTERNET is
        // expected to map to "wifi".
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), wifi);
        assertEquals("wifi", dart.callFromDart("network", "getNetworkType", null).result);

        // Empty capabilities, with no transport and no INTERNET, map to "none".
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        assertEquals("none", dart.callFromDart("network", "getNetworkType", null).result);
    }

    @Test
    public void activityOpensTheNativeScreens() {
        // Only showBoxAd is passed. The check below reads showTaskAd with a default of true, so it
        // passes only if the plugin puts an explicit false on the intent.
        DartExecutor.Reply reply = dart.callFromDart("activity", "openRewardVideo", Collections.singletonMap("showBoxAd", true));
        assertEquals(true, reply.result);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(RewardVideoActivity2.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("showBoxAd", false));
        assertFalse(started.getBooleanExtra("showTaskAd", true));

        dart.callFromDart("activity", "openDramaDetail", null);
        assertEquals(DramaDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // openMap is not handled, so implemented comes back false.
        assertFalse(dart.callFromDart("activity", "openMap", null).implemented);
    }
}
