/*
 * Hooks the app's native features into the Flutter engine. The generated registrant adds the
 * packaged plugins first, and then each plugin built here is added to the same engine.
 * ActivityPlugin and ShortVideoPlugin receive this activity, which they use to open screens and
 * host fragments.
 */
package com.app.quickLook

import activity.ActivityPlugin
import android.os.Bundle
import com.app.quickLook.video.ShortVideoPlugin
import device.DeviceInfoPlugin
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.GeneratedPluginRegistrant
import network.NetworkPlugin
import path.PathPlugin
import share.FileSharePlugin

class MainActivity : FlutterFragmentActivity() {

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {

        //GeneratedPluginRegistrant是自动注册插件的工具类
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        // Unlike most plugins here, it has no comment of its own and is created without the
        // activity.
        flutterEngine.plugins.add(DeviceInfoPlugin())
        //注册分享插件
        flutterEngine.plugins.add(FileSharePlugin())
        //注册目录插件
        flutterEngine.plugins.add(PathPlugin())
        //注册弹起视图的插件
        flutterEngine.plugins.add(ActivityPlugin(this))
        //注册视频插件
        flutterEngine.plugins.add(ShortVideoPlugin(this))

        // Like DeviceInfoPlugin, it is built with no activity reference.
        flutterEngine.plugins.add(NetworkPlugin())
        //注册广告插件: 激励广告的奖励经它的通道回到 Dart
        flutterEngine.plugins.add(RewardVideoActivity2())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

}
