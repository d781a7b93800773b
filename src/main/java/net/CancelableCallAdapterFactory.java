/*
 * Retrofit call adapter factory that claims only return types whose raw type is CancelableCall,
 * and wraps Retrofit's Call in RetrofitCall. RetrofitCall.enqueue posts Retrofit's results onto
 * the main thread through MainThreadHandler and checks cancellation there. It maps non-2xx answers
 * and transport failures to ApiError. execute, cancel and isCanceled pass straight through to the
 * wrapped call.
 */
package net;

import com.meltara.speech.voicereadsdk.constant.VoiceConstant;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import common.MainThreadHandler;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lets service methods return CancelableCall, whose callbacks run on the main thread.
 */
public class CancelableCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null lets Retrofit try its other factories for every other return type.
        if (getRawType(returnType) != CancelableCall.class) {
            return null;
        }
        // CancelableCall<User> yields User as the body type. A raw CancelableCall has no type
        // argument, so the cast fails.
        Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, CancelableCall<Object>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public CancelableCall<Object> adapt(Call<Object> call) {
                return new RetrofitCall<>(call);
            }
        };
    }

    static class RetrofitCall<T> implements CancelableCall<T> {
        final Call<T> call;

        RetrofitCall(Call<T> call) {
            this.call = call;
        }

        @Override
        public void enqueue(ApiResponseCallback<? super T> callback) {
            call.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> c, Response<T> response) {
                    MainThreadHandler.handler.post(() -> {
                        // Checked after the hop to the main thread, so a cancel made before the
                        // posted task runs still suppresses the callback.
                        if (c.isCanceled()) {
                            return;
                        }
                        // isSuccessful means a 2xx code. The body can still be null, for example
                        // on a 204.
                        if (response.isSuccessful()) {
                            callback.onResponse(response.body());
                        } else {
                            callback.onFailure(new ApiError(response.code(), response.message(), null));
                        }
                    });
                }

                @Override
                public void onFailure(Call<T> c, Throwable t) {
                    MainThreadHandler.handler.post(() -> {
                        if (!c.isCanceled()) {
                            // String.valueOf turns a null message into the text "null".
                            callback.onFailure(new ApiError(VoiceConstant.NET_ERROR_CODE, String.valueOf(t.getMessage()), t));
                        }
                    });
                }
            });
        }

        @Override
        public Response<T> execute() throws IOException {
            // Runs on the calling thread, with no main-thread hop and no ApiError mapping.
            return call.execute();
        }

        @Override
        public void cancel() {
            call.cancel();
        }

        @Override
        public boolean isCanceled() {
            return call.isCanceled();
        }
    }
}
