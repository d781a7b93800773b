/*
 * Handles a transport-level failure on the UI thread: it hides the loading dialog and offers a
 * retry, picking the message and the retry listener by exception type.
 */
package com.dravelin.ivs.easy.app;

import java.io.IOException;
import java.net.SocketTimeoutException;

class IoFailureRunnable implements Runnable {
    final ResponseCallback owner;
    final IOException exception;

    IoFailureRunnable(ResponseCallback owner, IOException e) {
        this.owner = owner;
        this.exception = e;
    }

    @Override
    public void run() {
        owner.activity.hideLoadingDialog();
        String message;
        LiveDetectActivity.RetryCallback callback;
        // A socket timeout is treated as a poor network and any other IOException as a service
        // error, and each gets its own message when the user declines.
        if (exception instanceof SocketTimeoutException) {
            message = "网络环境较差，请尝试重新提交";
            callback = new TimeoutRetryListener(IoFailureRunnable.this);
        } else {
            message = "网络服务异常，请尝试重新提交";
            callback = new ServerErrorRetryListener(IoFailureRunnable.this);
        }
        owner.activity.showRetryDialog(message, callback);
    }
}
