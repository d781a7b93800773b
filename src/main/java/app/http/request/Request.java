/*
 * Getter-only view of a request: named parameters, method, body, timeout and flags; getParam
 * returns whatever type the caller assigns it to.
 */
package app.http.request;

import androidx.annotation.Nullable;

import data.RequestBody;

public interface Request extends BaseRequest {
    <T> T getParam(String key);
    boolean isSecure();
    boolean hasParam(String key);
    Boolean getFlag();
    RequestBody getBody();
    boolean isStreaming();
    /**
     * May be null, so check it before unboxing.
     */
    @Nullable Integer getTimeout();
    String getMethod();
}
