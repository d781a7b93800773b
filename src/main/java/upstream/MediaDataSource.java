package upstream;

/** The loader whose errors a chunk source rethrows when it can load no further. */
public interface MediaDataSource {
}
