/*
 * Overlay drawn above a camera preview: it fills the whole view with a background colour, cuts an
 * oval hole, and paints a hint shape along the top of a second rectangle. drawHollowRect and
 * drawHintRect store the given rectangle reference and request a redraw through postInvalidate,
 * which may be called from any thread; updateBgColor does the same for the fill colour. Each shape
 * is skipped until its rectangle has been set.
 */
package com.dravelin.ivs.easy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import app.util2.FileUtil;

public class FaceLayerView extends View {
    private Paint mHintPaint;
    private Paint mBitPaint;
    private Paint mColorPaint;
    private RectF mHintRect;
    private RectF mHollowRect;
    private Paint mClearPaint;
    private Bitmap mFaceMask;
    private Rect mFaceRect;
    private RectF mDestRect;
    private Path mHintPath;

    public FaceLayerView(Context context) {
        super(context);
        init(context, null, 0);
    }


    public FaceLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }


    public FaceLayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        mColorPaint = new Paint();
        mColorPaint.setColor(getResources().getColor(FileUtil.getResourceId(context, "color", "viewBgColor")));
        mColorPaint.setStyle(Paint.Style.FILL);

        mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mClearPaint.setColor(Color.TRANSPARENT);// 透明时可以看到底层预览
        mClearPaint.setXfermode(new PorterDuffXfermode ( PorterDuff.Mode.CLEAR));

        mBitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBitPaint.setFilterBitmap(true);
        mBitPaint.setDither(true);

        mHintPaint = new Paint();
        mHintPaint.setColor(getResources().getColor(FileUtil.getResourceId(context, "color", "hintBgColor")));
        mHintPaint.setStyle(Paint.Style.FILL);

        mHintPath = new Path();

        mFaceMask = ((BitmapDrawable)getResources().getDrawable(FileUtil.getResourceId(context, "drawable", "htjc_face_mask"))).getBitmap();

        mDestRect = new RectF();
        // The source bounds cover the whole mask bitmap and are set only when the bitmap exists.
        if (mFaceMask != null) {
            mFaceRect = new Rect(0, 0, mFaceMask.getWidth(), mFaceMask.getHeight());
        }
    }


    public void drawHintRect(RectF rect) {
        mHintRect = rect;
        postInvalidate();
    }

    public void drawHollowRect(RectF rect) {
        mHollowRect = rect;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(mColorPaint.getColor());

        if (mHollowRect != null) {
            // CLEAR replaces the destination pixels with full transparency instead of blending, so
            // the oval cuts through the fill drawn just before it.
            canvas.drawOval(mHollowRect,mClearPaint);
        }

        if (mHintRect != null) {
            mHintPath.reset();
            // Angles run clockwise from three o'clock, so the 120-degree arc spans -150 to -30
            // across the top of the oval; close() joins its ends with a chord, which gives a
            // filled cap.
            mHintPath.addArc(mHintRect,-150,120);
            mHintPath.close();
            canvas.drawPath(mHintPath, mHintPaint);
        }
    }


    public void updateBgColor(int color) {
        mColorPaint.setColor(color);
        postInvalidate();
    }
}
