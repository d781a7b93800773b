/*
 * Circular progress ring: a full track circle in one colour, with an arc in another colour drawn
 * over it clockwise from twelve o'clock. Setters change one value and call postInvalidate, and
 * onDraw recomputes the geometry from the current width on every pass.
 */
package com.dravelin.ivs.easy.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.util2.FileUtil;

public class RoundProgressBarView extends View {

	private int        width;    // 控件测量宽度
	private int        startAngle = -90;
	private int        ringWidth = 10;    // 环的宽度
	private Paint      mPaint;    // 声明一支画笔
	private int        progress = 0; // 当前的进度
	private int        maxProgress = 100; // 最大的进度
	private int        ringColor = 0xFFDDDDDD;// 圆环的颜色
	private int        progressColor = 0xFF4484E7;// 前景色颜色
	private Context    context;

	public RoundProgressBarView(Context context) {
		this(context, null);
	}
	
	public RoundProgressBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public RoundProgressBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// Each colour keeps its default if its lookup throws; if only the second lookup fails, the
		// first one's result is still kept.
		try {
			Resources res=context.getResources();
			ringColor = res.getColor(FileUtil.getResourceId(context, "color", "progressNormalColor"));
			progressColor = res.getColor(FileUtil.getResourceId(context, "color", "progressLoopingColor"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		setPaint();
	}
	
	private int dip2px(int dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	private void drawOuterCircle(Canvas canvas, int cX, int cY) {
		// Pulling the radius in by half the stroke keeps the ring inside the view: width 200 and
		// ringWidth 10 give radius 95, so the stroke spans 90 to 100 from the centre.
		int radius = getWidth() / 2 - ringWidth / 2;    // 圆环的半径
		mPaint.setStyle(Paint.Style.STROKE);// 空心
		mPaint.setColor(ringColor);// 圆环的颜色
		mPaint.setStrokeWidth(ringWidth);// 圆环的宽度
		canvas.drawCircle(cX, cY, radius, mPaint);
	}

	private void drawProgress(Canvas canvas, int cX, int cY) {
		int radius = getWidth() / 2 - ringWidth / 2;
		mPaint.setColor(progressColor);// 设置进度的颜色
		mPaint.setStrokeWidth(ringWidth);
		mPaint.setStyle(Paint.Style.STROKE);
		RectF oval = new RectF(cX - radius, cY - radius, cX + radius, cY + radius);
		// Progress maps linearly onto 360 degrees; progress 25 of 100 sweeps 90 degrees, ending at
		// three o'clock.
		float sweep = (float) (progress * 360.0 / maxProgress);
		canvas.drawArc(oval, startAngle, sweep, false, mPaint);
	}

	/**
	 * 设置画笔
	 */
	private void setPaint() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);    // 抗锯齿
	}

	public int getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Both centre coordinates come from the width, so the ring is centred vertically only in a
		// square view.
		int center = getWidth() / 2;
		drawOuterCircle(canvas, center, center);
		drawProgress(canvas, center, center);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = getMeasuredWidth();
	}

	/**
	 * 设置最大进度
	 * 
	 * @param progress
	 */
	public void setMaxProgress(int progress) {
		// The current progress is kept as it is and is not clamped to the new maximum.
		this.maxProgress = progress;
		postInvalidate();
	}

	/**
	 * 设置进度
	 * 
	 * @param progress
	 */
	public void setProgress(int progress) {
		// Out-of-range values are clamped to 0..maxProgress, so -5 becomes 0, and 150 with a
		// maximum of 100 becomes 100.
		if (progress < 0) {
			progress = 0;
		} else if (progress > maxProgress) {
			progress = maxProgress;
		}
		this.progress = progress;
		postInvalidate();
	}

	public void setProgressColor(int color) {
		this.progressColor = color;
		postInvalidate();
	}

	public void setRingColor(int color) {
		this.ringColor = color;
		postInvalidate();
	}

	/**
	 * The value is used directly as a stroke width in pixels, with no density conversion.
	 */
	public void setRingWidth(int ringWidth) {
		this.ringWidth = ringWidth;
		postInvalidate();
	}
}
