/*
 * Turns a press and release into start and stop events for every registered VoiceImageListener.
 * The icon pulses in scale while the gesture and its result are pending. In read mode a press
 * first checks RECORD_AUDIO; open-package mode skips that check and shows another icon. A release
 * disables the view, so no further press is taken until resetVoiceState re-enables it. Detaching
 * cancels the pulse and calls stop on the listeners.
 */
package com.meltara.speech.voicereadsdk.ui.widget;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.meltara.speech.voicereadsdk.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The red packet button. Holding it reads (or, in open-package mode, opens) the packet: a press
 * starts, a release stops, and the listeners hear both. Reading needs the microphone; without the
 * permission a press asks the listeners to explain it. After a release the button pulses and
 * waits until resetVoiceState or stopVoiceAnimation.
 */
public class XlxVoiceCustomVoiceImage extends FrameLayout {

    public interface VoiceImageListener {
        void onStartRecord();

        void onStopRecord();

        void stop();

        void showPermissionDialog();
    }

    /**
     * A no-op base, so a listener overrides only the events it needs.
     */
    public static class SimpleVoiceImageListener implements VoiceImageListener {
        @Override
        public void onStartRecord() {
        }

        @Override
        public void onStopRecord() {
        }

        @Override
        public void stop() {
        }

        @Override
        public void showPermissionDialog() {
        }
    }

    /**
     * Copy-on-write, so listeners can be added or removed during a notification loop without
     * breaking it.
     */
    public final List<VoiceImageListener> voiceImageListeners = new CopyOnWriteArrayList<>();
    public final View voiceImageLayout;
    public final ImageView voiceImageView;
    public boolean openPackageModel;
    /**
     * True between an accepted press and its release. It stops a release that had no accepted
     * press from sending onStopRecord.
     */
    public boolean pressed;
    public ValueAnimator voiceAnimation;

    public XlxVoiceCustomVoiceImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.xlx_voice_custom_voice_image, this, true);
        voiceImageLayout = findViewById(R.id.xlx_voice_layout_voice_image);
        voiceImageView = findViewById(R.id.xlx_voice_iv_voice_image);
        // Applies read mode and the mic icon once the inflated views are found.
        setOpenPackageModel(false);
    }

    public View getVoiceImageLayout() {
        return voiceImageLayout;
    }

    public void setOpenPackageModel(boolean openPackageModel) {
        this.openPackageModel = openPackageModel;
        voiceImageView.setImageResource(openPackageModel ? R.drawable.xlx_voice_open_packet : R.drawable.xlx_voice_mic);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled button declines the touch, so the event goes to views beneath; this is what
        // holds the button after a release.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false means the rest of this gesture is not delivered here. pressed
                // stays false, so no stop event follows.
                if (!openPackageModel && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    for (VoiceImageListener listener : voiceImageListeners) {
                        listener.showPermissionDialog();
                    }
                    return false;
                }
                pressed = true;
                startVoiceAnimation();
                for (VoiceImageListener listener : voiceImageListeners) {
                    listener.onStartRecord();
                }
                // Returning true claims the gesture, so the matching up or cancel arrives here.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The pulse started on press keeps running; only the stop event is sent.
                if (pressed) {
                    pressed = false;
                    setEnabled(false);
                    for (VoiceImageListener listener : voiceImageListeners) {
                        listener.onStopRecord();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    public void startVoiceAnimation() {
        // Cancels any earlier pulse, so only one animator drives the icon.
        stopVoiceAnimation();
        voiceAnimation = ObjectAnimator.ofPropertyValuesHolder(voiceImageView,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.1f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.1f));
        voiceAnimation.setDuration(500);
        // Scales from 1 to 1.1 over 500 ms, then back in REVERSE, repeating until
        // stopVoiceAnimation.
        voiceAnimation.setRepeatCount(ValueAnimator.INFINITE);
        voiceAnimation.setRepeatMode(ValueAnimator.REVERSE);
        voiceAnimation.start();
    }

    public void stopVoiceAnimation() {
        if (voiceAnimation != null) {
            voiceAnimation.cancel();
            voiceAnimation = null;
        }
        // Cancelling leaves the icon at whatever scale it had, so both axes are reset to 1.
        voiceImageView.setScaleX(1f);
        voiceImageView.setScaleY(1f);
    }

    /**
     * Back to waiting for a press, after a reading that was not accepted.
     */
    public void resetVoiceState() {
        pressed = false;
        stopVoiceAnimation();
        // Re-applies the current mode's icon.
        setOpenPackageModel(openPackageModel);
        setEnabled(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The pulse repeats forever, so it is cancelled here.
        stopVoiceAnimation();
        for (VoiceImageListener listener : voiceImageListeners) {
            listener.stop();
        }
    }
}
