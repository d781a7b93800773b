/*
 * LinearLayout whose background is a solid rounded rectangle built from a stored colour and corner
 * radius. Each setter updates one value and rebuilds the drawable from both, so changing one keeps
 * the other.
 */
package com.dravelin.ivs.easy.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.util2.DisplayUtils;

public class BackgroundLayout extends LinearLayout {
    private float mCornerRadius;
    private int mBackgroundColor;

    public BackgroundLayout(Context context) {
        super(context);
        init();
    }

    public BackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(11)
    public BackgroundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 默认半透明黑色背景
        mBackgroundColor = 0xB1000000;
        // The radius is still 0 at this point, so the corners start square; alpha 0xB1 is 177 of
        // 255, about 69% opacity.
        initBackground(mBackgroundColor,mCornerRadius);
    }

    private void initBackground(int color, float cornerRadius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(cornerRadius);
        setBackground(gradientDrawable);
    }

    public void setBaseColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
        initBackground(backgroundColor,mCornerRadius);
    }

    public void setCornerRadius(float cornerRadius) {
        // The argument goes through DisplayUtils.dpToPx before it is stored, so the drawable
        // receives the converted value, not the raw argument.
        mCornerRadius= DisplayUtils.dpToPx(cornerRadius,getContext());
        initBackground(mBackgroundColor,mCornerRadius);
    }

}
