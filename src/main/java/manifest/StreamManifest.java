package manifest;

/** A DASH stream manifest, read by period index. */
public interface StreamManifest {
}
