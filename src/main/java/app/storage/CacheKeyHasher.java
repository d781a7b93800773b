package app.storage;

import app.core.PageKeys;
import app.core.StoreContracts;

public class CacheKeyHasher implements StoreContracts.KeyHasher {
    @Override
    public int hashKey(String base, String path, boolean isDir) {
        String suffix = isDir ? PageKeys.format("%sp%s@dir", base, path) : PageKeys.format("%sp%s", base, path);
        String encoded = PageKeys.encode(suffix);
        return encoded.hashCode();
    }

    @Override
    public int hashKeyWithIndex(int idx, String base, String path, boolean isDir) {
        // The index is ignored; the key depends only on base, path and isDir.
        return hashKey(base, path, isDir);
    }
}
