// Stand-in for the Flutter embedding's FlutterEngine: no Dart VM or renderer, only the plugin
// registry, the messenger and the platform-view registry that native code uses.
package io.flutter.embedding.engine;

import android.content.Context;
import android.view.ViewGroup;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewRegistry;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewRegistry platformViewRegistry;
    private final PluginRegistry plugins;

    public FlutterEngine(Context context, ViewGroup flutterView) {
        platformViewRegistry = new PlatformViewRegistry(context, flutterView);
        plugins = new PluginRegistry(
                new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), this));
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    public PlatformViewRegistry getPlatformViewRegistry() {
        return platformViewRegistry;
    }

    /**
     * Only empties the plugin registry here; Flutter's destroy also shuts down the Dart executor,
     * the platform views and the native engine.
     */
    public void destroy() {
        plugins.removeAll();
    }
}
