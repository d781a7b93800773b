/*
 * Reports an ad load's outcome: an AdContext, or an error code and message.
 */
package speech.ad;

public interface AdLoadListener {

    void onAdLoaded(AdContext adContext);

    void onAdLoadError(int code, String message);
}
