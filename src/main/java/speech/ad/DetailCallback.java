/*
 * Keeps the distribution details, context and listener of one show call until the landing-page
 * request answers. On success the details are attached to the landing page before
 * AdManager.openLandingPage receives it; on error, the code and manager.adInfo go to reportError.
 */
package speech.ad;

import android.content.Context;

import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdListener;

import net.ApiError;
import net.ResultCallback;

/**
 * Receives the landing page of a checked ad and opens it. Both paths clear the requesting flag
 * that the show call set.
 */
public class DetailCallback extends ResultCallback<LandingPageDetails> {
    public final AdManager manager;
    public final AdvertDistributeDetails details;
    public final Context context;
    public final VoiceAdListener listener;

    public DetailCallback(AdManager manager, AdvertDistributeDetails details, Context context, VoiceAdListener listener) {
        this.manager = manager;
        this.details = details;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onSuccess(LandingPageDetails landingPageDetails) {
        // openLandingPage gets the page with its distribution details already attached.
        landingPageDetails.setAdvertDetails(details);
        // Cleared before opening, so the flag is already false even if openLandingPage throws.
        manager.requesting.set(false);
        AdManager.openLandingPage(manager, context, landingPageDetails);
    }

    @Override
    public void onError(ApiError error) {
        manager.requesting.set(false);
        // Only error.code is passed on; error.message does not reach reportError.
        manager.reportError(listener, manager.adInfo, error.code);
    }
}
