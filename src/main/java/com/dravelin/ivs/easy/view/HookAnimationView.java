/*
 * A view that draws a tick scaled to its size and reveals it along its length. startTickAnim
 * drives mProgress from 0 to 1, and onDraw draws that fraction of the path. The stroke colour
 * comes from the app's progressLoopingColor resource.
 */
package com.dravelin.ivs.easy.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

import app.util2.FileUtil;

/**
 * Tick shown on a passed action: the check mark draws itself from its short stroke to its long
 * one.
 */
public class HookAnimationView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPart = new Path();
    /**
     * Fraction of the tick that is drawn; it starts at 1, so the whole tick shows until an
     * animation is started.
     */
    private float mProgress = 1f;
    private ValueAnimator mAnimator;

    public HookAnimationView(Context context) {
        this(context, null);
    }

    public HookAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HookAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(getResources().getColor(FileUtil.getResourceId(context, "color", "progressLoopingColor")));
    }

    public void startTickAnim(int durationMs) {
        // Cancels any earlier animator first, so two animators never compete over mProgress.
        clearAnimation();
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(durationMs);
        mAnimator.addUpdateListener(animation -> {
            mProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        if (mAnimator != null) {
            // cancel stops at the current value, which can leave the tick partly drawn.
            mAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a 90×90 view gives side 30 and centre (45,45). The tick then runs from (30,45)
        // to (42,57) to (63,33), with stroke width 3.75.
        float side = Math.min(getWidth(), getHeight()) / 3f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        Path tick = new Path();
        tick.moveTo(cx - side * 0.5f, cy);
        tick.lineTo(cx - side * 0.1f, cy + side * 0.4f);
        tick.lineTo(cx + side * 0.6f, cy - side * 0.4f);
        PathMeasure measure = new PathMeasure(tick, false);
        mPart.reset();
        // Takes the first mProgress of the total length. In the 90×90 example the short stroke is
        // about 17 px of about 49, so at 0.5 it is drawn whole plus about 7 px of the long stroke;
        // true moves to the start point first.
        measure.getSegment(0, measure.getLength() * mProgress, mPart, true);
        mPaint.setStrokeWidth(side / 8);
        canvas.drawPath(mPart, mPaint);
    }
}
