package landing.web;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdListener;
import com.meltara.speech.voicereadsdk.ui.activity.enter.SpeechVoiceEnterSloganActivity;

import org.robolectric.Robolectric;

import java.util.Map;
import org.robolectric.RuntimeEnvironment;

import adserver.AdServer;
import adserver.TestAdServer;
import speech.ad.AdContext;
import speech.ad.AdLoadListener;
import speech.ad.AdManager;

/**
 * An ad of the stand-in's web landing type, loaded and shown through AdManager as a host does;
 * its landing page details are what the entry page was opened with.
 */
@SuppressWarnings("unchecked")
public class WebPagesFixture {

    public static LandingPageDetails webAd(TestAdServer server, VoiceAdListener listener) throws Exception {
        return entry(server, listener).getParcelableExtra("extra_landing_page_details");
    }

    /** The entry page's intent; its red packet opens by holding it. */
    public static Intent entry(TestAdServer server, VoiceAdListener listener) throws Exception {
        server.adEdit = ad -> {
            ad.put("advertType", AdServer.WEB_LANDING_TYPE);
            // Downloads of earlier tests may still run under the slot's ad id.
            ad.put("adId", "ad-web-" + ad.get("logId"));
            ((Map<String, Object>) ad.get("readPackageConfig")).put("redPackageType", 2);
            server.webLanding(ad);
        };
        AdContext[] loaded = new AdContext[1];
        com.meltara.speech.voicereadsdk.bean.AdSlot slot = new com.meltara.speech.voicereadsdk.bean.AdSlot();
        slot.setResourceId("slot");
        AdManager.Holder.INSTANCE.loadAd(RuntimeEnvironment.getApplication(), slot, new AdLoadListener() {
            @Override
            public void onAdLoaded(AdContext adContext) {
                loaded[0] = adContext;
            }

            @Override
            public void onAdLoadError(int code, String message) {
            }
        });
        TestAdServer.waitFor(() -> loaded[0] != null);
        AdManager.Holder.INSTANCE.showAd(Robolectric.buildActivity(Activity.class).setup().get(), loaded[0], listener);
        return TestAdServer.started(SpeechVoiceEnterSloganActivity.class);
    }

    /** The object a page's script reaches as window.android. */
    public static LandingPageJsBridge bridge(WebView webView) {
        return (LandingPageJsBridge) shadowOf(webView).getJavascriptInterface("android");
    }
}
