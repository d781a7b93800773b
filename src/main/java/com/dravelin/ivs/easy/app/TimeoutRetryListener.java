/*
 * Answers the retry dialog raised for a socket timeout: a retry stops recording and resends the
 * stored request, and declining reports status ServerError with a poor-network message.
 */
package com.dravelin.ivs.easy.app;

class TimeoutRetryListener implements LiveDetectActivity.RetryCallback {
    final IoFailureRunnable owner;

    TimeoutRetryListener(IoFailureRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onRetry(boolean retry) {
        if (retry) {
            owner.owner.activity.stopRecording();
            owner.owner.activity.postJson(owner.owner.url, owner.owner.json, owner.owner.callback);
        } else {
            owner.owner.callback.onUploaded(false, "ServerError", "网络环境较差，采集结果提交失败");
        }
    }
}
