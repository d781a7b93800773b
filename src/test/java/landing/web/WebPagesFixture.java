/*
 * Serves every ad from TestAdServer as a web landing ad: entry sets the server's adEdit hook, then
 * shows an ad through TestAdServer.showAd and returns the entry page's intent. webAd reads the
 * landing page details from that intent. bridge returns the JavaScript interface a page's WebView
 * registered under "android".
 */
package landing.web;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdListener;

import java.util.Map;

import adserver.AdServer;
import adserver.TestAdServer;

/**
 * An ad of the stand-in's web landing type, loaded and shown through AdManager as a host does;
 * its landing page details are what the entry page was opened with.
 */
@SuppressWarnings("unchecked")
public class WebPagesFixture {

    public static LandingPageDetails webAd(TestAdServer server, VoiceAdListener listener) throws Exception {
        // The details are a parcelable extra of the entry page's intent.
        return entry(server, listener).getParcelableExtra("extra_landing_page_details");
    }

    /** The entry page's intent; its red packet opens by holding it. */
    public static Intent entry(TestAdServer server, VoiceAdListener listener) throws Exception {
        // The hook edits each ad map before the server returns it, and server.webLanding then
        // applies the web landing settings to it.
        server.adEdit = ad -> {
            ad.put("advertType", AdServer.WEB_LANDING_TYPE);
            // Downloads of earlier tests may still run under the slot's ad id.
            ad.put("adId", "ad-web-" + ad.get("logId"));
            ((Map<String, Object>) ad.get("readPackageConfig")).put("redPackageType", 2);
            server.webLanding(ad);
        };
        return TestAdServer.showAd(null, listener);
    }

    /** The object a page's script reaches as window.android. */
    public static LandingPageJsBridge bridge(WebView webView) {
        // The shadow WebView keeps interfaces by name, so the one registered as "android" is cast
        // to the bridge type.
        return (LandingPageJsBridge) shadowOf(webView).getJavascriptInterface("android");
    }
}
