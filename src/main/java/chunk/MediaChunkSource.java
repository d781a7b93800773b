package chunk;

/** A source of media chunks for one period's tracks. */
public interface MediaChunkSource {
}
