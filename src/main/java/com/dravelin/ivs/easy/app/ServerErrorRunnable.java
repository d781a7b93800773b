/*
 * On the UI thread, offers a resubmit dialog after a non-2xx reply, and
 * ServerErrorResubmitListener handles the answer.
 */
package com.dravelin.ivs.easy.app;

class ServerErrorRunnable implements Runnable {
    final ResponseCallback owner;

    ServerErrorRunnable(ResponseCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.showRetryDialog("网络服务异常，请尝试重新提交", new ServerErrorResubmitListener(this));
    }
}
