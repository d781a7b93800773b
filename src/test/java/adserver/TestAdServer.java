/*
 * Gives each test a shared ad server with fresh hooks and a reset SDK through get(), then drives
 * the SDK the way a host app would. showAd loads and shows an ad, and waitFor and started pump the
 * Robolectric main looper and any started services until a result appears. microphone feeds the
 * recorder generated audio. The two hook fields are volatile, so a value a test sets is seen
 * wherever requests are served.
 */
package adserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.liulishuo.filedownloader.FileDownloader;
import com.meltara.speech.voicereadsdk.bean.AdSlot;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdListener;
import com.meltara.speech.voicereadsdk.ui.activity.enter.SpeechVoiceEnterSloganActivity;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import api.ApiClient;
import app.download.InstanceCache;
import app.util.ActivityStack;
import app.util.DeviceInfo;
import app.util.SpeechPrefs;
import audio.AudioStrategyFactory;
import speech.ad.AdContext;
import speech.ad.AdLoadListener;
import speech.ad.AdManager;

/**
 * The ad server stand-in as the tests run it: one per test sandbox, set as the SDK's server, with
 * hooks to fail the ad request or change the ads it hands out. Also resets the SDK's process state
 * between tests and waits for answers.
 */
public class TestAdServer extends AdServer {
    /**
     * One server for the whole JVM, started on first use; later calls to get() clear its per-test
     * state instead of starting another.
     */
    private static TestAdServer shared;

    public volatile Failure distributeFailure;
    public volatile Consumer<Map<String, Object>> adEdit;

    public static TestAdServer get() throws Exception {
        if (shared == null) {
            shared = (TestAdServer) new TestAdServer().start();
        }
        // Set again on every call, so each test points the SDK at this server's URL.
        System.setProperty(ApiClient.SERVER_SETTING, shared.url());
        // These records are inherited from AdServer; clearing them keeps one test's requests out
        // of the next test's assertions.
        shared.requests.clear();
        shared.watchedPackages.clear();
        shared.verified.clear();
        shared.distributeFailure = null;
        shared.adEdit = null;
        resetSdk();
        return shared;
    }

    @Override
    public Object distributeAdvert(Request request) {
        // A set failure is thrown before any ad is built, so the request fails with no ad at all.
        // It stays in force for every later request until get() clears it.
        if (distributeFailure != null) {
            throw distributeFailure;
        }
        // The edit works on the built ad as a map, so the ad must be a Map or the cast fails;
        // whatever adEdit changes is what the client receives.
        Object ad = super.distributeAdvert(request);
        if (adEdit != null) {
            adEdit.accept((Map<String, Object>) ad);
        }
        return ad;
    }

    /** A host's ad listener that keeps what it hears. */
    public static class Heard extends CopyOnWriteArrayList<String> implements VoiceAdListener {
        @Override
        public void onRewardVerify(String logId, String amount, String trackId) {
            add("reward " + logId + " " + amount);
        }

        @Override
        public void onAdError(int code) {
            add("error " + code);
        }

        @Override
        public void onAdClose() {
            add("close");
        }
    }

    /**
     * Loads an ad for the user (or none) through AdManager and shows it to the listener, as a host
     * does; returns the intent that opens the shown ad's entry page.
     */
    public static Intent showAd(String userId, VoiceAdListener listener) throws InterruptedException {
        // A one-slot array lets the anonymous listener hand its result back to this method.
        AdContext[] loaded = new AdContext[1];
        AdSlot slot = new AdSlot();
        slot.setResourceId("slot");
        slot.setUserId(userId);
        AdManager.Holder.INSTANCE.loadAd(RuntimeEnvironment.getApplication(), slot, new AdLoadListener() {
            @Override
            public void onAdLoaded(AdContext adContext) {
                loaded[0] = adContext;
            }

            // A load error leaves the slot empty, so waitFor times out after a minute instead of
            // returning.
            @Override
            public void onAdLoadError(int code, String message) {
            }
        });
        waitFor(() -> loaded[0] != null);
        // Shows the ad on a freshly built activity, then waits for the entry page's intent among
        // the activities started.
        AdManager.Holder.INSTANCE.showAd(Robolectric.buildActivity(Activity.class).setup().get(), loaded[0], listener);
        return started(SpeechVoiceEnterSloganActivity.class);
    }

    /** The process state a new app process would start with (the app itself ran init). */
    public static void resetSdk() {
        // Clears AdManager's in-flight flags and current ad, listener and slot, so the next load
        // starts from the idle state.
        AdManager manager = AdManager.Holder.INSTANCE;
        manager.loading.set(false);
        manager.requesting.set(false);
        manager.adInfo = null;
        manager.listener = null;
        manager.slot = null;
        SpeechPrefs.prefs = null;
        SpeechPrefs.speechToken = null;
        DeviceInfo.cachedIdentity = null;
        AudioStrategyFactory.strategy = null;
        ActivityStack.SingletonHolder.INSTANCE.activityStack.clear();
        ShadowAudioRecord.clearSource();
        // Downloads: a new download service and no downloaders (the old app's receivers went with
        // it), FileProvider roots found anew, and a device with room to store the files.
        if (FileDownloadHelper.getAppContext() != null) {
            // Runs only once the downloader has an app context; before the first download there is
            // nothing to unbind.
            FileDownloader.getImpl().unBindService();
        }
        // A test's end drops the main looper's pending messages; a batch of download callbacks
        // lost so would hold back every later one, so each callback is handed over on its own.
        FileDownloader.disableAvoidDropFrame();
        // Each cached task's receiver is flagged as unregistered before the map is emptied.
        for (InstanceCache.TaskReference ref : InstanceCache.taskMap.values()) {
            ref.receiver.registered = false;
        }
        InstanceCache.taskMap.clear();
        try {
            // FileProvider keeps its path roots in a private static cache. Emptying it by
            // reflection makes the next lookup read them again, and a missing field fails the test
            // through AssertionError.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Reports 1 << 20 (1048576) blocks as total, free and available at the root path.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
    }

    /**
     * Runs the main looper until the condition holds, while the server answers. The looper's
     * clock moves on too, so tasks posted with a delay after an answer also run. Services the app
     * starts are started, as Android would.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Wall-clock time, not looper time: the limit is 60 real seconds.
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Robolectric only records a startService request, so each one is built, created and
            // given one start command with start id 1 here.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                try {
                    Robolectric.buildService(Class.forName(next.getComponent().getClassName()).asSubclass(Service.class), next).create().startCommand(0, 1);
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
            // Each round advances the looper clock by 20 ms, then sleeps 5 ms of real time so
            // background threads can move. A task posted with a 3-second delay therefore runs
            // after about 150 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    /** Waits for an activity of that class to be started, passing over the others started before it. */
    public static Intent started(Class<?> activity) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Activities of other classes are taken off the started queue and not kept, so a later
            // check cannot find them.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent().getClassName().equals(activity.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** A microphone that hears a steady 440 Hz tone, or silence, delivered in real time. */
    public static void microphone(boolean voice) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long sample;

            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                ByteBuffer out = ByteBuffer.wrap(audioData, offsetInBytes, sizeInBytes).order(java.nio.ByteOrder.LITTLE_ENDIAN);
                for (int i = 0; i < sizeInBytes / 2; i++, sample++) {
                    // Samples are 16-bit little-endian, 16000 per second, with amplitude 8000.
                    // sample keeps counting across reads, so the tone continues without a jump.
                    out.putShort(voice ? (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 16000)) : 0);
                }
                try {
                    // 16000 two-byte samples per second is 32 bytes per millisecond, so a
                    // 3200-byte read sleeps 100 ms, the time recording it would take.
                    Thread.sleep(sizeInBytes / 32);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
    }
}
