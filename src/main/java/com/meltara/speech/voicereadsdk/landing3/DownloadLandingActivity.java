/*
 * Keeps all of LandingPageActivity's behaviour and changes only the layout it inflates.
 */
package com.meltara.speech.voicereadsdk.landing3;

import com.meltara.speech.voicereadsdk.R;

/**
 * The download page: the app's icon, name and introduction over the blurred material, and the
 * download button.
 */
public class DownloadLandingActivity extends LandingPageActivity {

    @Override
    public int getLayoutId() {
        return R.layout.xlx_voice_landing_activity3;
    }
}
