package app.cache;

/** Where cached pages are kept. */
public interface CacheBackend {
}
