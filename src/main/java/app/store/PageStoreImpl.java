package app.store;

import app.core.StoreContracts;

/** The default page store. */
public class PageStoreImpl implements StoreContracts.PageStore {
}
