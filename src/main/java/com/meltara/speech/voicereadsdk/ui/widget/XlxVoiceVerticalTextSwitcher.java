/*
 * The switcher's factory builds two single-line TextViews styled from the layout's attributes, and
 * slide animations handle each change. setTextList shows the first text without animation. For two
 * or more texts, scrollTask advances the index every INTERVAL and reposts itself. stop and
 * detaching remove the pending post.
 */
package com.meltara.speech.voicereadsdk.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows its texts one after another, each sliding up into place every three seconds. The text
 * colour, size and gravity come from the android: attributes of the layout.
 */
public class XlxVoiceVerticalTextSwitcher extends TextSwitcher {
    public static final long INTERVAL = 3000;

    public final List<CharSequence> texts = new ArrayList<>();
    public int index;
    /**
     * With three texts the index goes 0, 1, 2, 0. setText plays the slide animations, and the
     * repost keeps the cycle going.
     */
    public final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            index = (index + 1) % texts.size();
            setText(texts.get(index));
            postDelayed(this, INTERVAL);
        }
    };

    public XlxVoiceVerticalTextSwitcher(Context context) {
        this(context, null);
    }

    public XlxVoiceVerticalTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Values are read by their position in this array: 0 is size, 1 is colour, 2 is gravity.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize, android.R.attr.textColor, android.R.attr.gravity});
        // Defaults when the layout sets nothing: 14 sp, white and centred.
        float textSize = a.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        int textColor = a.getColor(1, Color.WHITE);
        int gravity = a.getInt(2, Gravity.CENTER);
        // Recycled once the values are copied into the locals the factory captures.
        a.recycle();
        setFactory(() -> {
            TextView view = new TextView(context);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            view.setTextColor(textColor);
            view.setGravity(gravity);
            view.setSingleLine();
            // Fills the switcher, so the gravity places the text within all of it.
            view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            return view;
        });
        // The new text comes in from one own height below, and the old one leaves one height
        // upward.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float from, float to) {
        // Only Y moves, relative to the view's own height, over 400 ms.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
        animation.setDuration(400);
        return animation;
    }

    /**
     * Shows the first text at once; more than one keep scrolling.
     */
    public void setTextList(List<? extends CharSequence> list) {
        // Pending scrolls are removed first, so the task never runs while the list is being
        // replaced.
        stop();
        texts.clear();
        if (list != null) {
            texts.addAll(list);
        }
        index = 0;
        // setCurrentText skips the animation; a null or empty list shows empty text.
        setCurrentText(texts.isEmpty() ? "" : texts.get(0));
        if (texts.size() > 1) {
            startScroll();
        }
    }

    public void setSingleText(CharSequence text) {
        setTextList(Collections.singletonList(text));
    }

    public void startScroll() {
        // Removing first keeps a single pending post, so repeated calls never speed up the cycle.
        removeCallbacks(scrollTask);
        if (texts.size() > 1) {
            postDelayed(scrollTask, INTERVAL);
        }
    }

    public void stop() {
        removeCallbacks(scrollTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nothing here restarts scrolling on reattach; startScroll must be called again.
        stop();
    }
}
