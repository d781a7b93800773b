/*
 * Registers, under the view type short_video_video_native_view, a factory that builds short-video
 * platform views from the engine's messenger and the activity given at construction.
 */
package com.app.quickLook.video

import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.plugins.FlutterPlugin

class ShortVideoPlugin(private var activity: FlutterFragmentActivity) : FlutterPlugin {

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        binding.getPlatformViewRegistry().registerViewFactory("short_video_video_native_view", ShortVideoViewFactory(binding.getBinaryMessenger(),activity));
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }

}
