/*
 * Drives EncoderThread over a Robolectric shadow AVC encoder. MediaCodecs.createVideoEncoder picks
 * up the encoder registered through ShadowMediaCodec. The thread fills buffers from a BufferPool
 * through a copy callback, and the Listener hands input buffers to the codec and collects the
 * output. The first test checks frame bytes end to end, including a frame shorter than the pool's
 * buffers. The second checks that a frame larger than the codec's input buffers ends the thread
 * and reports onStop without any stop call.
 */
package app.media.encode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;

@RunWith(RobolectricTestRunner.class)
public class EncoderPipelineTest {

    @Test
    public void configuredEncoderTurnsQueuedFramesIntoOutput() throws Exception {
        // One 16x16 YUV 4:2:0 frame: 256 luma bytes plus 128 chroma bytes, 384 in total.
        int frameSize = 16 * 16 * 3 / 2;
        // The device's AVC encoder: here one that copies each input buffer out, inverted.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(
                frameSize, frameSize, (in, out) -> {
                    // Writes each byte inverted, so output can be told apart from input: 0x0F
                    // comes out as 0xF0.
                    while (in.hasRemaining()) {
                        out.put((byte) ~in.get());
                    }
                }));
        // A 16x16 encoder with semi-planar input, 500000 bit/s and 15 frames per second.
        MediaCodec codec = MediaCodecs.createVideoEncoder(16, 16,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar, 500_000, 15);
        assertNotNull(codec);

        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        CountDownLatch output = new CountDownLatch(1);
        CountDownLatch stopped = new CountDownLatch(1);
        // The pool hands out frameSize buffers, and the copier copies size bytes of the queued
        // data into one of them.
        EncoderThread encoder = new EncoderThread(codec, new BufferPool(frameSize),
                (data, dst, size) -> System.arraycopy(data, 0, dst, 0, size), new EncoderThread.Listener() {
            @Override public void onStart() { }

            @Override public void onFormatChanged(MediaCodec codec) { }

            @Override public void onInputReady(MediaCodec codec, byte[] buffer, int index) {
                // Queues the whole given buffer at presentation time 0 with no flags.
                codec.queueInputBuffer(index, 0, buffer.length, 0, 0);
            }

            @Override public void onOutputReady(MediaCodec.BufferInfo info, ByteBuffer buffer) {
                byte[] bytes = new byte[info.size];
                // Reads info.size bytes starting at info.offset, the part of the output buffer
                // that holds the data.
                buffer.position(info.offset);
                buffer.get(bytes);
                encoded.write(bytes, 0, bytes.length);
                // Counted down on every output, but the test waits only for the first.
                output.countDown();
            }

            @Override public void onStop() {
                stopped.countDown();
            }
        });
        ExecutorService executor = Executors.newSingleThreadExecutor();
        encoder.start(executor);
        byte[] frame = new byte[frameSize];
        // Every byte is 0x0F, so the expected output is all 0xF0.
        Arrays.fill(frame, (byte) 0x0F);
        encoder.enqueue(frame);
        assertTrue(output.await(60, TimeUnit.SECONDS));
        // a short frame: only its own bytes reach the codec, not the rest of a pooled buffer
        encoder.enqueue(new byte[]{1, 2, 3, 4, 5, 6}, 4);
        // Waits until the output grows past the first frame, bounded at 60 s.
        long end = System.currentTimeMillis() + 60_000;
        while (encoded.size() == frameSize && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // stop ends the thread, which then reports onStop.
        encoder.stop();
        assertTrue(stopped.await(60, TimeUnit.SECONDS));
        executor.shutdown();

        // Expected output: 384 bytes of 0xF0 from the first frame, then the four inverted bytes ~1
        // to ~4 from the second, and nothing from bytes 5 and 6.
        byte[] expected = new byte[frameSize + 4];
        Arrays.fill(expected, (byte) 0xF0);
        System.arraycopy(new byte[]{~1, ~2, ~3, ~4}, 0, expected, frameSize, 4);
        assertArrayEquals(expected, encoded.toByteArray());
    }

    @Test
    public void frameTheCodecCannotTakeStillReleasesTheEncoder() throws Exception {
        // The codec's input and output buffers hold only 4 bytes each.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(
                4, 4, (in, out) -> out.put(in)));
        MediaCodec codec = MediaCodecs.createVideoEncoder(16, 16,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar, 500_000, 15);
        CountDownLatch stopped = new CountDownLatch(1);
        // The pool buffers and the frame below are 8 bytes, twice what the codec accepts.
        EncoderThread encoder = new EncoderThread(codec, new BufferPool(8),
                (data, dst, size) -> System.arraycopy(data, 0, dst, 0, size), new EncoderThread.Listener() {
            @Override public void onStart() { }

            @Override public void onFormatChanged(MediaCodec codec) { }

            // Does nothing with input, so the outcome depends only on the thread's own handling of
            // the oversized frame.
            @Override public void onInputReady(MediaCodec codec, byte[] buffer, int index) { }

            @Override public void onOutputReady(MediaCodec.BufferInfo info, ByteBuffer buffer) { }

            @Override public void onStop() {
                stopped.countDown();
            }
        });
        ExecutorService executor = Executors.newSingleThreadExecutor();
        encoder.start(executor);
        encoder.enqueue(new byte[8]);
        // stop is never called, so onStop must come from the thread giving up on the frame and
        // releasing the encoder.
        assertTrue(stopped.await(60, TimeUnit.SECONDS));
        executor.shutdown();
    }
}
