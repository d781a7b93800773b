/*
 * Hosts the short-drama tab. Once the view exists, it checks MediaInitHelper.isDPInited() every
 * 100 ms until it is true. Then it puts a KSTubeFragment built with methodChannel into
 * fl_container.
 */
package com.app.quickLook.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.app.littleShadow.R
import com.app.quickLook.MediaInitHelper
import io.flutter.plugin.common.MethodChannel

/**
 * @description: 短剧Tab容器
 *
 */
class DramaTabFragment : Fragment() {

    /**
     * This must be assigned before the view is created, because initTubePage reads it when it
     * builds the child fragment, and an unset lateinit throws.
     */
    lateinit var methodChannel: MethodChannel

    var isInited = false

    // 未初始化完成时每100ms重试
    private fun initTubePage() {
        if (!MediaInitHelper.isDPInited()) {
            // If the view has been destroyed, view is null and no retry is posted, so the polling
            // loop ends by itself.
            view?.postDelayed({
                initTubePage()
            }, 100)
        } else if (view != null) {
            // commitAllowingStateLoss lets the swap go through even if state was saved while
            // polling.
            childFragmentManager.beginTransaction()
                .replace(R.id.fl_container, KSTubeFragment.newInstance(methodChannel))
                .commitAllowingStateLoss()
        }
    }

    private fun init() {
        if (isInited) {
            return
        }
        initTubePage()
        // This is set right after the first attempt, while polling may still be pending, so a
        // later init on the same instance never starts a second loop.
        isInited = true
    }

    companion object {
        private const val TAG = "DramaTabFragment"
        private const val FREE_SET = 200
        private const val LOCK_SET = 3
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return LayoutInflater.from(context).inflate(R.layout.drama_home_frag_wrapper, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
