package fileoutput;

import java.io.IOException;

/**
 * Abstracts file.
 */
public interface DownloadOutput {

    /**
     * Synchronizes file to the file system.
     *
     * @throws IOException If an error occurs.
     */
    void flushAndSync() throws IOException;

    /**
     * Closes file.
     *
     * @throws IOException If an error occurs.
     */
    void close() throws IOException;

    /**
     * Seek to {@code offset} within the file.
     *
     * @param offset The start offset.
     * @throws IOException If an error occurs.
     */
    void seek(long offset) throws IOException;

    /**
     * Set the length of file.
     *
     * @param length The length of the file.
     * @throws IOException If an error occurs.
     */
    void setLength(long length) throws IOException;

    /**
     * Writes {@code size} bytes from {@code bytes} starting at {@code offset}.
     *
     * @param bytes  The bytes to write.
     * @param offset The start offset in {@code bytes}.
     * @param size   The number of bytes to write.
     * @throws IOException If an error occurs.
     */
    void write(byte[] bytes, int offset, int size) throws IOException;
}
