/*
 * Answers the retry dialog raised for a non-timeout I/O failure: a retry stops recording and
 * resends the stored request, and declining reports a ServerError failure to the upload callback.
 */
package com.dravelin.ivs.easy.app;

class ServerErrorRetryListener implements LiveDetectActivity.RetryCallback {
    final IoFailureRunnable owner;

    ServerErrorRetryListener(IoFailureRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onRetry(boolean retry) {
        if (retry) {
            owner.owner.activity.stopRecording();
            owner.owner.activity.postJson(owner.owner.url, owner.owner.json, owner.owner.callback);
        } else {
            owner.owner.callback.onUploaded(false, "ServerError", "网络服务异常，采集结果提交失败");
        }
    }
}
