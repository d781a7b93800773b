/*
 * Follows the app from its launcher activity to the screen it finally settles on, then renders
 * that screen. start repeats one step: build and set up an activity, let settle drain the main
 * looper and wait out the voice ad SDK's pending request, then take the next intent the shadow
 * application recorded, until none is left. After each Dart call named in start.dart the same step
 * repeats. print then walks the final decor view depth first.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import adserver.AdServer;
import api.ApiClient;
import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import speech.ad.AdManager;

/**
 * The README's start command: launches the manifest's launcher activity in Robolectric, follows
 * each activity it starts to the screen the user lands on, prints the activities and that
 * screen's visible views, and writes the screen to target/start-screen.png. On the Flutter host
 * it plays the Dart home page: it embeds the short-video platform view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The voice ad SDK's server is the local stand-in, on a free port of this machine.
        System.setProperty(ApiClient.SERVER_SETTING, new AdServer().start().url());
        System.out.println("ad server: " + System.getProperty(ApiClient.SERVER_SETTING));
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        // setClassName fills in the launcher intent itself, so the first activity gets MAIN and
        // LAUNCHER as on a device launch; the first match wins, and with no match found.get(0)
        // throws.
        Intent next = launcher.setClassName(app, found.get(0).activityInfo.name);
        Activity screen = null;
        // setup() carries each activity to resumed and visible; a startActivity made meanwhile is
        // queued on the shadow application and taken here, so a splash that forwards to a home
        // screen leaves screen on the home screen.
        while (next != null) {
            System.out.println("started: " + next.getComponent().getClassName());
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            settle();
            next = shadowOf(app).getNextStartedActivity();
        }
        if (screen instanceof FlutterFragmentActivity) {
            FlutterEngine engine = ((FlutterFragmentActivity) screen).getFlutterEngine();
            System.out.println("plugins: " + engine.getPlugins());
            engine.getPlatformViewRegistry().createView("short_video_video_native_view", 0, null);
            shadowOf(Looper.getMainLooper()).idle();
            // -Dstart.dart=channel#method[,channel#method...] plays further Dart calls, e.g. activity#openDramaDetail.
            for (String call : System.getProperty("start.dart", "").split(",")) {
                // The default empty property splits to one empty entry with no '#', so no call is
                // made; in a#b#c only a and b are used.
                if (call.contains("#")) {
                    System.out.println("dart: " + call + " -> " + engine.getDartExecutor().callFromDart(call.split("#")[0], call.split("#")[1], null).result);
                    next = shadowOf(app).getNextStartedActivity();
                    while (next != null) {
                        System.out.println("started: " + next.getComponent().getClassName());
                        screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                        settle();
                        next = shadowOf(app).getNextStartedActivity();
                    }
                }
            }
        }
        View root = screen.getWindow().getDecorView();
        // A fixed 1080×1920 layout makes the printout and the PNG independent of Robolectric's
        // configured display; without it, draw would paint zero-size views.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("screen: " + screen.getClass().getName());
        print(root, "  ");
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("png: " + png.getAbsolutePath());
    }

    /** Runs the main looper until an ad the voice SDK is loading or showing has its answer. */
    private static void settle() throws InterruptedException {
        AdManager sdk = AdManager.Holder.INSTANCE;
        shadowOf(Looper.getMainLooper()).idle();
        // Ad answers arrive on other threads and post back to the main looper, so this polls for
        // at most 500 × 10 ms, about five seconds of real time. idleFor then advances the paused
        // clock by one second, so short delayed posts run too.
        for (int i = 0; i < 500 && (sdk.loading.get() || sdk.requesting.get()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The top byte of an id is its package: 0x7f for the app and 0x01 for the framework. Ids
        // such as View.NO_ID (-1 shifts to 0xff) or generated ids (top byte 0) print unnamed,
        // because getResourceEntryName would throw for them.
        String id = (view.getId() >>> 24) == 0x7f || (view.getId() >>> 24) == 0x01 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
