/*
 * ApiResponseCallback for HttpResponse envelopes that sends every outcome to either onSuccess or
 * onError.
 */
package net;

import com.meltara.speech.voicereadsdk.bean.HttpResponse;

/**
 * Unwraps the server's envelope: code 200 delivers its data to onSuccess, any other code and every
 * failure go to onError.
 */
public abstract class ResultCallback<T> extends ApiResponseCallback<HttpResponse<T>> {

    @Override
    public void onResponse(HttpResponse<T> body) {
        if (body != null && body.getCode() == 200) {
            onSuccess(body.getData());
        } else if (body == null) {
            // A null body, which can occur even on a 2xx answer, becomes code -1 with the message
            // "empty response".
            onFailure(new ApiError(-1, "empty response", null));
        } else {
            onFailure(new ApiError(body.getCode(), body.getMsg(), null));
        }
    }

    @Override
    public void onFailure(ApiError error) {
        // HTTP and network failures from the call, and envelope errors from onResponse, all end up
        // here.
        onError(error);
    }

    public void onSuccess(T data) {
    }

    public void onError(ApiError error) {
    }
}
