/*
 * Embeds a KsAdSDK content-page fragment in a Flutter platform view and links it to Dart over one
 * method channel. Construction inflates the host layout, opens the channel, loads the page and
 * commits its fragment into rl_short_video. Dart can hide and show the fragment, open the reward
 * screen and show toasts. Playback events flow back to Dart. dispose clears the handler and
 * removes the fragment.
 */
package com.app.quickLook.video

import android.content.Intent
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.app.littleShadow.R
import com.app.quickLook.RewardVideoActivity2
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsContentPage
import com.kwad.sdk.api.KsScene
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView

class ShortVideoNativeView(
    private val activity: FlutterFragmentActivity,
    messenger: BinaryMessenger
) : PlatformView, MethodChannel.MethodCallHandler, KsContentPage.VideoListener {

    private val view: View

    private val channel: MethodChannel

    private val fragment: Fragment

    override fun dispose() {
        channel.setMethodCallHandler(null)
        // commitAllowingStateLoss lets removal proceed even after the activity has saved its
        // state.
        activity.supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }

    override fun getView(): View {
        return view
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Log.i("dev ks", call.method)

        when (call.method) {
            "onDestroyView" -> {
            }
            "suspend" -> {
                activity.supportFragmentManager.beginTransaction().hide(fragment).commit()
            }
            "show" -> {
                activity.supportFragmentManager.beginTransaction().show(fragment).commit()
            }

            "showAd" -> {
                // The ad screen tells Dart of the reward on its own channel.
                activity.startActivity(Intent(activity, RewardVideoActivity2::class.java))
            }

            "showToast" -> {
                // The !! throws if Dart omits the message argument, so the call fails before
                // result.success is reached.
                val msg: String = call.argument("message")!!
                Log.d("TAG", "Dram-showToast---" + msg)
                val toast: Toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            }
            else -> return result.notImplemented()
        }
        // Every matched branch replies with a null success, including the empty onDestroyView one.
        // Unknown methods have already returned notImplemented.
        result.success(null)
    }

    init {
        view = LayoutInflater.from(activity).inflate(R.layout.short_video_fragment_native_view, null)
        // The channel name is fixed, so a newer instance's handler replaces an older one's on the
        // same messenger.
        channel = MethodChannel(messenger, "short_video_video_native_view_channel")
        channel.setMethodCallHandler(this)
        val scene = KsScene.Builder(90009005).build()
        val contentPage = KsAdSDK.getLoadManager().loadContentPage(scene)
        contentPage.setVideoListener(this)
        fragment = contentPage.getFragment()

        // commit is queued rather than run at once, so the fragment attaches to rl_short_video
        // later on the main thread.
        activity.supportFragmentManager
            .beginTransaction()
            .replace(R.id.rl_short_video, fragment)
            .commit()
    }

    override fun onVideoPlayStart(contentItem: KsContentPage.ContentItem) {
        // Each callback sends only the event name with an empty-string argument. The content item
        // is not passed to Dart.
        channel.invokeMethod("onVideoPlayStart", "")
    }

    override fun onVideoPlayPaused(contentItem: KsContentPage.ContentItem) {
        channel.invokeMethod("onVideoPlayPaused", "")
    }

    override fun onVideoPlayResume(contentItem: KsContentPage.ContentItem) {
        channel.invokeMethod("onVideoPlayResume", "")
    }

    override fun onVideoPlayCompleted(contentItem: KsContentPage.ContentItem) {
        channel.invokeMethod("onVideoPlayCompleted", "")
    }

    /**
     * Errors are not forwarded, so Dart gets no event when playback fails.
     */
    override fun onVideoPlayError(
        contentItem: KsContentPage.ContentItem,
        what: Int,
        extra: Int
    ) {
    }


}
