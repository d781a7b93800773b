/*
 * Inflates the packet layout. On startEnter, builds a path from the packet's centre to the target
 * view's centre in this view's coordinates and animates a distance along it over 800 ms. Each
 * frame goes to RedPacketPathUpdater and the end goes to RedPacketAnimEndListener. currentPosition
 * and updateIconPosition place the packet, and finishEnter takes this view out of its parent.
 * startEnterAnimation reads sizes and screen positions, so both views must be laid out first.
 */
package com.meltara.speech.voicereadsdk.ui.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meltara.speech.voicereadsdk.R;

import voice.live.view.RedPacketAnimEndListener;
import voice.live.view.RedPacketPathUpdater;

/**
 * Laid over a landing page as it enters: the opened red packet sits at the top, then flies along
 * a curve into the page's reward view and is removed.
 */
public class XlxVoiceRedPacketEnterViewGroup extends FrameLayout {
    public View redPacketView;
    public View ivReward;
    public View targetView;
    /**
     * Set by startEnterAnimation; null before that.
     */
    public PathMeasure pathMeasure;
    /**
     * The centre point, in this view's coordinates, that updateIconPosition moves the packet to.
     */
    public final Point currentPosition = new Point();
    /**
     * This view's bounds once laid out; until then the flight waits for a layout pass.
     */
    public Rect layoutBounds;

    public XlxVoiceRedPacketEnterViewGroup(Activity activity) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.xlx_voice_red_packet_enter, this, true);
        redPacketView = findViewById(R.id.xlx_voice_layout_red_packet);
        ivReward = findViewById(R.id.xlx_voice_iv_reward);
    }

    public View getIvReward() {
        return ivReward;
    }

    public void setAnimationEndView(View view) {
        targetView = view;
    }

    public void setRedPacketMarginTop(int marginTop) {
        // Casts to FrameLayout.LayoutParams, so the packet must sit in a FrameLayout.
        LayoutParams params = (LayoutParams) redPacketView.getLayoutParams();
        params.topMargin = marginTop;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        redPacketView.setLayoutParams(params);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recorded on every layout pass, in the parent's coordinates.
        layoutBounds = new Rect(left, top, right, bottom);
    }

    /**
     * Starts now: flies to the target view, or ends at once without one.
     */
    public void startEnter() {
        if (targetView == null) {
            finishEnter();
        } else {
            startEnterAnimation();
        }
    }

    public void startEnterAnimation() {
        int[] self = new int[2];
        int[] target = new int[2];
        getLocationOnScreen(self);
        targetView.getLocationOnScreen(target);
        float startX = redPacketView.getX() + redPacketView.getWidth() / 2f;
        float startY = redPacketView.getY() + redPacketView.getHeight() / 2f;
        // Subtracting screen positions gives the target's centre in this view's frame. Example:
        // self at (0, 100) and a 120 px square target at (900, 1700) give (960, 1660).
        float endX = target[0] - self[0] + targetView.getWidth() / 2f;
        float endY = target[1] - self[1] + targetView.getHeight() / 2f;
        Path path = new Path();
        path.moveTo(startX, startY);
        // The control point (endX, startY) makes the path leave horizontally and arrive
        // vertically.
        path.quadTo(endX, startY, endX, endY);
        pathMeasure = new PathMeasure(path, false);
        // The animated value is a distance along the path, from 0 to its full length.
        ValueAnimator animator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
        animator.setDuration(800);
        animator.addUpdateListener(new RedPacketPathUpdater(this));
        animator.addListener(new RedPacketAnimEndListener(this));
        animator.start();
    }

    /**
     * Centres the red packet on currentPosition.
     */
    public void updateIconPosition() {
        redPacketView.setX(currentPosition.x - redPacketView.getWidth() / 2f);
        redPacketView.setY(currentPosition.y - redPacketView.getHeight() / 2f);
    }

    public void finishEnter() {
        ViewGroup parent = (ViewGroup) getParent();
        // The null check keeps a second call harmless once the view is already removed.
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
