/*
 * Transparent SurfaceView layered over the preview that draws one face box per call. drawFace
 * locks the surface canvas and wipes it. When a face is reported, it scales the box from frame
 * coordinates to canvas size, mirrors it horizontally if asked, and strokes it. When no face is
 * reported, the canvas is just left clear, which erases the previous box.
 */
package com.dravelin.ivs.easy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.face.FaceResult;
import app.face.FaceType;

import app.util2.DisplayUtils;

public class SurfaceDraw extends SurfaceView {
    protected SurfaceHolder holder;
    private Paint rectPaint, pointPaint;
    private float dim;
    private static String TAG = SurfaceDraw.class.getSimpleName();

    public SurfaceDraw(Context context) {
        super(context);
        init(context);
    }

    public SurfaceDraw(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public SurfaceDraw(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        holder = this.getHolder();
        // A transparent pixel format plus Z-order on top puts this surface above the others, and
        // the pixels it leaves clear show what lies beneath.
        holder.setFormat(PixelFormat.TRANSPARENT);
        this.setZOrderOnTop(true);
        rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rectPaint.setColor(Color.GREEN);
        pointPaint = new Paint();
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setColor(Color.GREEN);
        // This value scales the box stroke to 2 * dim pixels, so a value of 3 gives a 6-pixel
        // line.
        dim = DisplayUtils.getDensity(context);
    }

    public void drawFace(FaceResult bbox, boolean canvasProcessMirror) {
        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas();
            if (canvas != null) {
                // drawColor with TRANSPARENT blends over the old content and changes nothing, so
                // the CLEAR paint pass right after is what wipes the previous box; the paint then
                // switches to SRC for the new box.
                canvas.drawColor(Color.TRANSPARENT);
                rectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                canvas.drawPaint(rectPaint);
                rectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                rectPaint.setStrokeWidth(2 * dim);
                rectPaint.setStyle(Paint.Style.STROKE);
                rectPaint.setAntiAlias(true);
                if (bbox.faceType != FaceType.HS_FACE_TYPE_NULL) {
                    // Box coordinates are in a 480x640 frame, or 640x480 when the canvas is
                    // landscape.
                    float scale_x = canvas.getWidth() / 480.f;
                    float scale_y = canvas.getHeight() / 640.f;
                    // A 1080x1440 canvas gives a scale of 2.25 on both axes, while a 1280x960
                    // canvas is landscape and gives 2 on both.
                    if (canvas.getWidth() > canvas.getHeight()) {
                        scale_x = canvas.getWidth() / 640.f;
                        scale_y = canvas.getHeight() / 480.f;
                    }
                    float left = bbox.x * scale_x;
                    float top = bbox.y * scale_y;
                    float right = left + bbox.width * scale_x;
                    float bottom = top + bbox.height * scale_y;
                    // Mirroring flips the box across the canvas width. Canvas 960 wide (scale 2),
                    // x 100 and width 200 give 360..760 instead of 200..600.
                    if (canvasProcessMirror) {
                        left = canvas.getWidth() - (bbox.x + bbox.width) * scale_x;
                        right = canvas.getWidth() - bbox.x * scale_x;
                    }
                    canvas.drawRect(left, top, right, bottom, rectPaint);
                }

            }
            // The catch branch also posts a canvas that was locked, so a drawing error does not
            // leave the surface locked.
            holder.unlockCanvasAndPost(canvas);
        } catch (Exception e) {
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }


}
