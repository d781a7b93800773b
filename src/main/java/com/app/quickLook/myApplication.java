/*
 * Keeps the application in static fields from attachBaseContext, the earliest hook, and starts the
 * SDK in onCreate only in the main process, so any other process of the app skips that setup.
 */
package com.app.quickLook;

import android.app.Application;
import android.content.Context;

import app.util.AppUtils;
import sdk.SdkInitializer;

public class myApplication extends Application {
	private static Context appContext;
	private static myApplication instance;
	private void initMainProcessSdk(Context application) {

		// 判断是否在主进程
		if (AppUtils.isMainProcess(application)) {
			SdkInitializer.initialize(application);
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		appContext = this;
		instance = this;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// instance was set in attachBaseContext, which runs before onCreate, so it is set here.
		initMainProcessSdk(instance);
	}
}
