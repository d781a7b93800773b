package activity;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.app.quickLook.DramaDetailActivity;
import com.app.quickLook.RewardVideoActivity;
import com.app.quickLook.RewardVideoActivity2;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Opens the app's native screens for the Dart side, on channel "activity". The drama screens send
 * their playback and reward events back to Dart on the same channel.
 */
public class ActivityPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
	public static MethodChannel channel;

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
		channel.setMethodCallHandler(null);
	}

	@Override
	public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
		switch (call.method) {
			case "openDramaDetail":
				activity.startActivity(new Intent(activity, DramaDetailActivity.class));
				break;
			case "openRewardVideo":
				activity.startActivity(new Intent(activity, RewardVideoActivity2.class)
						.putExtra("showTaskAd", Boolean.TRUE.equals(call.argument("showTaskAd")))
						.putExtra("showBoxAd", Boolean.TRUE.equals(call.argument("showBoxAd")))
						.putExtra("startMining", Boolean.TRUE.equals(call.argument("startMining"))));
				break;
			case "openPlainRewardVideo":
				activity.startActivity(new Intent(activity, RewardVideoActivity.class));
				break;
			default:
				result.notImplemented();
				return;
		}
		result.success(true);
	}
}
