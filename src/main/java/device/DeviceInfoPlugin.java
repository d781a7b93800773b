/*
 * Registers a Flutter MethodChannel named "device_info" when attached to an engine, and removes
 * the handler when detached. Only "getDeviceInfo" is answered: it gathers the Build fields, the
 * device id and the app's version into a map and returns it. Any other method is answered as not
 * implemented.
 */
package device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import app.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** Answers the Dart side's questions about the device and the app on channel "device_info". */
public class DeviceInfoPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
	private MethodChannel channel;
	private Context context;

	@Override
	public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
		// The application context is kept so the plugin does not hold on to an activity.
		context = binding.getApplicationContext();
		channel = new MethodChannel(binding.getBinaryMessenger(), "device_info");
		channel.setMethodCallHandler(this);
	}

	@Override
	public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
		channel.setMethodCallHandler(null);
	}

	@Override
	public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
		if (!"getDeviceInfo".equals(call.method)) {
			result.notImplemented();
			return;
		}
		// Keys are what the Dart side reads; sdkInt and appVersionCode are ints, the others
		// strings.
		Map<String, Object> info = new HashMap<>();
		info.put("model", Build.MODEL);
		info.put("brand", Build.BRAND);
		info.put("manufacturer", Build.MANUFACTURER);
		info.put("osVersion", Build.VERSION.RELEASE);
		info.put("sdkInt", Build.VERSION.SDK_INT);
		info.put("deviceId", DeviceInfo.getDeviceId(context));
		try {
			// Looks up this app's own package, so the versions are those of the installed app.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			info.put("appVersion", packageInfo.versionName);
			info.put("appVersionCode", packageInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			// A failed lookup returns an error and no device info at all.
			result.error("NO_PACKAGE", e.getMessage(), null);
			return;
		}
		result.success(info);
	}
}
