/*
 * create finds an encoder and opens the muxer, or returns null. start runs the EncoderThread on a
 * single-thread executor, enqueue hands it camera frames, and stop ends it. The thread calls back
 * into processFrame for conversion, onInputReady and onOutputReady for buffers, onFormatChanged to
 * start the muxer, and onStop to close the file and shut the executor down.
 */
package detect;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.media.encode.BufferPool;
import app.media.encode.EncoderThread;
import app.media.encode.FrameCallback;
import app.media.encode.MediaCodecs;
import media.RecorderListener;

/**
 * Records the camera's NV21 frames into an MP4 through the app's AVC encoder thread, and tells
 * the listener on the main thread when the video starts and when its file is closed.
 */
class VideoRecorder implements EncoderThread.Listener, FrameCallback {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final MediaMuxer muxer;
    private final EncoderThread encoder;
    private final RecorderListener listener;
    private final int width;
    private final int height;
    /**
     * True for I420-style input (U plane, then V plane); false means interleaved U/V.
     */
    private final boolean planar;
    /**
     * Timestamps count from construction, so the video starts near zero.
     */
    private final long startNs = System.nanoTime();
    /**
     * -1 until onFormatChanged adds the track; samples before that are dropped.
     */
    private int track = -1;

    private VideoRecorder(MediaCodec codec, MediaMuxer muxer, int width, int height, int colorFormat, RecorderListener listener) {
        this.muxer = muxer;
        this.width = width;
        this.height = height;
        this.listener = listener;
        planar = colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                || colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar;
        // 12 bits per pixel: a 640x480 frame takes 307200 luma bytes plus 153600 chroma bytes,
        // 460800 in all.
        encoder = new EncoderThread(codec, new BufferPool(width * height * 3 / 2), this, this);
    }

    /**
     * Null when the device has no AVC encoder for YUV420 input or the file cannot be written.
     */
    static VideoRecorder create(DetectParams params, int width, int height, int rotation, RecorderListener listener) {
        // A negative value means no usable YUV420 input format, and recording is skipped.
        int colorFormat = MediaCodecs.findColorFormat();
        // Encodes at 30 frames per second and the bitrate in params.
        MediaCodec codec = colorFormat < 0 ? null : MediaCodecs.createVideoEncoder(width, height, colorFormat, params.videoBitrate, 30);
        if (codec == null) {
            return null;
        }
        try {
            MediaMuxer muxer = new MediaMuxer(params.videoPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Only marks the video's rotation; the frames themselves stay landscape.
            muxer.setOrientationHint(rotation);
            return new VideoRecorder(codec, muxer, width, height, colorFormat, listener);
        } catch (IOException | RuntimeException e) {
            // Releases the encoder when the muxer could not be opened.
            codec.release();
            return null;
        }
    }

    void start() {
        encoder.start(executor);
    }

    void enqueue(byte[] nv21) {
        encoder.enqueue(nv21);
    }

    void stop() {
        encoder.stop();
    }

    /**
     * NV21 (luma, then V/U pairs) into the encoder's I420 or NV12 layout.
     */
    @Override
    public void processFrame(byte[] data, byte[] dstData, int size) {
        // For 640x480 there are 76800 chroma pairs. Planar output puts U at 307200 and V at
        // 384000; interleaved output writes U then V at each pair's two bytes.
        int luma = width * height;
        int quarter = luma / 4;
        System.arraycopy(data, 0, dstData, 0, luma);
        for (int i = 0; i < quarter; i++) {
            byte v = data[luma + 2 * i];
            byte u = data[luma + 2 * i + 1];
            if (planar) {
                dstData[luma + i] = u;
                dstData[luma + quarter + i] = v;
            } else {
                dstData[luma + 2 * i] = u;
                dstData[luma + 2 * i + 1] = v;
            }
        }
    }

    @Override
    public void onStart() {
        handler.post(listener::onRecorderStart);
    }

    @Override
    public void onFormatChanged(MediaCodec codec) {
        track = muxer.addTrack(codec.getOutputFormat());
        muxer.start();
    }

    @Override
    public void onInputReady(MediaCodec codec, byte[] buffer, int index) {
        // The presentation time is in microseconds since construction.
        codec.queueInputBuffer(index, 0, buffer.length, (System.nanoTime() - startNs) / 1000, 0);
    }

    @Override
    public void onOutputReady(MediaCodec.BufferInfo bufferInfo, ByteBuffer buffer) {
        // Codec-config buffers are skipped because the muxer already has them from the output
        // format.
        if (track >= 0 && bufferInfo.size > 0 && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
            muxer.writeSampleData(track, buffer, bufferInfo);
        }
    }

    @Override
    public void onStop() {
        try {
            // The muxer is only stopped if it was started, but it is always released.
            if (track >= 0) {
                muxer.stop();
            }
            muxer.release();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // The executor is shut down after the encoder has finished.
        executor.shutdown();
        handler.post(listener::onRecorderFinish);
    }
}
