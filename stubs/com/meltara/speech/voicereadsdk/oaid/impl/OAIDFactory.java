// Stand-in for the OAID helper's factory, which picks the device vendor's advertising-id service.
// No vendor service exists here, so every lookup reports that none is available.
package com.meltara.speech.voicereadsdk.oaid.impl;

import android.content.Context;

import com.meltara.speech.voicereadsdk.oaid.IGetter;

public class OAIDFactory {

    public static OAIDFactory create(Context context) {
        return new OAIDFactory();
    }

    public void doGet(IGetter getter) {
        getter.onOAIDGetError(new UnsupportedOperationException("no OAID service on this device"));
    }
}
