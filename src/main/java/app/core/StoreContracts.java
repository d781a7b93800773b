/*
 * Groups the interfaces of the storage parts; only KeyHasher declares methods.
 */
package app.core;

/**
 * Contracts of the parts that the storage factory creates.
 */
public final class StoreContracts {

    private StoreContracts() {
    }

    /** Keeps the records of the pages stored. */
    public interface PageStore {
    }

    /** Opens the readers that fetch pages. */
    public interface ReaderStore {
    }

    /** Derives the id of a stored entry from its base, its path and whether it is a directory. */
    public interface KeyHasher {
        int hashKey(String base, String path, boolean isDir);

        /**
         * Takes the same inputs as hashKey, plus an index as the first argument.
         */
        int hashKeyWithIndex(int idx, String base, String path, boolean isDir);
    }
}
