package com.app.quickLook;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class RewardVideoActivity2 extends AppCompatActivity implements FlutterPlugin, MethodChannel.MethodCallHandler{

	private boolean showTaskAd = false;
	private boolean showBoxAd = false;
	private boolean startMining = false;

	private boolean adLoading;
	private boolean adReady;
	private boolean isPlaying = false;

	/**
	 * Static, so the channel set by whichever instance attached to the engine is shared by all
	 * instances.
	 */
	private static MethodChannel channel;//声明

	public void loadAd() {
	}

	private String adId;
	private void showAd() {
	}
	@Override
	public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
			// The name must match the channel name used on the Dart side.
			channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "video_native_view_channel_ad");//定义
			channel.setMethodCallHandler(this);//设置监听
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra reads as false.
		showTaskAd = getIntent().getBooleanExtra("showTaskAd", false);
		showBoxAd = getIntent().getBooleanExtra("showBoxAd", false);
		startMining = getIntent().getBooleanExtra("startMining", false);

		// Box wins over task, and task over mining; with none set the default slot is used.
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
		// These flags are set once loadAd returns, before showAd runs.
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
		// This depends on onAttachedToEngine having run first, since that is where channel is set.
		channel.setMethodCallHandler(null);
	}

   @Override
   public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
   }
}
