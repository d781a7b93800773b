/*
 * Flutter plugin that answers getDirectory on its channel. It maps a type argument to one of the
 * context's app-specific directories and returns that directory's absolute path.
 */
package path;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;

import java.io.File;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** Tells the Dart side where the app's directories are, on channel "path". */
public class PathPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
	private MethodChannel channel;
	private Context context;

	@Override
	public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
		// The application context is kept for every later call.
		context = binding.getApplicationContext();
		channel = new MethodChannel(binding.getBinaryMessenger(), "path");
		channel.setMethodCallHandler(this);
	}

	@Override
	public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
		channel.setMethodCallHandler(null);
	}

	@Override
	public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
		if (!"getDirectory".equals(call.method)) {
			result.notImplemented();
			return;
		}
		// A missing argument gives null, which matches no branch and is reported as BAD_TYPE.
		String type = call.argument("type");
		File dir;
		if ("cache".equals(type)) {
			dir = context.getCacheDir();
		} else if ("files".equals(type)) {
			dir = context.getFilesDir();
		} else if ("externalFiles".equals(type)) {
			// External directories can be null when shared storage is unavailable.
			dir = context.getExternalFilesDir(null);
		} else if ("downloads".equals(type)) {
			dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		} else {
			result.error("BAD_TYPE", "Unknown directory type " + type, null);
			return;
		}
		// A null directory is sent to Dart as null, not as an error.
		result.success(dir == null ? null : dir.getAbsolutePath());
	}
}
