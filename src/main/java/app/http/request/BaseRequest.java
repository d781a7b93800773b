package app.http.request;

/** A request that the HTTP client sends. */
public interface BaseRequest {
}
