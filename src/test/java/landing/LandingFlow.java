/*
 * Reproduces how a host shows an ad and reaches its landing page, for the landing tests to share.
 * The first openPacket installs an ad edit on the shared test server, shows an ad with this flow's
 * listener, and hands the entry intent to the second openPacket. The second builds the entry page,
 * holds its voice image, waits for the server to verify the log id and returns the landing intent.
 * Both must run before entry is read. The static helpers fake an installed app, advance the main
 * looper's clock, and render a window to a PNG.
 */
package landing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.meltara.speech.voicereadsdk.ui.activity.enter.SpeechVoiceEnterSloganActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;
import java.util.function.Consumer;

import adserver.TestAdServer;
import speech.ad.AdManager;

/**
 * A shown ad as the host shows it: loaded and shown through AdManager, its red packet opened on the
 * entry page, and the landing page the entry page goes on to. The listener's calls are kept.
 */
public class LandingFlow {
    /**
     * The server instance comes from TestAdServer.get() and holds the ad edit, the received
     * requests and the verified ids.
     */
    public final TestAdServer server;
    /**
     * Records the listener calls in order, such as reward and close strings.
     */
    public final TestAdServer.Heard heard = new TestAdServer.Heard();
    /**
     * Set by openPacket. Tests read its advertDetails for the log id.
     */
    public SpeechVoiceEnterSloganActivity entry;

    public LandingFlow() throws Exception {
        server = TestAdServer.get();
    }

    /**
     * Shows an ad edited by edit (its red packet is opened by holding it) and opens its packet;
     * returns the intent the entry page leaves with.
     */
    @SuppressWarnings("unchecked")
    public Intent openPacket(Consumer<Map<String, Object>> edit, Class<? extends Activity> landing) throws Exception {
        // The packet type is forced first and the caller's edit runs after it, so a caller can
        // still change any field, including that one.
        server.adEdit = ad -> {
            ((Map<String, Object>) ad.get("readPackageConfig")).put("redPackageType", 2);
            edit.accept(ad);
        };
        return openPacket(TestAdServer.showAd(null, heard), landing);
    }

    /** Opens the entry page the intent opens, holds its red packet and returns where it leaves for. */
    public Intent openPacket(Intent entryPage, Class<? extends Activity> landing) throws Exception {
        entry = Robolectric.buildActivity(SpeechVoiceEnterSloganActivity.class, entryPage).setup().get();
        // One second lets the entry page finish setting up before the touch.
        idle(1000);
        long now = SystemClock.uptimeMillis();
        // Down and up go to the same point at the same time.
        entry.voiceImage.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        entry.voiceImage.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        String logId = entry.advertDetails.getLogId();
        // The landing intent is read only once the server has verified this log id, because until
        // then the entry page may not have left.
        TestAdServer.waitFor(() -> server.verified.contains(logId));
        return TestAdServer.started(landing);
    }

    /** An installed app with a launcher page, as the SDK finds installed apps. */
    public static void installApp(String packageName) {
        ActivityInfo main = new ActivityInfo();
        main.packageName = packageName;
        main.name = packageName + ".Main";
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = main;
        // A launcher intent scoped to the package is what resolves, so only a launcher query for
        // that package finds the app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }

    public static void idle(long millis) {
        // This advances the main looper's clock by millis and runs everything that falls due. No
        // real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Draws a window at phone size into target/NAME.png, to be looked at once. */
    public static void screenshot(Window window, String name) throws Exception {
        View root = window.getDecorView();
        // The window is laid out at exactly 1080 by 1920 before it is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file goes into the target directory, which must already exist. The quality argument
        // does not change a PNG.
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
