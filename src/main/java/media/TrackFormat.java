package media;

/** The format of one track, such as a closed caption track. */
public interface TrackFormat {
}
