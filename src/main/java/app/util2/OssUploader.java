/*
 * Uploads a batch of UploadItems by HTTP PUT through one OkHttpClient and reports a single
 * combined result. uploadAll starts every upload at once. Each result arrives on an OkHttp
 * callback thread, or directly on the caller's thread for skipped items, and goes to onItemDone.
 * onItemDone reports success once all items succeed, or reports the first failure and cancels
 * every call on the client.
 */
package app.util2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import upload.UploadItem;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OssUploader {
    public interface UploadCallback {
        void onResult(boolean isSuccess, String errMsg);
    }

    private OkHttpClient client = null;

    public OssUploader() {
        initClient();
    }

    // OkHttp's defaults check the server's certificate and host name on https.
    private void initClient() {
        // All three timeouts are 30 minutes, so a stalled upload fails only after that long.
        client = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.MINUTES)
                .writeTimeout(30, TimeUnit.MINUTES)
                .connectTimeout(30, TimeUnit.MINUTES)
                .build();
    }

    /**
     * Cancels every queued and running call on this client, including other batches'; each
     * cancelled call ends in onFailure.
     */
    public void cancelAll() {
        try {
            client.dispatcher().cancelAll();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The body depends on item.name. "liveVideo" sends the file with no Content-Type, "livePhoto"
     * sends the in-memory item.data as image/jpeg, and any other name sends the file as
     * image/jpeg. Every request carries x-oss-forbid-overwrite: true.
     */
    private void uploadFile(UploadItem item, UploadCallback callback) {
        // A missing or empty URL is reported as success so the item still counts toward the batch
        // total.
        if (item.url == null || item.url.length() == 0) {
            callback.onResult(true, "Ok");
            return;
        }

        Request request;

        if (item.name.equals("liveVideo")) {
            File f = new File(item.filePath);
            // Files under 100 bytes are skipped as success; a missing file also qualifies, because
            // File.length returns 0 for it.
            if (f.length() < 100) {
                callback.onResult(true, "Ok");
                return;
            }

            // With a null media type, the body adds no Content-Type header.
            RequestBody body = RequestBody.create(null, f);
            request = new Request.Builder().url(item.url).put(body)
                    .addHeader("x-oss-forbid-overwrite", "true")
                    .build();
        } else if (item.name.equals("livePhoto")) {
            RequestBody body = RequestBody.create(null, item.data);
            request = new Request.Builder().url(item.url).put(body)
                    .addHeader("x-oss-forbid-overwrite", "true")
                    .addHeader("Content-Type", "image/jpeg")
                    .build();
        } else {
            File f = new File(item.filePath);
            if (f.length() < 100) {
                callback.onResult(true, "Ok");
                return;
            }
            RequestBody body = RequestBody.create(null, f);
            request = new Request.Builder().url(item.url).put(body)
                    .addHeader("x-oss-forbid-overwrite", "true")
                    .addHeader("Content-Type", "image/jpeg")
                    .build();
        }

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onResult(false, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Only status 200 counts as success; for example, 201 or 204 is reported as
                // failure with the response text. close frees the connection in both cases.
                if (response.code() == 200) {
                    callback.onResult(true, "Ok");
                }
                else {
                    callback.onResult(false, response.toString());
                }
                response.close();
            }
        });
    }

    /**
     * An empty list reports success at once without starting any call.
     */
    public void uploadAll(ArrayList<UploadItem> items, UploadCallback callback) {
        if (items.size() == 0) {
            callback.onResult(true, "Ok");
            return;
        }
        AtomicBoolean isErr = new AtomicBoolean(false);
        // count tracks successes only, and isErr records whether a failure has already been
        // reported.
        AtomicInteger count = new AtomicInteger(0);

        for (int i = 0; i < items.size(); ++i) {
            uploadFile(items.get(i), (isSuccess, errMsg) -> {
                onItemDone(count, items, callback, isErr, isSuccess, errMsg);
            });
        }
    }

    /**
     * Example with three items where the second fails: the first success makes count 1; the
     * failure sets isErr, reports false and cancels all calls; the cancelled third then fails and
     * is ignored. Because count only grows on success, it can never reach items.size() once an
     * item has failed. If all three succeed, only the third increment returns 3 and reports true.
     */
    private void onItemDone(AtomicInteger count, ArrayList<UploadItem> items, UploadCallback callback, AtomicBoolean isErr, boolean isSuccess, String errMsg) {
        if (isSuccess) {
            if (count.incrementAndGet() == items.size()) {
                callback.onResult(true, "Ok");
            }
        } else {
            if (!isErr.get()) {
                isErr.set(true);
                callback.onResult(false, errMsg);
                cancelAll();
            }
        }
    }
}
