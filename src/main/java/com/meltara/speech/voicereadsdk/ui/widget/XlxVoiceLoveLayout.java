/*
 * Each addLove call adds a tinted heart view and runs it on its own ValueAnimator. The heart
 * follows a curve computed by BezierPointEvaluator from a random control point, going from the
 * bottom centre to a random spot on the top edge. It fades as it goes and is removed at the end.
 * Hearts are independent, so rapid calls overlap.
 */
package com.meltara.speech.voicereadsdk.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meltara.speech.voicereadsdk.R;

import java.util.Random;

import app.util.DimensionUtils;
import voice.live.view.BezierPointEvaluator;

/**
 * Likes of a live room: each one is a heart that rises from the bottom centre along a random
 * curve, fading out, and is then removed.
 */
public class XlxVoiceLoveLayout extends FrameLayout {

    private static final int[] COLORS = {Color.parseColor("#FF4D6D"), Color.parseColor("#FFB03A"),
            Color.parseColor("#4DC3FF"), Color.parseColor("#8E6BFF")};
    private final Random random = new Random();

    public XlxVoiceLoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addLove() {
        int size = DimensionUtils.dpToPx(28);
        ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.xlx_voice_love);
        // Each heart is tinted with one of the four colours, chosen at random.
        heart.setColorFilter(COLORS[random.nextInt(COLORS.length)]);
        addView(heart, new LayoutParams(size, size));

        // Bottom centre in this layout's pixels. Example: width 1080 and an 84 px heart (28 dp at
        // density 3) give x = 498 and y = height - 84.
        PointF start = new PointF((getWidth() - size) / 2f, getHeight() - size);
        // Math.max(1, ...) keeps the nextInt bound positive when the layout is narrower than a
        // heart or not yet laid out, since nextInt rejects bounds below 1.
        PointF end = new PointF(random.nextInt(Math.max(1, getWidth() - size)), 0);
        PointF control = new PointF(random.nextInt(Math.max(1, getWidth())), getHeight() / 2f);
        ValueAnimator animator = ValueAnimator.ofObject(new BezierPointEvaluator(control), start, end);
        animator.setDuration(2000);
        animator.addUpdateListener(animation -> {
            PointF point = (PointF) animation.getAnimatedValue();
            heart.setX(point.x);
            heart.setY(point.y);
            // Alpha falls linearly with the animated fraction, from 1 to 0.
            heart.setAlpha(1 - animation.getAnimatedFraction());
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing each heart at the end keeps finished hearts from piling up as children.
                removeView(heart);
            }
        });
        animator.start();
    }
}
