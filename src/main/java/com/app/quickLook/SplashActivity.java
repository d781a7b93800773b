/*
 * Shows the splash layout, looks up its container and image, runs initViews and loadAd, and then
 * switches to MainActivity within the same onCreate. Finishing right after the start keeps the
 * splash out of the back stack.
 */
package com.app.quickLook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.app.littleShadow.R;

public class SplashActivity extends Activity {

	private AppCompatImageView splashImage;

	private CoordinatorLayout splashContainer;

  String adSlotId = "YOUR_SPLASH_AD_SLOT_ID";

	public void loadAd() {
	}

	public void initViews() {
	}

	/**
	 * Left empty so that back presses are ignored while the splash is showing.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		this.splashContainer = this.findViewById(R.id.splash_container);
		this.splashImage = this.findViewById(R.id.imageView);
		this.initViews();
		this.loadAd();
		this.goToMain();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void goToMain() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
