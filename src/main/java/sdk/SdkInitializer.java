package sdk;

import android.content.Context;

import com.app.quickLook.MediaInitHelper;

/** Starts the SDKs the app uses, once, from the main process. */
public final class SdkInitializer {
	public static void initialize(Context context) {
		MediaInitHelper.init(context);
	}
}
