/*
 * Delivers a parsed "Ok" reply on the UI thread; success is reported only when the result field
 * itself equals "Ok", and otherwise the result is passed as the status.
 */
package com.dravelin.ivs.easy.app;

class ResultDeliverRunnable implements Runnable {
    final ResponseCallback owner;
    final String result;
    final String message;

    ResultDeliverRunnable(ResponseCallback owner, String result, String message) {
        this.owner = owner;
        this.result = result;
        this.message = message;
    }

    @Override
    public void run() {
        owner.callback.onUploaded(result.equals("Ok"), result, message);
    }
}
