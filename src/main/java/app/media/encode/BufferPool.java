/*
 * Keeps up to maxCount byte arrays of one fixed size for reuse, ten by default. obtain hands out a
 * pooled array or a new one, and recycle takes arrays back. Every method is synchronized, so the
 * producer and worker threads can share one pool.
 */
package app.media.encode;

import java.util.LinkedList;

public final class BufferPool {
    private final LinkedList<byte[]> buffers = new LinkedList<>();

    private final int bufferSize;
    private final int maxCount;

    public BufferPool(int bufferSize) {
        this(10, bufferSize);
    }

    public BufferPool(int maxCount, int bufferSize) {
        this.maxCount = maxCount;
        this.bufferSize = bufferSize;
    }

    public synchronized void clear() {
        buffers.clear();
    }

    public final synchronized boolean recycle(byte[] buffer) {
        // Arrays of another length, such as trimmed copies, are refused, and so is any array
        // beyond maxCount.
        if (buffer.length != bufferSize) return false;
        if (buffers.size() >= maxCount) return false;
        return buffers.add(buffer);
    }

    public final synchronized byte[] obtain() {
        if (buffers.isEmpty()) {
            return new byte[bufferSize];
        }
        return buffers.remove();
    }
}
