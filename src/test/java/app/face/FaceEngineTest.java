/*
 * Exercises the liveness code under Robolectric with native graphics, so bitmaps, JPEG encoding
 * and canvas drawing yield real pixels and bytes. Each test stands alone. The NV21 test feeds a
 * small synthetic frame through the converter and maps the output pixels back to source positions
 * with the ramp and indices helpers. The signing tests recompute the digest and the AES key with
 * the JDK's own MessageDigest and Cipher and compare the results. The two uploader tests share the
 * photo and upload helpers against a local MockWebServer, while the guide voice test installs
 * static ShadowMediaPlayer hooks and drives the helper's looper by hand.
 */
package app.face;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.HandlerThread;
import android.util.Base64;

import com.dravelin.ivs.easy.api.hispLiveManager;
import com.dravelin.ivs.easy.view.BackgroundLayout;
import com.dravelin.ivs.easy.view.FaceLayerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.util2.MediaPlayerHelper;
import app.util2.OssUploader;
import tls.TlsFactoryTest;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import upload.UploadItem;

/**
 * The liveness SDK's own rules below the sessions: actions and version, NV21 frames, the signed
 * image and packet, the engine's key check and the result upload.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceEngineTest {

    /**
     * Asking for more actions than exist still yields only the six known names as its distinct
     * values. A request for zero gives an empty list, and the version string comes from the same
     * singleton.
     */
    @Test
    public void randomActionsNeverRepeatAndVersionIsTheEngines() {
        ArrayList<String> all = hispLiveManager.getInstance().getRandomActions(10);
        assertEquals(6, new HashSet<>(all).size());
        assertEquals(new HashSet<>(Arrays.asList("NodHead", "ShakeHead", "BlinkEye", "OpenMouth", "LookLeft", "LookRight")), new HashSet<>(all));
        assertEquals(0, hispLiveManager.getInstance().getRandomActions(0).size());
        assertEquals("4.1.0", hispLiveManager.getInstance().getVersion());
    }

    /** The guide voice starts each prompt, and a prompt asked while one plays waits for it. */
    @Test
    public void guideVoicePlaysAndASecondPromptWaitsForTheFirst() throws Exception {
        // Every media source reports a 3000 ms duration and no preparation delay, so prepare needs
        // no extra clock time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        // Records the players in creation order, so index 1 is the second player the helper
        // creates.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        MediaPlayerHelper guide = new MediaPlayerHelper(RuntimeEnvironment.getApplication());
        // Finds the helper's voice thread by name. If earlier tests left threads with the same
        // name, the highest id is the newest, since thread ids grow as threads are made.
        HandlerThread voice = (HandlerThread) Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("example-mediaplayer"))
                .max(Comparator.comparingLong(Thread::getId)).get();
        // the second play comes before the voice thread has taken up the first
        shadowOf(voice.getLooper()).pause();
        // Posted while the looper is paused, so this first prompt is queued but not yet started
        // when the second one arrives.
        guide.play(1);
        // The second call runs on its own thread because it may wait for the first prompt, which
        // would otherwise stall the test thread that has to unpause the looper.
        Thread second = new Thread(() -> guide.play(2));
        second.start();
        // Gives the second call time to reach the helper before the voice thread resumes.
        Thread.sleep(300);
        shadowOf(voice.getLooper()).unPause();
        // the first prompt's time is up
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // The join is bounded: a second call that never returns leaves the thread alive and fails
        // the next assertion instead of hanging the test.
        second.join(20_000);
        assertFalse(second.isAlive());
        // The second player is made and started on the voice thread, so this polls for up to 20 s
        // until a second player exists and reports playing.
        long end = System.currentTimeMillis() + 20_000;
        while ((players.size() < 2 || !players.get(1).isPlaying()) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(players.get(1).isPlaying());
    }

    /** A 4x2 grey ramp: luma 16, 36, ... 156, neutral chroma. */
    private static byte[] ramp() {
        // NV21 size is width*height luma bytes plus half that again in interleaved V/U pairs: 8 +
        // 4 = 12 bytes, which is two pairs, one for each 2x2 block.
        byte[] nv21 = new byte[4 * 2 * 3 / 2];
        for (int i = 0; i < 8; i++) {
            // Values run from 16 to 156 in steps of 20. Those above 127 are stored as negative
            // signed bytes but are read back unsigned.
            nv21[i] = (byte) (16 + 20 * i);
        }
        // Bytes 8 to 11 are the two V/U pairs. 128 is the zero point of both, so each output
        // pixel's colour depends only on its luma.
        Arrays.fill(nv21, 8, 12, (byte) 128);
        return nv21;
    }

    /** The ramp index each RGB pixel shows. */
    private static int[] indices(byte[] rgb) {
        // Three bytes per output pixel, of which only the first, red, byte is read.
        int[] out = new int[rgb.length / 3];
        for (int i = 0; i < out.length; i++) {
            // Scales red down by 1192/1024 and divides by the ramp step of 20. For example, a red
            // byte of 70 gives 70*1024/1192 ≈ 60.1, and 60.1/20 rounds to index 3.
            out[i] = Math.round(((rgb[i * 3] & 0xFF) * 1024f / 1192f) / 20f);
        }
        return out;
    }

    @Test
    public void nv21FramesAreTurnedAndConverted() {
        // Twenty-four bytes hold eight pixels of three bytes each. This fits every turn, since a
        // 90 or 270 turn only changes the shape to 2 by 4.
        byte[] rgb = new byte[4 * 2 * 3];
        YuvConverter.convertYuvToRgb(ramp(), rgb, 4, 2, 0, false);
        // No turn and no mirror keeps the source order.
        assertArrayEquals(new int[]{0, 1, 2, 3, 4, 5, 6, 7}, indices(rgb));
        YuvConverter.convertYuvToRgb(ramp(), rgb, 4, 2, 90, false);
        // A 90 turn yields a 2-wide, 4-tall image in which each output row takes one source column
        // from bottom to top. Source pixel 4 therefore sits left of pixel 0, which is a clockwise
        // turn.
        assertArrayEquals(new int[]{4, 0, 5, 1, 6, 2, 7, 3}, indices(rgb));
        YuvConverter.convertYuvToRgb(ramp(), rgb, 4, 2, 270, true);
        // A 270 turn alone would start each row with 3, 7. The mirror flag swaps every row, giving
        // 7, 3, 6, 2, 5, 1, 4, 0.
        assertArrayEquals(new int[]{7, 3, 6, 2, 5, 1, 4, 0}, indices(rgb));
        YuvConverter.convertYuvToRgb(ramp(), rgb, 4, 2, 180, false);
        // A 180 turn reverses the whole order.
        assertArrayEquals(new int[]{7, 6, 5, 4, 3, 2, 1, 0}, indices(rgb));

        // BT.601 red: Y 81, Cb 90, Cr 240
        byte[] red = {81, 81, 81, 81, (byte) 240, 90};
        byte[] out = new byte[12];
        // A 2x2 frame: four luma bytes, then one pair with V (Cr 240) first and U (Cb 90) second,
        // which is the NV21 order.
        YuvConverter.convertYuvToRgb(red, out, 2, 2, 0, false);
        // Only the first pixel is checked. Red may be off by up to two from 255, while green and
        // blue must come out exactly 0.
        assertTrue(Math.abs((out[0] & 0xFF) - 255) <= 2 && out[1] == 0 && out[2] == 0);
    }

    @Test
    public void signedImageCarriesItsDigestInAJpegComment() throws Exception {
        // A 40x30 bitmap filled with a single colour.
        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.rgb(200, 120, 60));
        JSONObject extra = new JSONObject().put("sdkVer", "Android-4.1.0").put("faceRect", new JSONObject().put("x", 4));
        // The call puts a time key into this very extra object, and the digest check below depends
        // on that.
        byte[] signed = ImageSigner.signImage(image, extra);

        // The output must open with FFD8, the JPEG start marker, followed at once by FFFE, so the
        // comment segment comes first.
        assertEquals(0xFFD8FFFE, ((signed[0] & 0xFF) << 24) | ((signed[1] & 0xFF) << 16) | ((signed[2] & 0xFF) << 8) | (signed[3] & 0xFF));
        // The segment length is big-endian and counts its own two bytes, so subtracting 2 gives
        // the length of the comment text.
        int n = (((signed[4] & 0xFF) << 8) | (signed[5] & 0xFF)) - 2;
        String comment = new String(signed, 6, n, StandardCharsets.UTF_8);
        String header = "IVL-Android-4.1.0;";
        // The comment text is a fixed prefix followed by Base64.
        assertTrue(comment.startsWith(header));
        byte[] body = Base64.decode(comment.substring(header.length()), Base64.NO_WRAP);
        // The body is a 32-byte digest followed by one or more whole 16-byte blocks, for example
        // 32 + 48 = 80 bytes.
        assertTrue(body.length > 32 && (body.length - 32) % 16 == 0);

        // the digest covers the JPEG without the comment text, then the extra with its time
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        // Bytes 0 to 5 are the start marker, the comment marker and the length field.
        md.update(signed, 0, 6);
        // Then everything after the comment text, up to the end of the file.
        md.update(signed, 6 + n, signed.length - 6 - n);
        // Serialised after signImage has returned, so the string already holds the added time, as
        // the signer's digest does.
        md.update(extra.toString().getBytes(StandardCharsets.UTF_8));
        assertArrayEquals(md.digest(), Arrays.copyOf(body, 32));
        assertTrue(extra.has("time"));
        // The comment segment leaves the file decodable at its original width.
        assertEquals(40, BitmapFactory.decodeByteArray(signed, 0, signed.length).getWidth());
    }

    @Test
    public void packetWrapsTheImageUnderTheCustomKey() throws Exception {
        byte[] raw = "signed-jpeg".getBytes(StandardCharsets.UTF_8);
        String salt = "0123456789abcdef";
        // Uses the custom key "custom" and a 16-character salt.
        byte[] packet = ImageSigner.buildPacket(raw, "custom", salt);

        // Packet layout: a 3-byte magic, one byte equal to 1, the salt reversed in bytes 4 to 19,
        // then the ciphertext from byte 20 onward.
        assertEquals("IVS", new String(packet, 0, 3, StandardCharsets.UTF_8));
        assertEquals(1, packet[3]);
        assertEquals("fedcba9876543210", new String(packet, 4, 16, StandardCharsets.UTF_8));
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        // The AES key is the 32-byte SHA-256 of the salt followed by the custom key, which makes
        // it AES-256.
        byte[] key = MessageDigest.getInstance("SHA-256").digest((salt + "custom").getBytes(StandardCharsets.UTF_8));
        // The salt's 16 bytes serve as the CBC initialisation vector.
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(salt.getBytes(StandardCharsets.UTF_8)));
        byte[] plain = c.doFinal(Arrays.copyOfRange(packet, 20, packet.length));
        // The plaintext is the input wrapped with IVS at the front and SVI at the back.
        assertEquals("IVSsigned-jpegSVI", new String(plain, StandardCharsets.UTF_8));
    }

    @Test
    public void captureOverlaysKeepTheirDefaultFillAndDrawOnlyTheCurrentHint() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        BackgroundLayout panel = new BackgroundLayout(context);
        panel.setCornerRadius(10);
        // The fill is black at alpha 0xB1, and it is still the drawable's colour after the corner
        // radius is set.
        assertEquals(0xB1000000, ((GradientDrawable) panel.getBackground()).getColor().getDefaultColor());

        FaceLayerView layer = new FaceLayerView(context);
        // Lays the view out at 100x100 so draw has an area to fill.
        layer.layout(0, 0, 100, 100);
        // A new ARGB_8888 bitmap starts fully transparent, and the same bitmap is reused for both
        // draws.
        Bitmap frame = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        layer.drawHintRect(new RectF(0, 0, 100, 40));
        layer.draw(new Canvas(frame));
        // The point (50, 5) lies inside the first hint, so it must not be painted white.
        assertTrue(frame.getPixel(50, 5) != Color.WHITE);
        layer.drawHintRect(new RectF(0, 60, 100, 100));
        layer.draw(new Canvas(frame));
        // The second draw lands on the already drawn frame. White at (50, 5), which is now outside
        // the current hint, shows that the layer paints over the old hint area instead of keeping
        // it.
        assertEquals(Color.WHITE, frame.getPixel(50, 5));
    }

    @Test
    public void engineRefusesACustomKeyThatIsNotAscii() {
        try {
            // The key holds non-ASCII characters, so construction must throw.
            new FaceLiveDetector(RuntimeEnvironment.getApplication(), "dravelin_lic_for_hisp", "签名");
            // fail throws an AssertionError, which the catch below does not take, so a constructor
            // that returns normally fails the test.
            fail();
        } catch (LivenessException e) {
            assertEquals("THID_KEY_ERROR:1", e.getMessage());
        }
    }

    /** A photo item for the server's upload path. */
    private static UploadItem photo(MockWebServer server) {
        UploadItem photo = new UploadItem();
        photo.name = "livePhoto";
        // Points the item at the mock server, so the upload goes to a local socket.
        photo.url = server.url("/oss/photo").toString();
        photo.data = new byte[]{1, 2, 3};
        return photo;
    }

    /** Uploads the item and waits for the uploader's result: ok and message. */
    private static String[] upload(OssUploader uploader, UploadItem item) throws Exception {
        // Two strings are filled in from the callback, since a lambda cannot assign the method's
        // locals. The ok value arrives as "true" or "false".
        String[] result = new String[2];
        // The callback may come on another thread. The latch makes the result visible here once it
        // counts down.
        CountDownLatch done = new CountDownLatch(1);
        uploader.uploadAll(new ArrayList<>(Arrays.asList(item)), (ok, message) -> {
            result[0] = String.valueOf(ok);
            result[1] = message;
            done.countDown();
        });
        // A callback that never arrives fails here after 60 s instead of returning nulls.
        assertTrue(done.await(60, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void uploaderPutsThePhotoAndReportsTheFirstFailure() throws Exception {
        MockWebServer server = new MockWebServer();
        // Responses are handed out in queue order: the first upload gets 200 and the second gets
        // 403.
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse().setResponseCode(403));
        server.start();
        UploadItem photo = photo(server);

        String[] sent = upload(new OssUploader(), photo);
        assertEquals("true", sent[0]);
        assertEquals("Ok", sent[1]);
        // takeRequest returns the first request the server saw, which is the successful PUT.
        RecordedRequest put = server.takeRequest();
        assertEquals("PUT", put.getMethod());
        assertEquals("image/jpeg", put.getHeader("Content-Type"));
        assertEquals("true", put.getHeader("x-oss-forbid-overwrite"));

        // Same item, but the next queued response is 403, so the result is false.
        assertEquals("false", upload(new OssUploader(), photo)[0]);
        server.shutdown();
    }

    @Test
    public void httpsUploaderRefusesAServerThePlatformDoesNotTrust() throws Exception {
        // The loopback TLS server's self-signed "localhost" certificate is in no platform store.
        MockWebServer server = new MockWebServer();
        // The false argument serves TLS directly, without a proxy tunnel.
        server.useHttps(TlsFactoryTest.serverTls().getSocketFactory(), false);
        server.enqueue(new MockResponse());
        server.start();

        // The TLS handshake fails, so the uploader reports false.
        assertEquals("false", upload(new OssUploader(), photo(server))[0]);
        // No HTTP request reached the server, because the connection never got past the handshake.
        assertEquals(0, server.getRequestCount());
        server.shutdown();
    }
}
