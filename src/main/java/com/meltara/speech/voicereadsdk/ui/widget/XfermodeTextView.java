/*
 * Animates an int from 0 to the text length and, on each frame, moves one colour span to cover
 * characters 0 up to that value, so the lit prefix grows at a steady rate. The text is copied into
 * a SpannableString that the view keeps showing, and one span object is reused.
 */
package com.meltara.speech.voicereadsdk.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

/**
 * A text that lights up character by character, eachTextTime milliseconds apiece, as the slogan
 * is read.
 */
public class XfermodeTextView extends TextView {

    public interface OnTextFinishedListener {
        void onTextFinished();
    }

    public static final int HIGHLIGHT = Color.parseColor("#FFE556");

    /**
     * Milliseconds per character. It is read when startTextAnimation begins, so changing it
     * affects only later runs.
     */
    public int eachTextTime = 150;
    public ValueAnimator animator;
    public final ForegroundColorSpan highlight = new ForegroundColorSpan(HIGHLIGHT);

    public XfermodeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEachTextTime(int eachTextTime) {
        this.eachTextTime = eachTextTime;
    }

    /**
     * @param listener told when the last character is lit; may be null
     */
    public void startTextAnimation(OnTextFinishedListener listener) {
        // A run in progress is cancelled. Its onAnimationEnd still fires, so its listener is told
        // as well.
        if (animator != null) {
            animator.cancel();
        }
        SpannableString text = new SpannableString(getText());
        setText(text);
        int length = text.length();
        animator = ValueAnimator.ofInt(0, length);
        // Ten characters at 150 ms take 1500 ms; empty text gives zero duration.
        animator.setDuration((long) eachTextTime * length);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            // Removing the span first makes it cover only the new prefix, rather than piling up
            // more spans.
            text.removeSpan(highlight);
            text.setSpan(highlight, 0, (int) a.getAnimatedValue(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Setting the text again makes the view show the span change.
            setText(text);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                if (listener != null) {
                    listener.onTextFinished();
                }
            }
        });
        animator.start();
    }
}
