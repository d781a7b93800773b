/*
 * Delivers a failed upload to the upload callback on the UI thread, passing the server's status
 * and description through unchanged as the second and third arguments.
 */
package com.dravelin.ivs.easy.app;

class FailureResultRunnable implements Runnable {
    final ResponseCallback owner;
    final String status;
    final String description;

    FailureResultRunnable(ResponseCallback owner, String status, String description) {
        this.owner = owner;
        this.status = status;
        this.description = description;
    }

    @Override
    public void run() {
        owner.callback.onUploaded(false, status, description);
    }
}
