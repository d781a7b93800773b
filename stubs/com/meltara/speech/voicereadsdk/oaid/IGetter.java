// Stand-in for the OAID helper's callback: the device's advertising id comes from each vendor's
// own system service, which no device here has.
package com.meltara.speech.voicereadsdk.oaid;

public interface IGetter {

    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(Exception error);
}
