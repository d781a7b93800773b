/*
 * Checks forwarding from an ad page in another process. With the process name set to the package
 * plus ":voice", creating a BaseActivity puts a forwarding listener into AdManager and binds
 * VoiceReadRemoteService, whose binder Robolectric hands back. Calls on that listener reach
 * whatever listener AdManager holds in the main process, here a recording host listener. tearDown
 * clears the process name and the held service, so later tests run as the main process and bind
 * afresh.
 */
package remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.meltara.speech.voicereadsdk.adapter.BaseActivity;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdListener;
import com.meltara.speech.voicereadsdk.internal.remote.VoiceReadRemoteService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import adserver.TestAdServer;
import app.util.AppUtils;
import speech.ad.AdManager;

/**
 * An ad page in another process gets a listener that forwards to the main process, where the
 * remote service calls the host's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceAdBridgeTest {

    @After
    public void tearDown() {
        AppUtils.processName = null;
        // The service reference left by the bind would otherwise carry into later tests.
        VoiceAdManager.Holder.INSTANCE.service = null;
    }

    @Test
    public void anAdPageOutsideTheMainProcessReachesTheHostListener() {
        TestAdServer.resetSdk();
        Application app = RuntimeEnvironment.getApplication();
        // The service's own binder is registered for bindService, so a bind within the test
        // connects to it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VoiceReadRemoteService.class),
                Robolectric.setupService(VoiceReadRemoteService.class).onBind(new Intent()));
        // A process name other than the package itself marks the code as running outside the main
        // process.
        AppUtils.processName = app.getPackageName() + ":voice";
        Robolectric.buildActivity(BaseActivity.class).create();
        // Creating the activity replaced AdManager's listener with the forwarding one.
        VoiceAdListener forwarding = AdManager.Holder.INSTANCE.listener;

        List<String> heard = new ArrayList<>();
        VoiceAdListener host = new VoiceAdListener() {
            @Override
            public void onRewardVerify(String logId, String amount, String trackId) {
                heard.add(logId + " " + amount + " " + trackId);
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
        assertNotSame(host, forwarding);
        // The host listener takes the place the remote service calls in the main process.
        AdManager.Holder.INSTANCE.listener = host;

        // The page bound the service; a call made before it connects waits for it.
        assertNull(VoiceAdManager.Holder.INSTANCE.service);
        // This call is made before the service has connected and must be held until it does.
        forwarding.onRewardVerify("9", "0.5", "track");
        // Idling lets the bind connect and the held call go through; the two calls after it go
        // straight to the connected service.
        shadowOf(Looper.getMainLooper()).idle();
        forwarding.onAdError(404);
        forwarding.onAdClose();
        shadowOf(Looper.getMainLooper()).idle();
        // The calls arrive in the order they were made, the held one first.
        assertEquals(List.of("9 0.5 track", "error 404", "close"), heard);
    }
}
