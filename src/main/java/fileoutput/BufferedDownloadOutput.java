/*
 * Writes downloads through one RandomAccessFile: seek and setLength act on the file directly,
 * while writes go through a buffer on the same descriptor. Callers write, then flushAndSync to
 * make the bytes durable, and close last.
 */
package fileoutput;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Buffered implementation of {@link DownloadOutput}.
 */
public class BufferedDownloadOutput implements DownloadOutput {

    /**
     * The buffered stream writes to the same descriptor as the RandomAccessFile, so both share one
     * file pointer.
     */
    private final BufferedOutputStream out;
    private final RandomAccessFile randomAccessFile;
    private final FileDescriptor fd;

    /**
     * Opens the file for reading and writing, with buffered writes.
     *
     * @param file The file to write.
     */
    BufferedDownloadOutput(File file) throws IOException {
        randomAccessFile = new RandomAccessFile(file, "rw");
        fd = randomAccessFile.getFD();
        // Buffered bytes reach the file only when flushed, at whatever the shared file pointer is
        // then.
        out = new BufferedOutputStream(new FileOutputStream(randomAccessFile.getFD()));
    }

    @Override
    public void flushAndSync() throws IOException {
        // The flush must come first, or sync would persist the file without the still-buffered
        // bytes.
        out.flush();
        fd.sync();
    }

    @Override
    public void close() throws IOException {
        // The stream is closed first so its buffered bytes are flushed while the descriptor is
        // still open.
        out.close();
        randomAccessFile.close();
    }

    @Override
    public void seek(long offset) throws IOException {
        // Moves the shared pointer at once, so bytes still in the buffer are written from the new
        // position; flush first to keep them at the old one.
        randomAccessFile.seek(offset);
    }

    @Override
    public void setLength(long length) throws IOException {
        // Can truncate or extend the file, for example to reserve the full download size ahead of
        // writing.
        randomAccessFile.setLength(length);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        out.write(buffer, offset, length);
    }

    /**
     * Factory for {@link BufferedDownloadOutput}.
     */
    public static class Factory implements DownloadContracts.OutputFactory {

        @Override
        public boolean supportSeek() {
            // Always true for this factory.
            return true;
        }

        @Override
        public DownloadOutput create(File file) throws IOException {
            // The file is opened or created in read-write mode, and an IOException is thrown if it
            // cannot be.
            return new BufferedDownloadOutput(file);
        }
    }
}
