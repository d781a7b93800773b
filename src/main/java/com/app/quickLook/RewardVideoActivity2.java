/*
 * One class plays two roles. The engine creates an instance as a plugin, which sets the static
 * channel and handles Dart calls, while each activity instance opened from there loads and shows
 * the ad. The two roles share state only through the static channel, so activity callbacks reach
 * Dart only after a plugin instance has attached. In onCreate the slot comes from the extras, then
 * loadAd runs, then showAd, which leaves the showing to onAdLoaded when no ad is stored yet.
 */
package com.app.quickLook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.meltara.speech.voicereadsdk.bean.AdSlot;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdListener;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import speech.ad.AdContext;
import speech.ad.AdLoadListener;
import speech.ad.AdManager;

/**
 * Loads and shows a voice ad for the slot its extras pick. The reward, an error and the close go
 * to Dart on the channel; a reward also makes the result RESULT_OK for a screen that waits on it.
 * Registered on the engine as a plugin too, where Dart's "showAd" opens this screen.
 */
public class RewardVideoActivity2 extends AppCompatActivity implements FlutterPlugin, MethodChannel.MethodCallHandler, AdLoadListener, VoiceAdListener {

	private boolean showTaskAd = false;
	private boolean showBoxAd = false;
	private boolean startMining = false;

	private boolean adLoading;
	private boolean adReady;
	/**
	 * Set once showAd starts an ad, so whichever of onCreate and onAdLoaded calls showAd second
	 * returns without showing it again.
	 */
	private boolean isPlaying = false;

	/**
	 * Static so that activity instances, which never attach to the engine, can send through the
	 * channel the plugin instance created; each attach replaces it.
	 */
	private static MethodChannel channel;//声明

	private AdContext adContext;

	/**
	 * The plugin instance's context, for opening this screen.
	 */
	private Context appContext;

	public void loadAd() {
		adLoading = true;
		AdSlot slot = new AdSlot();
		slot.setResourceId(adId);
		AdManager.Holder.INSTANCE.loadAd(this, slot, this);
	}

	private String adId;
	/**
	 * Shows the ad once it is loaded; called again when it arrives.
	 */
	private void showAd() {
		// A null adContext means onAdLoaded has not run yet; when it runs, it calls showAd again.
		if (adContext == null || isPlaying) {
			return;
		}
		isPlaying = true;
		AdManager.Holder.INSTANCE.showAd(this, adContext, this);
	}

	@Override
	public void onAdLoaded(AdContext ad) {
		adContext = ad;
		adLoading = false;
		adReady = true;
		showAd();
	}

	@Override
	public void onAdLoadError(int code, String message) {
		adLoading = false;
		sendToDart("onAdError", code);
		finish();
	}

	@Override
	public void onRewardVerify(String logId, String amount, String trackId) {
		// The result is set before the close, so a caller that used startActivityForResult
		// receives RESULT_OK when this screen finishes.
		setResult(RESULT_OK);
		Map<String, Object> reward = new HashMap<>();
		reward.put("logId", logId);
		reward.put("amount", amount);
		reward.put("trackId", trackId);
		sendToDart("onRewardVerify", reward);
	}

	@Override
	public void onAdError(int code) {
		sendToDart("onAdError", code);
		finish();
	}

	@Override
	public void onAdClose() {
		sendToDart("onAdClose", null);
		finish();
	}

	/**
	 * Static because the channel is static; with no attached plugin every message is dropped
	 * silently.
	 */
	private static void sendToDart(String method, Object arguments) {
		if (channel != null) {
			channel.invokeMethod(method, arguments);
		}
	}

	@Override
	public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
			appContext = flutterPluginBinding.getApplicationContext();
			// Dart must use the same channel name; the showAd call and all ad events share this
			// one channel.
			channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "video_native_view_channel_ad");//定义
			channel.setMethodCallHandler(this);//设置监听
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTaskAd = getIntent().getBooleanExtra("showTaskAd", false);
		showBoxAd = getIntent().getBooleanExtra("showBoxAd", false);
		startMining = getIntent().getBooleanExtra("startMining", false);

		// The first true flag wins, in the order box, task, mining, and with none set the default
		// slot is used. Example: showTaskAd and startMining both true picks the task slot.
		if(showBoxAd){
      adId = "YOUR_BOX_AD_SLOT_ID";
    }else if(showTaskAd){
			adId = "YOUR_TASK_AD_SLOT_ID";
		}else if(startMining){
			adId = "YOUR_MINING_AD_SLOT_ID";
		}else{
			adId = "YOUR_DEFAULT_AD_SLOT_ID";
		}
		loadAd();
		adLoading = false;
		adReady = true;
		showAd();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
		channel.setMethodCallHandler(null);
	}

   @Override
   public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
		// Only showAd is handled; any other method answers notImplemented.
		if (!"showAd".equals(call.method)) {
			result.notImplemented();
			return;
		}
		// FLAG_ACTIVITY_NEW_TASK is needed because appContext is the application context, not an
		// activity. Each flag is true only when the Dart argument is exactly true; a missing or
		// non-boolean value becomes false.
		appContext.startActivity(new Intent(appContext, RewardVideoActivity2.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("showTaskAd", Boolean.TRUE.equals(call.argument("showTaskAd")))
				.putExtra("showBoxAd", Boolean.TRUE.equals(call.argument("showBoxAd")))
				.putExtra("startMining", Boolean.TRUE.equals(call.argument("startMining"))));
		// true means the screen was asked to open, not that an ad played; the ad's outcome arrives
		// later as separate channel calls.
		result.success(true);
   }
}
