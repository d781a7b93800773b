/*
 * Loads one ad in onCreate through AdManager's shared instance, with this activity as both the
 * load listener and the show listener. setupViews shows the spinner before loadAd starts, and
 * onAdLoaded shows the ad at once, so the spinner covers only the loading time.
 */
package com.app.quickLook;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.meltara.speech.voicereadsdk.bean.AdSlot;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdListener;

import java.util.HashMap;
import java.util.Map;

import activity.ActivityPlugin;
import speech.ad.AdContext;
import speech.ad.AdLoadListener;
import speech.ad.AdManager;

/**
 * A plain reward screen: a spinner while the ad loads, then the ad. The reward goes to Dart on the
 * activity channel; an error or the close ends the screen.
 */
public class RewardVideoActivity extends AppCompatActivity implements AdLoadListener, VoiceAdListener {

	/**
	 * Set in onCreate before loadAd, which passes it to the manager.
	 */
	private Context baseContext;

	String adSlotId = "YOUR_REWARD_AD_SLOT_ID";

	public void loadAd() {
		AdSlot slot = new AdSlot();
		slot.setResourceId(adSlotId);
		AdManager.Holder.INSTANCE.loadAd(baseContext, slot, this);
	}

	public void setupViews() {
		FrameLayout content = new FrameLayout(this);
		content.addView(new ProgressBar(this), new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(content);
	}

	@Override
	public void onAdLoaded(AdContext ad) {
		AdManager.Holder.INSTANCE.showAd(this, ad, this);
	}

	@Override
	public void onAdLoadError(int code, String message) {
		// A load failure closes the screen without telling Dart.
		finish();
	}

	@Override
	public void onRewardVerify(String logId, String amount, String trackId) {
		// Without a channel the reward is dropped, and the screen stays open until the ad closes
		// or fails.
		if (ActivityPlugin.channel != null) {
			// Dart gets a map with the keys logId, amount and trackId, holding the values exactly
			// as the SDK passed them.
			Map<String, Object> reward = new HashMap<>();
			reward.put("logId", logId);
			reward.put("amount", amount);
			reward.put("trackId", trackId);
			ActivityPlugin.channel.invokeMethod("onRewardVerify", reward);
		}
	}

	@Override
	public void onAdError(int code) {
		finish();
	}

	@Override
	public void onAdClose() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.baseContext = this.getBaseContext();
		this.setupViews();
		this.loadAd();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
