/*
 * Adapter observer that refreshes a page indicator whenever the adapter reports a full data
 * change.
 */
package com.meltara.speech.voicereadsdk.observer;

import androidx.recyclerview.widget.RecyclerView;

import com.meltara.speech.voicereadsdk.ui.widget.indicator.PageIndicatorView;

public class PageIndicatorObserver extends RecyclerView.AdapterDataObserver {

    public final PageIndicatorView indicatorView;

    public PageIndicatorObserver(PageIndicatorView indicatorView) {
        this.indicatorView = indicatorView;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        // Only the full-change callback is overridden; item range notifications do not update the
        // indicator.
        indicatorView.updateState();
    }
}
