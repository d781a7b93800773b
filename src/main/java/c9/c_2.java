package c9;

import java.io.File;
import java.io.IOException;

/**
 * Contracts of the file download helpers.
 */
public final class c_2 {

    private c_2() {
    }

    /**
     * Creates the output that a download writes to.
     */
    public interface d_2 {

        /**
         * Whether the outputs created support {@link b9.a_2#seek(long)}.
         */
        boolean a();

        /**
         * Opens an output on {@code file}.
         */
        b9.a_2 b(File file) throws IOException;
    }
}
