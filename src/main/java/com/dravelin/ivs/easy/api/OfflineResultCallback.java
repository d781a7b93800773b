/*
 * Callback that receives one OfflineLiveResult when an offline session ends.
 */
package com.dravelin.ivs.easy.api;

/**
 * Result of an offline session (startLiveOffline).
 */
public interface OfflineResultCallback {
    void onResult(OfflineLiveResult result);
}
