/*
 * A Flutter plugin: onAttachedToEngine keeps the application context and registers itself as the
 * channel's handler, and onDetachedFromEngine unregisters it. Only "shareFile" is handled: the
 * path is checked, turned into a content Uri, given a MIME type and sent to a chooser.
 */
package share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import java.io.File;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** Shares a file of the app with other apps (ACTION_SEND through the FileProvider) on channel "file_share". */
public class FileSharePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
	private MethodChannel channel;
	private Context context;

	@Override
	public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
		// An application context has no activity task, which is why the chooser is started with
		// FLAG_ACTIVITY_NEW_TASK.
		context = binding.getApplicationContext();
		channel = new MethodChannel(binding.getBinaryMessenger(), "file_share");
		channel.setMethodCallHandler(this);
	}

	@Override
	public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
		channel.setMethodCallHandler(null);
	}

	@Override
	public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
		if (!"shareFile".equals(call.method)) {
			result.notImplemented();
			return;
		}
		String path = call.argument("path");
		// A null or empty path, a directory or a path that does not exist all give the "NO_FILE"
		// error.
		if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
			result.error("NO_FILE", "No file at " + path, null);
			return;
		}
		File file = new File(path);
		// The authority is the package name plus ".SpeechFileProvider"; FileProvider throws
		// IllegalArgumentException for a file outside the provider's configured paths.
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".SpeechFileProvider", file);
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
		// FLAG_GRANT_READ_URI_PERMISSION lets the app the user picks read the content Uri.
		Intent send = new Intent(Intent.ACTION_SEND)
				.setType(mimeType == null ? "*/*" : mimeType)
				.putExtra(Intent.EXTRA_STREAM, uri)
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		String title = call.argument("title");
		context.startActivity(Intent.createChooser(send, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		// Sent as soon as the chooser starts: it carries the shared Uri, not whether the user went
		// on to share.
		result.success(uri.toString());
	}
}
