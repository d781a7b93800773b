/*
 * The three callbacks the SDK makes to the host. VoiceReadRemoteService picks them by name and
 * argument count, so each name must stay unique for a given count.
 */
package com.meltara.speech.voicereadsdk.entrance;

/**
 * The host's listener for a shown ad. Called on the main thread.
 */
public interface VoiceAdListener {

    /**
     * The ad earned its reward: the ad's log id (or task type), the reward amount and the track
     * id of the user's session.
     */
    void onRewardVerify(String logId, String amount, String trackId);

    void onAdError(int code);

    void onAdClose();
}
