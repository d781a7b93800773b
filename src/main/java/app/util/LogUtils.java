/*
 * Gates logging on the debug flag of the VoiceConfig held by AdManager's singleton; logError
 * prints the throwable to Logcat under tag MyLogger only when a config exists and debug is on.
 */
package app.util;

import android.util.Log;

import com.meltara.speech.voicereadsdk.bean.VoiceConfig;

import speech.ad.AdManager;

public class LogUtils {

    public static void logDebug(String msg){
        VoiceConfig config = AdManager.Holder.INSTANCE.config;
        // Debug messages are not printed; only the debug flag is queried.
        if (config != null) {
            config.isDebug();
        }
    }

    public static void logError(Throwable t){
        VoiceConfig config = AdManager.Holder.INSTANCE.config;
        if (config == null || !config.isDebug()) {
            return;
        }
        Log.e("MyLogger", "", t);
    }

}
