/*
 * Answers the retry dialog raised for a non-2xx reply: a retry stops recording and resends the
 * same url and body with the same callback, and declining reports a ServerError failure.
 */
package com.dravelin.ivs.easy.app;

class ServerErrorResubmitListener implements LiveDetectActivity.RetryCallback {
    final ServerErrorRunnable owner;

    ServerErrorResubmitListener(ServerErrorRunnable owner) {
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
