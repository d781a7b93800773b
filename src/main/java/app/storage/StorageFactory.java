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

    private fileoutput.DownloadContracts.OutputFactory createOutputFactory() {
        return new fileoutput.BufferedDownloadOutput.Factory();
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

    public fileoutput.DownloadContracts.OutputFactory outputFactory() {
        return createOutputFactory();
    }

    public int configLimit() {
        return readConfigLimit();
    }
}
