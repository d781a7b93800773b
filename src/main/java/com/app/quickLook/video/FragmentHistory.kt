/*
 * Displays a fixed history layout and only logs changes to its visibility hint or hidden state. It
 * holds no data of its own.
 */
package com.app.quickLook.video

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.app.littleShadow.R

/**
 * @description: 历史记录Fragment
 *
 */

class FragmentHistory : Fragment() {
    companion object {
        private const val TAG = "DramaHistoryActivity"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The layout is inflated with no parent, so the container's layout params are not applied
        // to the root view.
        return LayoutInflater.from(context).inflate(R.layout.drama_home_history_wrapper, null, false)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        Log.i("DramaHistoryActivitydev setUserVisibleHint", "$isVisibleToUser")
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The logged value is the hidden flag, not a list.
        Log.d(TAG, "getDramaHistory success, dramaList = $hidden")
    }


}
