package b9;

import c9.c_2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Buffered implementation of {@link b9.a_2}.
 */
public class b_2 implements b9.a_2 {

    /**
     * The buffered stream writes to the same descriptor as the RandomAccessFile, so both share one
     * file pointer.
     */
    private final BufferedOutputStream a;
    private final RandomAccessFile c;
    private final FileDescriptor b;

    /**
     * Opens the file for reading and writing, with buffered writes.
     *
     * @param file The file to write.
     */
    b_2(File file) throws IOException {
        c = new RandomAccessFile(file, "rw");
        b = c.getFD();
        // Buffered bytes reach the file only when flushed, at whatever the shared file pointer is
        // then.
        a = new BufferedOutputStream(new FileOutputStream(c.getFD()));
    }

    @Override
    public void a() throws IOException {
        // The flush must come first, or sync would persist the file without the still-buffered
        // bytes.
        a.flush();
        b.sync();
    }

    @Override
    public void close() throws IOException {
        // The stream is closed first so its buffered bytes are flushed while the descriptor is
        // still open.
        a.close();
        c.close();
    }

    @Override
    public void seek(long offset) throws IOException {
        c.seek(offset);
    }

    @Override
    public void setLength(long length) throws IOException {
        c.setLength(length);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        a.write(buffer, offset, length);
    }

    /**
     * Factory for {@link b_2}.
     */
    public static class a_2 implements c_2.d_2 {

        @Override
        public boolean a() {
            // Always true for this factory.
            return true;
        }

        @Override
        public b9.a_2 b(File file) throws IOException {
            return new b_2(file);
        }
    }
}
