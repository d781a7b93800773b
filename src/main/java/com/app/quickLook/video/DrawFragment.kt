/*
 * Shows a KsAdSDK content page inside this fragment's fl_container. onViewCreated calls init, and
 * init starts initDrawWidget only once. initDrawWidget re-posts itself on the view every 100 ms
 * until MediaInitHelper.isDPInited() is true. It then loads the page for scene 90009005 and swaps
 * its fragment in. The other lifecycle overrides only log or call super.
 */
package com.app.quickLook.video

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.app.littleShadow.R
import com.app.quickLook.MediaInitHelper
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsScene
import io.flutter.plugin.common.MethodChannel

class DrawFragment : Fragment() {

    companion object {
        const val TAG = "DrawFragment"
    }

    private lateinit var methodChannel: MethodChannel

    private var isInited = false

    // 未初始化完成时每100ms重试
    private fun initDrawWidget() {
        if (!MediaInitHelper.isDPInited()) {
            // When the view is gone, view is null and nothing is posted, which ends the retry
            // loop.
            view?.postDelayed({
                initDrawWidget()
            }, 100)
        } else if (view != null) {
            // A new content page is loaded each time this branch runs, and it runs at most once
            // per polling loop.
            val contentPage = KsAdSDK.getLoadManager().loadContentPage(KsScene.Builder(90009005).build())
            // commitAllowingStateLoss lets the replace happen even if the activity saved its state
            // during the wait.
            childFragmentManager.beginTransaction()
                .replace(R.id.fl_container, contentPage.fragment)
                .commitAllowingStateLoss()
        }
    }

    fun init() {
        if (isInited) {
            return
        }
        initDrawWidget()
        // This is marked done after the first attempt, even though the page may still be pending,
        // so repeated init calls never start a second loop.
        isInited = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return LayoutInflater.from(context).inflate(R.layout.media_fragment_wrapper, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume")
    }

    override fun onPause() {
        super.onPause()
        Log.d(TAG, "onPause")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Log.d(TAG, "setUserVisibleHint " + isVisibleToUser)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.d(TAG, "onHiddenChanged " + hidden)
    }
}
