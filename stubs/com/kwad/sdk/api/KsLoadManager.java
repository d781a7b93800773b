// Stand-in for the short-video ad SDK's load manager: builds placeholder pages.
package com.kwad.sdk.api;

import com.kwad.sdk.api.tube.KSTubeParam;

public class KsLoadManager {
    public KsContentPage loadContentPage(KsScene scene) {
        return new PlaceholderPage(scene, null);
    }

    public KsTubePage loadTubePage(KsScene scene, KSTubeParam param) {
        return new PlaceholderPage(scene, param);
    }
}
