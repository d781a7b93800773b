/*
 * One fixed setting, reached through get().
 */
package app.core;

/**
 * Reader settings; {@code limit} is how many readers may run at once.
 */
public final class ReaderConfig {
    private static final ReaderConfig INSTANCE = new ReaderConfig();

    /**
     * Final, so it stays 3.
     */
    public final int limit = 3;

    private ReaderConfig() {
    }

    public static ReaderConfig get() {
        return INSTANCE;
    }
}
