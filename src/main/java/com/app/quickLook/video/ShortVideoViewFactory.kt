/*
 * Creates one ShortVideoNativeView per platform-view request from Dart, each sharing the messenger
 * and activity this factory holds.
 */
package com.app.quickLook.video

import android.content.Context
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class ShortVideoViewFactory(
    private val messenger: BinaryMessenger,
    val activity: FlutterFragmentActivity) :
  PlatformViewFactory(StandardMessageCodec.INSTANCE) {

  override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
      // context, viewId and args are ignored, so every created view is set up identically.
      return ShortVideoNativeView(this.activity, this.messenger)
  }
}
