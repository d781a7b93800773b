/*
 * Groups the download contracts: OutputFactory reports whether its outputs can seek and opens a
 * DownloadOutput on a file, so a caller checks supportSeek before relying on seek.
 */
package fileoutput;

import java.io.File;
import java.io.IOException;

/**
 * Contracts of the file download helpers.
 */
public final class DownloadContracts {

    private DownloadContracts() {
    }

    /**
     * Creates the output that a download writes to.
     */
    public interface OutputFactory {

        /**
         * Whether the outputs created support {@link DownloadOutput#seek(long)}.
         */
        boolean supportSeek();

        /**
         * Opens an output on {@code file}.
         */
        DownloadOutput create(File file) throws IOException;
    }
}
