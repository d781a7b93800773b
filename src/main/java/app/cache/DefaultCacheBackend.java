package app.cache;

/** The default cache backend. */
public class DefaultCacheBackend implements CacheBackend {
}
