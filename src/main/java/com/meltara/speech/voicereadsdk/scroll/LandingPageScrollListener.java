/*
 * Keeps the tab RadioGroup in step with the list: when scrolling stops, the first visible adapter
 * position is mapped to a tab index and that tab is checked. When the user starts dragging, the
 * activity's reading is stopped.
 */
package com.meltara.speech.voicereadsdk.scroll;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltara.speech.voicereadsdk.ui.activity.landing.read.SpeechVoiceReadPaperGuideFailureActivity;

public class LandingPageScrollListener extends RecyclerView.OnScrollListener {

    public final SpeechVoiceReadPaperGuideFailureActivity activity;
    public final LinearLayoutManager layoutManager;
    public final RadioGroup tabGroup;

    public LandingPageScrollListener(SpeechVoiceReadPaperGuideFailureActivity activity, LinearLayoutManager layoutManager, RadioGroup tabGroup) {
        this.activity = activity;
        this.layoutManager = layoutManager;
        this.tabGroup = tabGroup;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            int position = layoutManager.findFirstVisibleItemPosition();
            int index;
            // Example with 3 tabs: position 0 maps to tab 2, positions 1 to 3 map to tabs 0 to 2,
            // and position 4 or higher maps to tab 0.
            if (position == 0) { // The last index （最后一个 index）
                index = activity.tabs.size() - 1;
            } else if (position > activity.tabs.size()) { // First index （第一个 index）
                index = 0;
            } else { // Middle index （中间的 index）
                index = position - 1;
            }
            View rb = tabGroup.getChildAt(index);
            tabGroup.check(rb.getId());

            // After the check, each tab button and the group itself are asked to lay out again.
            for (int i = 0; i < tabGroup.getChildCount(); i++) {
                tabGroup.getChildAt(i).requestLayout();
            }
            tabGroup.requestLayout();
        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            activity.scrollController.stopReading();
        }
    }
}
