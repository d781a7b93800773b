/*
 * OkHttp callback for one JSON upload that turns each outcome into an upload-callback result or a
 * retry dialog, posting that work to the activity's UI thread. It keeps the url, body and callback
 * so the retry listeners can resend the same request through postJson. I/O failures go to
 * IoFailureRunnable, non-2xx replies go to ServerErrorRunnable, and a 2xx reply is parsed as JSON
 * with a status field.
 */
package com.dravelin.ivs.easy.app;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

class ResponseCallback implements Callback {
    final LiveDetectActivity activity;
    final String url;
    final String json;
    final LiveDetectActivity.UploadCallback callback;

    ResponseCallback(LiveDetectActivity activity, String url, String json, LiveDetectActivity.UploadCallback callback) {
        this.activity = activity;
        this.url = url;
        this.json = json;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        activity.runOnUiThread(new IoFailureRunnable(this, e));
    }

    @Override
    public void onResponse(Call call, Response response) {
        activity.hideLoadingDialog();
        if (response.isSuccessful()) {
            try {
                String result = new String(response.body().bytes());
                JSONObject json = new JSONObject(result);
                String status = json.getString("status");
                // Status "Ok" carries result and message fields, and any other status carries a
                // description; a missing field throws into the catch below.
                if (status.equals("Ok")) {
                    result = json.getString("result");
                    String message = json.getString("message");
                    activity.runOnUiThread(new ResultDeliverRunnable(this, result, message));
                } else {
                    String message = json.getString("description");
                    activity.runOnUiThread(new FailureResultRunnable(this, status, message));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A reply that is not the expected JSON is reported as a failed upload.
                activity.runOnUiThread(new FailureResultRunnable(this, "fail", "上传失败，请稍后重试"));
            }
            // The body is closed after both parsing and failure, and the non-2xx branch closes it
            // before posting the retry.
            response.close();
        } else {
            response.close();
            activity.runOnUiThread(new ServerErrorRunnable(this));
        }
    }
}
