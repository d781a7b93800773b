/*
 * Answers Dart method calls on one channel, either by opening a native screen or by starting a
 * liveness session. onAttachedToEngine creates the channel and makes this object its handler, and
 * the public static field lets other classes send on it. Screen-opening calls are answered true as
 * soon as the intent is started. Liveness calls are answered later, from the session's callback,
 * with a map built by liveResult. Any call whose name starts with startLive, which covers both
 * startLive and startLiveOffline, is rejected with BUSY while the manager reports a start in
 * progress.
 */
package activity;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.app.quickLook.DramaDetailActivity;
import com.app.quickLook.RewardVideoActivity;
import com.app.quickLook.RewardVideoActivity2;
import com.dravelin.ivs.easy.api.OfflineLiveConfig;
import com.dravelin.ivs.easy.api.hispLiveManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Opens the app's native screens for the Dart side, on channel "activity". The drama screens send
 * their playback and reward events back to Dart on the same channel. The face-liveness sessions
 * answer when they end, with their result.
 */
public class ActivityPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
	/**
	 * Static and replaced on every attach, so it holds the channel of the engine attached most
	 * recently.
	 */
	public static MethodChannel channel;

	/**
	 * Serves as the context of every Intent and is also the activity handed to the liveness
	 * manager.
	 */
	private final FlutterFragmentActivity activity;

	public ActivityPlugin(FlutterFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
		channel = new MethodChannel(binding.getBinaryMessenger(), "activity");
		channel.setMethodCallHandler(this);
	}

	@Override
	public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
		// Only the handler is removed; the static field keeps its last channel.
		channel.setMethodCallHandler(null);
	}

	@Override
	public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
		// The SDK ignores a liveness start while another is starting: this call is answered here.
		if (call.method.startsWith("startLive") && hispLiveManager.getInstance().isLiveStarted) {
			result.error("BUSY", "A liveness session is starting", null);
			return;
		}
		// Screen cases break to the shared success(true) below, while the other cases return, so
		// each call's result is answered exactly once.
		switch (call.method) {
			case "openDramaDetail":
				activity.startActivity(new Intent(activity, DramaDetailActivity.class));
				break;
			case "openRewardVideo":
				// Each flag is true only when Dart sent the boolean true; a missing or null
				// argument gives false.
				activity.startActivity(new Intent(activity, RewardVideoActivity2.class)
						.putExtra("showTaskAd", Boolean.TRUE.equals(call.argument("showTaskAd")))
						.putExtra("showBoxAd", Boolean.TRUE.equals(call.argument("showBoxAd")))
						.putExtra("startMining", Boolean.TRUE.equals(call.argument("startMining"))));
				break;
			case "openPlainRewardVideo":
				activity.startActivity(new Intent(activity, RewardVideoActivity.class));
				break;
			case "startLive":
				// The callback is moved to the UI thread before answering, and the online answer
				// carries no sign image.
				hispLiveManager.getInstance().startLive(activity, call.argument("tokenUrl"),
						(success, message) -> activity.runOnUiThread(() -> result.success(liveResult(success, message, null))));
				return;
			case "startLiveOffline":
				// Answered straight from the SDK callback, with the sign image the offline result
				// holds.
				hispLiveManager.getInstance().startLiveOffline(activity, offlineConfig(call),
						r -> result.success(liveResult(r.success, r.message, r.signImage)));
				return;
			default:
				result.notImplemented();
				return;
		}
		result.success(true);
	}

	/**
	 * The offline session's settings from Dart; without "actions", "actionCount" random actions.
	 */
	private static OfflineLiveConfig offlineConfig(MethodCall call) {
		OfflineLiveConfig config = new OfflineLiveConfig();
		List<String> actions = call.argument("actions");
		Integer count = call.argument("actionCount");
		// An explicit list is copied. Otherwise the count goes to getRandomActions, defaulting to
		// 0: actionCount 3 without actions asks for 3 actions.
		config.actionList = actions != null ? new ArrayList<>(actions) : hispLiveManager.getInstance().getRandomActions(count != null ? count : 0);
		Integer timeout = call.argument("actionTimeout");
		// A missing timeout becomes 0.
		config.actionTimeout = timeout != null ? timeout : 0;
		config.useEnglish = Boolean.TRUE.equals(call.argument("useEnglish"));
		config.openLightLive = Boolean.TRUE.equals(call.argument("openLightLive"));
		// signKey and videoPath pass through unchanged and may be null.
		config.signKey = call.argument("signKey");
		config.videoPath = call.argument("videoPath");
		return config;
	}

	/**
	 * Always holds the same three keys; a null message or signImage is sent as null.
	 */
	private static Map<String, Object> liveResult(boolean success, String message, byte[] signImage) {
		Map<String, Object> answer = new HashMap<>();
		answer.put("success", success);
		answer.put("message", message);
		answer.put("signImage", signImage);
		return answer;
	}
}
