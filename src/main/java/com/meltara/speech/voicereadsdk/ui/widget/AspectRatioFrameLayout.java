/*
 * Measures twice. A normal FrameLayout pass gives the available box; that box is then shrunk on
 * one axis to match aspectRatio, and the children are measured again with exact sizes.
 */
package com.meltara.speech.voicereadsdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout that keeps a width / height ratio inside the space it is given, so a video shows
 * whole and undistorted. With no ratio set it measures like a FrameLayout.
 */
public class AspectRatioFrameLayout extends FrameLayout {
    private float aspectRatio;

    public AspectRatioFrameLayout(Context context) {
        super(context);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float aspectRatio) {
        // An equal value skips requestLayout, so repeated calls with the same ratio cost no layout
        // pass.
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // With no ratio, or a zero-sized first pass, the plain FrameLayout result is kept; this
        // also avoids dividing by zero.
        if (aspectRatio <= 0 || width == 0 || height == 0) {
            return;
        }
        // If the box is wider than the ratio, width shrinks; otherwise height does. Example:
        // 1080x1920 with ratio 16/9 gives 0.5625, which is not above 1.78, so height becomes
        // (int)(1080 / 1.78) = 607.
        if ((float) width / height > aspectRatio) {
            width = (int) (height * aspectRatio);
        } else {
            height = (int) (width / aspectRatio);
        }
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }
}
