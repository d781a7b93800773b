/*
 * Starts face-liveness sessions through the Flutter activity channel and follows each one to its
 * end. A MockWebServer serves the token page and takes the verdict upload, the LiveDetectActivity
 * that was started is built by hand, and the pending Dart reply is checked. Online starts fetch
 * the token page and pass settings taken from its embedded script in the intent; offline starts
 * take an action count. One session runs at a time, and a second start while one is pending is
 * refused with BUSY. Background work is polled with a local waitFor that idles the main looper
 * between checks.
 */
package com.dravelin.ivs.easy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.app.quickLook.MainActivity;
import com.dravelin.ivs.easy.api.OfflineLiveConfig;
import com.dravelin.ivs.easy.app.LiveDetectActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.flutter.embedding.engine.dart.DartExecutor;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The face-liveness sessions as Dart starts them through the app's "activity" channel. The engine
 * holds no licence, so every session ends at init with the SDK's licence-failure result.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveSessionTest {
    /**
     * The toast both the online and the offline screen are expected to show when init fails.
     */
    private static final String LICENCE_ERROR = "THID_LIC_ERROR:3";

    /**
     * Each test instance gets its own server, started in setUp and shut down in tearDown, so
     * queued responses never carry over between tests.
     */
    private final MockWebServer server = new MockWebServer();
    private Application app;
    private DartExecutor dart;

    @Before
    public void setUp() throws Exception {
        server.start();
        app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = main.getFlutterEngine().getDartExecutor();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Builds the HTML the token URL returns, with the settings JSON assigned to h5Capture inside a
     * script. base is the server root, so both upload URLs point back at this server.
     */
    private String tokenPage(String base) throws Exception {
        JSONObject json = new JSONObject()
                .put("token", "tok-1").put("antiCameraHack", false).put("actionMutex", true)
                .put("ui", new JSONObject().put("showSuccess", false).put("showFail", false))
                .put("liveScoreThresh", 0.65).put("backLiveThresh", 0).put("flashThresh", 0).put("mouthThresh", 0.3)
                .put("timeout", 10000).put("videoBps", 300000)
                .put("enableMultiFaceDetectedQuit", true).put("enableNoneFaceDetectedQuit", true).put("checkBlock", true)
                .put("actions", new org.json.JSONArray(Arrays.asList("NodHead", "BlinkEye")))
                .put("uploadLog", "")
                .put("livePortraitPutUrl", base + "oss/photo").put("videoPutOssUrl", base + "oss/video")
                .put("portraitPutOssUrls", new org.json.JSONArray());
        return "<html><script>var h5Capture=" + json + ";</script></html>";
    }

    /**
     * Polls for up to 60 seconds, idling the main looper and sleeping 20 ms each round so posted
     * callbacks can run. met keeps the last evaluation, so a condition that is still false at the
     * deadline fails with "timed out".
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        boolean met;
        while (!(met = done.getAsBoolean()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", met);
    }

    private Intent waitForStartedActivity() throws InterruptedException {
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent, so the array keeps the first non-null one
        // the lambda sees.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(LiveDetectActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    @Test
    public void onlineSessionPostsTheLicenceFailureAndAnswersDart() throws Exception {
        // Responses are served in order: the token page first, then the upload's reply, whose
        // result and desc end up in the Dart answer.
        server.enqueue(new MockResponse().setBody(tokenPage(server.url("/").toString())));
        server.enqueue(new MockResponse().setBody("{\"result\":\"SdkLicenseError\",\"desc\":\"licence invalid\"}"));
        DartExecutor.Reply reply = dart.callFromDart("activity", "startLive",
                Map.of("tokenUrl", server.url("/live/token").toString()));

        Intent intent = waitForStartedActivity();
        // pushURL must be /live/upload on the same server as the token URL.
        assertEquals(server.url("/live/upload").toString(), intent.getStringExtra("pushURL"));
        LiveDetectActivity screen = Robolectric.buildActivity(LiveDetectActivity.class, intent).setup().get();
        assertEquals(LICENCE_ERROR, ShadowToast.getTextOfLatestToast());

        // Requests are taken in arrival order: the token fetch, then the verdict post carrying the
        // page's token and the SDK's result.
        assertEquals("/live/token", server.takeRequest(60, TimeUnit.SECONDS).getPath());
        RecordedRequest post = server.takeRequest(60, TimeUnit.SECONDS);
        assertEquals("/live/upload", post.getPath());
        JSONObject verdict = new JSONObject(post.getBody().readUtf8());
        assertEquals("tok-1", verdict.getString("token"));
        assertEquals("SdkLicenseError", verdict.getString("result"));

        // The reply comes only after the upload, so it is polled rather than checked at once; its
        // message is the upload's desc.
        waitFor(() -> reply.answered);
        Map<?, ?> answer = (Map<?, ?>) reply.result;
        assertEquals(false, answer.get("success"));
        assertEquals("licence invalid", answer.get("message"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pageWithoutThePortraitUrlShowsTheFailurePageWhoseBackAnswersDart() throws Exception {
        // Removes the livePortraitPutUrl pair together with its trailing comma, so the JSON stays
        // valid, and turns showFail on.
        String page = tokenPage(server.url("/").toString())
                .replaceFirst("\"livePortraitPutUrl\":\"[^\"]*\",", "").replace("\"showFail\":false", "\"showFail\":true");
        server.enqueue(new MockResponse().setBody(page));
        server.enqueue(new MockResponse().setBody("{\"result\":\"SdkLicenseError\",\"desc\":\"licence invalid\"}"));
        DartExecutor.Reply reply = dart.callFromDart("activity", "startLive",
                Map.of("tokenUrl", server.url("/live/token").toString()));

        LiveDetectActivity screen = Robolectric.buildActivity(LiveDetectActivity.class, waitForStartedActivity()).setup().get();
        // The result container is found by name through getIdentifier in the app's package.
        android.view.View resultPage = screen.findViewById(screen.getResources().getIdentifier("face_result_container", "id", app.getPackageName()));
        waitFor(() -> resultPage.getVisibility() == android.view.View.VISIBLE);
        // Back on the failure page answers Dart with the upload's desc and finishes the screen.
        screen.onBackPressed();
        waitFor(() -> reply.answered);
        assertEquals("licence invalid", ((Map<?, ?>) reply.result).get("message"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tokenPageWithoutTheMarkerFailsAStartMeanwhileIsRefusedAndTheNextStartRuns() throws Exception {
        // The first response is delayed two seconds, so the offline start below arrives while the
        // first start is still pending.
        server.enqueue(new MockResponse().setBody("<html>no capture settings here</html>").setBodyDelay(2, TimeUnit.SECONDS));
        server.enqueue(new MockResponse().setBody(tokenPage(server.url("/").toString())));
        String tokenUrl = server.url("/live/token").toString();

        DartExecutor.Reply failed = dart.callFromDart("activity", "startLive", Map.of("tokenUrl", tokenUrl));
        // The offline start is refused with BUSY while the online one is pending.
        assertEquals("BUSY", dart.callFromDart("activity", "startLiveOffline", Map.of("actionCount", 1)).errorCode);
        waitFor(() -> failed.answered);
        assertEquals(false, ((Map<?, ?>) failed.result).get("success"));
        // A page without the h5Capture script fails the start with this message and launches no
        // screen.
        assertEquals("服务连接失败，请稍后再试", ((Map<?, ?>) failed.result).get("message"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // The second queued response, a proper page, is now served; this start runs, which shows
        // the failed start cleared the busy state.
        dart.callFromDart("activity", "startLive", Map.of("tokenUrl", tokenUrl));
        // requestBody carries the settings JSON taken from the page, token included.
        assertEquals("tok-1", new JSONObject(waitForStartedActivity().getStringExtra("requestBody")).getString("token"));
    }

    @Test
    public void offlineSessionAnswersWithTheInitFailure() throws Exception {
        Map<String, Object> args = new HashMap<>();
        args.put("actionCount", 3);
        args.put("useEnglish", true);
        DartExecutor.Reply reply = dart.callFromDart("activity", "startLiveOffline", args);

        Intent intent = waitForStartedActivity();
        List<String> actions = ((OfflineLiveConfig) intent.getSerializableExtra("liveConfig")).actionList;
        // A set size of 3 proves the three actions are distinct; the next line confines them to
        // the six known actions.
        assertEquals(3, new HashSet<>(actions).size());
        assertTrue(Arrays.asList("NodHead", "ShakeHead", "BlinkEye", "OpenMouth", "LookLeft", "LookRight").containsAll(actions));

        LiveDetectActivity screen = Robolectric.buildActivity(LiveDetectActivity.class, intent).setup().get();
        assertEquals(LICENCE_ERROR, ShadowToast.getTextOfLatestToast());
        // The HSFaceData folder with its README must exist in the files directory once the screen
        // has started.
        assertTrue(new File(app.getFilesDir(), "HSFaceData/README.txt").exists());
        // The offline failure has answered Dart by the end of setup, with no polling, unlike the
        // online path, which waits for the upload.
        assertTrue(reply.answered);
        Map<?, ?> answer = (Map<?, ?>) reply.result;
        assertEquals(false, answer.get("success"));
        assertEquals("live init fail", answer.get("message"));
        // A failed session carries no signImage.
        assertNull(answer.get("signImage"));
        assertTrue(screen.isFinishing());
    }
}
