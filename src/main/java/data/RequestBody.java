package data;

/** The body of a request. */
public interface RequestBody {
}
