/*
 * Called by EncoderThread.enqueue with the caller's frame, a pooled destination array and the
 * frame size; dstData is the array that is then queued for encoding.
 */
package app.media.encode;

public interface FrameCallback {
    void processFrame(byte[] data, byte[] dstData, int size);
}
