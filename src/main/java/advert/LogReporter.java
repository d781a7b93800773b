/*
 * Every report method ends in verifyReward, which posts to the main handler and passes id, amount
 * and trackId to AdManager's listener. report(details) takes logId, tamOne and trackId from the
 * ad.
 */
package advert;

import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdListener;

import common.MainThreadHandler;
import speech.ad.AdManager;

/**
 * Hands an earned reward to the host's listener, on the main thread.
 */
public class LogReporter {

    public static void report(AdvertDistributeDetails details) {
        report(details.getLogId(), details.getAdvertTypeData().getTamOne(), details.getTrackId());
    }

    public static void report(String logId, String tam, String trackId) {
        verifyReward(logId, tam, trackId);
    }

    /**
     * A reward granted under the tag of the task that earned it.
     */
    public static void reportTam(String tagId, String tam, String trackId) {
        verifyReward(tagId, tam, trackId);
    }

    public static void verifyReward(String id, String amount, String trackId) {
        MainThreadHandler.handler.post(() -> {
            // The listener is read when the post runs, so it is the listener set at that moment
            // that receives the reward; with none set, the reward is dropped.
            VoiceAdListener listener = AdManager.Holder.INSTANCE.listener;
            if (listener != null) {
                listener.onRewardVerify(id, amount, trackId);
            }
        });
    }
}
