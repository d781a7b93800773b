/*
 * Initializes KsAdSDK with a fixed app id and records the boolean result of that call for later
 * checks.
 */
package com.app.quickLook;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;

/**
 * Starts the short-video SDK and keeps whether it is ready, which the drama and feed fragments
 * poll before loading their pages.
 */
public final class MediaInitHelper {
	private static final String KS_APP_ID = "YOUR_KS_APP_ID";

	/**
	 * volatile, so a read on another thread sees the latest result; it is false until init has run
	 * and returned true.
	 */
	private static volatile boolean dpInited;

	public static void init(Context context) {
		dpInited = KsAdSDK.init(context, new SdkConfig.Builder().appId(KS_APP_ID).build());
	}

	public static boolean isDPInited() {
		return dpInited;
	}
}
