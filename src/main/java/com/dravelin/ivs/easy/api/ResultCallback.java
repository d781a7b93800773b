/*
 * Callback that reports an online session's outcome as a pass flag and a message.
 */
package com.dravelin.ivs.easy.api;

/**
 * Result of an online session (startLive): whether it passed and the server's or the SDK's message.
 */
public interface ResultCallback {
    void onResult(boolean success, String message);
}
