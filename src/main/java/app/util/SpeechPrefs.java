/*
 * Holds the token fields and lazily opens the private "xzzq_data" preferences with the AdManager
 * singleton's context. getPrefs uses double-checked locking on the volatile field so concurrent
 * first calls create one instance. getSpeechToken prefers the in-memory token and otherwise reads
 * "speech_token", giving "" when absent.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import speech.ad.AdManager;

public class SpeechPrefs {
    public static String speechToken;

    public static String secondaryToken;


    public static volatile SharedPreferences prefs;

    public static SharedPreferences getPrefs(){
        if (prefs == null) {
            synchronized (SharedPreferences.class) {
                if (prefs == null) {
                    // 生成 SharedPreferences 实例
                    prefs = AdManager.Holder.INSTANCE.getContext().getSharedPreferences("xzzq_data", Context.MODE_PRIVATE);
                }
            }
        }
        return prefs;
    }

    public static String getSpeechToken() {
        if (!TextUtils.isEmpty(speechToken)) {
            return speechToken;
        }
        return SpeechPrefs.getPrefs().getString("speech_token", "");
    }
}
