/*
 * Base callback whose handlers are empty, so a subclass overrides only the outcomes it needs.
 */
package net;

/**
 * Receives the parsed body of a call on the main thread. Used as is, it ignores the answer.
 */
public class ApiResponseCallback<T> {

    public void onResponse(T body) {
    }

    public void onFailure(ApiError error) {
    }
}
