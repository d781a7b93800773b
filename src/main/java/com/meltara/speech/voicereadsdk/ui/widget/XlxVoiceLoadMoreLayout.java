/*
 * After inflation, adds a tip view on top of the children and hooks a scroll listener to each
 * direct RecyclerView child. The listener marks a drag in stateFlags. When scrolling settles and
 * the list cannot scroll further down, it calls showEndTip, which fades the tip in and out once
 * while bit 2 blocks repeats.
 */
package com.meltara.speech.voicereadsdk.ui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DimensionUtils;
import voice.live.view.LoadMoreAnimEndListener;

/**
 * Holds a list; when a drag reaches the list's end, a "no more" tip shows at the foot for a
 * moment. stateFlags bit 1: the user is dragging; bit 2: the tip is showing.
 */
public class XlxVoiceLoadMoreLayout extends FrameLayout {

    public int stateFlags;
    public TextView tipView;

    public XlxVoiceLoadMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tipView = new TextView(getContext());
        tipView.setText("没有更多了");
        tipView.setTextColor(Color.parseColor("#999999"));
        tipView.setGravity(Gravity.CENTER);
        tipView.setBackgroundColor(Color.WHITE);
        tipView.setAlpha(0f);
        // Added last, so it draws above the list; 40 dp high and pinned to the bottom.
        addView(tipView, new LayoutParams(LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(40), Gravity.BOTTOM));
        // Only direct children are checked. tipView itself is among them but is not a
        // RecyclerView.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView) {
                ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView list, int state) {
                        if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
                            stateFlags |= 1;
                        } else if (state == RecyclerView.SCROLL_STATE_IDLE) {
                            // Only a settle that follows a user drag counts, so scrolling done by
                            // code alone never shows the tip. canScrollVertically(1) false means
                            // the bottom has been reached.
                            if ((stateFlags & 1) != 0 && !list.canScrollVertically(1)) {
                                showEndTip();
                            }
                            // Cleared on every idle, so the next drag starts afresh.
                            stateFlags &= ~1;
                        }
                    }
                });
            }
        }
    }

    public void showEndTip() {
        // While bit 2 is set the call does nothing, so overlapping drags never stack animations.
        if ((stateFlags & 2) != 0) {
            return;
        }
        stateFlags |= 2;
        // Alpha keyframes 0, 1, 1, 0 over 1500 ms give a 500 ms fade in, 500 ms fully shown and a
        // 500 ms fade out.
        ObjectAnimator animator = ObjectAnimator.ofFloat(tipView, "alpha", 0f, 1f, 1f, 0f);
        animator.setDuration(1500);
        animator.addListener(new LoadMoreAnimEndListener(this));
        animator.start();
    }
}
