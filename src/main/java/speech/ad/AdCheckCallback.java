/*
 * Handles the server's answer to the ad check that AdManager.showAd sends. A failure clears the
 * manager's requesting flag, so a later showAd can start again, and passes the error code to
 * AdManager.reportError, which uploads it and tells the listener. A success sends a second
 * request, checkAd with the ad's logId and tagId, and hands that result to DetailCallback with the
 * same manager, details, context and listener.
 */
package speech.ad;

import android.content.Context;

import com.meltara.speech.voicereadsdk.bean.resp.AdCheck;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdListener;

import net.ApiError;
import net.ResultCallback;

import api.ApiClient;

public class AdCheckCallback extends ResultCallback<AdCheck> {
    public final AdManager manager;
    public final Context context;
    public final VoiceAdListener listener;
    public final AdvertDistributeDetails details;

    public AdCheckCallback(AdManager manager, Context context, VoiceAdListener listener, AdvertDistributeDetails details) {
        this.manager = manager;
        this.context = context;
        this.listener = listener;
        this.details = details;
    }

    @Override
    public void onError(ApiError error) {
        manager.requesting.set(false);
        manager.reportError(listener, manager.adInfo, error.code);
    }

    @Override
    public void onSuccess(AdCheck response) {
        ApiClient.ApiClientHolder.INSTANCE.checkAd(details.getLogId(), details.getAdvertTypeData().getTagId())
                .enqueue(new DetailCallback(manager, details, context, listener));
    }
}
