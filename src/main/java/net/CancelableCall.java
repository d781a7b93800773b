/*
 * Call handle produced by CancelableCallAdapterFactory. cancel and isCanceled control whether a
 * queued answer is still delivered.
 */
package net;

import java.io.IOException;

import retrofit2.Response;

/**
 * One server call. enqueue answers on the main thread; execute blocks the calling thread.
 */
public interface CancelableCall<T> {

    void enqueue(ApiResponseCallback<? super T> callback);

    Response<T> execute() throws IOException;

    void cancel();

    boolean isCanceled();
}
