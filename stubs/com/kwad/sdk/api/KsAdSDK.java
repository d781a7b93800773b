// Stand-in for the short-video ad SDK's entry point (the vendor SDK is not served): after init
// it hands out a load manager whose pages show placeholders instead of videos.
package com.kwad.sdk.api;

import android.content.Context;
import android.text.TextUtils;

public final class KsAdSDK {
    private static volatile KsLoadManager loadManager;

    /** True when the SDK started; an app id is required. */
    public static boolean init(Context context, SdkConfig config) {
        if (context == null || config == null || TextUtils.isEmpty(config.appId)) {
            return false;
        }
        loadManager = new KsLoadManager();
        return true;
    }

    /** Null until init succeeded. */
    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
