// Stand-in for the registrant the Flutter tool generates from pubspec.yaml. No Flutter plugin
// package with native code is part of this tree, so it registers none.
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
    }
}
