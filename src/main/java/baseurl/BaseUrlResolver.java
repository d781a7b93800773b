package baseurl;

/** Picks the base URL of a representation and keeps failed ones out. */
public interface BaseUrlResolver {
}
