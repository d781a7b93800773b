/*
 * Flutter plugin that registers its method channel on attach and answers getNetworkType. It gets
 * the answer from the capabilities that ConnectivityManager reports for the active network.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** Tells the Dart side how the device is connected ("wifi", "mobile", "ethernet" or "none"), on channel "network". */
public class NetworkPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
	private MethodChannel channel;
	private Context context;

	@Override
	public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
		// The application context is read at attach and reused by every call.
		context = binding.getApplicationContext();
		channel = new MethodChannel(binding.getBinaryMessenger(), "network");
		channel.setMethodCallHandler(this);
	}

	@Override
	public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
		// Only the handler is cleared; the channel object stays referenced.
		channel.setMethodCallHandler(null);
	}

	@Override
	public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
		if (!"getNetworkType".equals(call.method)) {
			result.notImplemented();
			return;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
		// A null result, as when no network is active, and a network without the internet
		// capability both answer "none".
		if (capabilities == null || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
			result.success("none");
		} else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
			result.success("wifi");
		} else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
			result.success("mobile");
		} else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
			result.success("ethernet");
		} else {
			// Any other transport, such as VPN or Bluetooth, answers "other".
			result.success("other");
		}
	}
}
