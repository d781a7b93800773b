package app.storage;

import app.core.ReaderConfig;
import app.core.StoreContracts;

public class StorageFactory {
    private StoreContracts.PageStore createPrimaryStore() {
        return new app.store.PageStoreImpl();
    }

    private StoreContracts.ReaderStore createReaderStore() {
        return new app.store.ReaderStores.ReaderStoreImpl();
    }

    private app.cache.CacheBackend createCacheBackend() {
        return new app.cache.DefaultCacheBackend();
    }

    private AppConfig createAppConfig() {
        return new AppConfig.Builder().setEnabled(true).build();
    }

    private StoreContracts.KeyHasher createKeyHasher() {
        return new CacheKeyHasher();
    }

    private c9.c_2.d_2 createTracker() {
        return new b9.b_2.a_2();
    }

    private int readConfigLimit() {
        return ReaderConfig.get().limit;
    }

    public StoreContracts.PageStore primaryStore() {
        return createPrimaryStore();
    }

    public StoreContracts.ReaderStore readerStore() {
        return createReaderStore();
    }

    public app.cache.CacheBackend cacheBackend() {
        return createCacheBackend();
    }

    public AppConfig appConfig() {
        return createAppConfig();
    }

    public StoreContracts.KeyHasher keyHasher() {
        return createKeyHasher();
    }

    public c9.c_2.d_2 tracker() {
        return createTracker();
    }

    public int configLimit() {
        return readConfigLimit();
    }
}
