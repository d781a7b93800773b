/*
 * Feeds byte frames to a MediaCodec on one worker task and drains its output. Producers call
 * enqueue, which copies each frame through the FrameCallback into a pooled array and queues it.
 * run takes arrays off the queue, writes each into a codec input buffer, passes every ready output
 * buffer to the Listener and returns the array to the pool. start must come first, since enqueue
 * drops frames until running is set; stop ends the loop, after which the worker stops and releases
 * the codec.
 */
package app.media.encode;

import android.media.MediaCodec;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

public final class EncoderThread implements Runnable {

    private final BufferPool bufferPool;
    private final BlockingQueue<byte[]> inputQueue = new LinkedBlockingDeque<>();
    private final AtomicBoolean running = new AtomicBoolean(false);
    private final FrameCallback frameCallback;
    private final Listener listener;

    /**
     * How long each output poll waits, in microseconds; the default of 10000 is 10 ms.
     */
    private final int timeoutUs;

    private MediaCodec.BufferInfo bufferInfo;

    protected final MediaCodec codec;

    public EncoderThread(MediaCodec codec,
                         BufferPool bufferPool,
                         FrameCallback frameCallback,
                         Listener listener) {
        this(codec, bufferPool, frameCallback, listener, 10000);
    }

    public EncoderThread(MediaCodec codec,
                         BufferPool bufferPool,
                         FrameCallback frameCallback,
                         Listener listener,
                         int timeoutUs) {
        this.codec = codec;
        this.bufferPool = bufferPool;
        this.frameCallback = frameCallback;
        this.listener = listener;
        this.timeoutUs = timeoutUs;
    }

    public void start(ExecutorService executor) {
        // The codec is started and running is set before the worker is submitted, so the loop does
        // not exit at once.
        codec.start();
        running.set(true);
        executor.execute(this);
    }

    public void enqueue(byte[] frame) {
        enqueue(frame, frame.length);
    }

    public void enqueue(byte[] frame, int size) {
        // Frames that arrive while the thread is not running are dropped without touching the
        // pool.
        if (running.get()) {
            byte[] buffer = bufferPool.obtain();
            frameCallback.processFrame(frame, buffer, size);
            // The queued array's length is the frame's size, so a shorter frame gets its own copy.
            if (size < buffer.length) buffer = Arrays.copyOf(buffer, size);
            // A trimmed copy has a length other than the pool's buffer size, so the worker's
            // recycle call refuses it.
            inputQueue.add(buffer);
        }
    }

    public void stop() {
        running.set(false);
        // An empty frame wakes the worker so it can exit
        inputQueue.add(new byte[0]);
    }

    @Override
    public void run() {
        bufferInfo = new MediaCodec.BufferInfo();
        listener.onStart();
        try {
            while (running.get()) {
                try {
                    // take blocks until a frame or the empty marker from stop arrives.
                    byte[] frame = inputQueue.take();
                    if (frame == null || frame.length == 0) {
                        break;
                    }
                    encodeChunk(frame);
                    bufferPool.recycle(frame);
                } catch (InterruptedException e) {
                    // An interrupt while still running is ignored, and the loop takes again.
                    if (!running.get()) break;
                }
            }
        } finally {
            // release runs on this worker thread, so the codec is stopped and released here rather
            // than in stop, also when encoding throws.
            release();
        }
    }

    private void release() {
        // Also after a failed frame, so later frames are dropped rather than queued for no worker.
        running.set(false);
        inputQueue.clear();
        bufferPool.clear();
        if (codec != null) {
            codec.stop();
            codec.release();
        }
        listener.onStop();
    }

    private void encodeChunk(byte[] input) {
        // Waits with no timeout for a free input buffer. The data is copied in, but queueing it to
        // the codec is left to onInputReady, which receives the codec and the buffer index.
        int inputBufferIndex = codec.dequeueInputBuffer(-1);
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer = codec.getInputBuffer(inputBufferIndex);
            inputBuffer.clear();
            inputBuffer.put(input, 0, input.length);
            listener.onInputReady(codec, input, inputBufferIndex);
        }
        // Drains output until a poll of timeoutUs finds nothing; a plain break only leaves the
        // switch, so the loop goes on after format and buffer changes.
        outputBufferLoop:
        {
            while (true) {
                int status = codec.dequeueOutputBuffer(bufferInfo, timeoutUs);
                switch (status) {
                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                        break outputBufferLoop;
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        listener.onFormatChanged(codec);
                        break;
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                        break;
                    default:
                        // A non-negative status is an output buffer index; the buffer goes to the
                        // listener and is then released without rendering.
                        ByteBuffer outputBuffer = codec.getOutputBuffer(status);
                        listener.onOutputReady(bufferInfo, outputBuffer);
                        codec.releaseOutputBuffer(status, false);
                        break;
                }
            }
        }
    }

    public interface Listener {
        void onStart();

        void onFormatChanged(MediaCodec codec);

        void onInputReady(MediaCodec codec, byte[] buffer, int index);

        void onOutputReady(MediaCodec.BufferInfo bufferInfo, ByteBuffer buffer);

        void onStop();
    }

}
