/*
 * Initialises MediaInitHelper first, then builds a VoiceConfig with the app id, toasts turned on
 * and a reward decimal scale of 2, and passes it to the AdManager singleton.
 */
package sdk;

import android.content.Context;

import com.app.quickLook.MediaInitHelper;
import com.meltara.speech.voicereadsdk.bean.VoiceConfig;

import speech.ad.AdManager;

/** Starts the SDKs the app uses, once, from the main process. */
public final class SdkInitializer {
	private static final String VOICE_APP_ID = "YOUR_VOICE_APP_ID";

	public static void initialize(Context context) {
		MediaInitHelper.init(context);

		VoiceConfig config = new VoiceConfig();
		config.setAppId(VOICE_APP_ID);
		config.setShowToast(true);
		config.setRewardDecimalScale(2);
		AdManager.Holder.INSTANCE.init(context, config);
	}
}
