/*
 * Namespace class for the default reader store; its private constructor blocks instances.
 */
package app.store;

import app.core.StoreContracts;

public final class ReaderStores {

    private ReaderStores() {
    }

    /** The default reader store. */
    public static class ReaderStoreImpl implements StoreContracts.ReaderStore {
    }
}
