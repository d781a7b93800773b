/*
 * Wraps an android.os.CountDownTimer so that its remaining time survives pauses. Each run starts a
 * fresh CountDownTimer from millisLeft, and every tick updates that value. ON_PAUSE only drops the
 * running timer, so the next ON_RESUME starts another one from where it stopped. startTimer must
 * be called first: it registers the observer and starts counting only once the lifecycle is
 * resumed. Finishing and cancel both clear started and unregister the observer, so a later resume
 * never restarts a countdown that has ended or been cancelled.
 */
package com.meltara.speech.voicereadsdk.component;

import android.os.CountDownTimer;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.util.StringUtils;

/**
 * A countdown that follows a page: it halts while the page is paused, goes on when it resumes and
 * ends with it. Subclasses override the ticks (in milliseconds or as whole seconds left) and the
 * end.
 */
public abstract class LifecycleCountDownTimer implements LifecycleEventObserver {
    public final Lifecycle lifecycle;
    public final long interval;
    /**
     * Time still to run. Each tick sets it, finish sets it to 0, and run uses it as the length of
     * the next timer. Ticks come only every interval, so a resume can count again up to one
     * interval already passed.
     */
    public long millisLeft;
    /**
     * True from startTimer until finish or cancel; onStateChanged resumes only while it is set.
     */
    public boolean started;
    /**
     * The running android timer, null while halted or finished.
     */
    public CountDownTimer timer;

    public LifecycleCountDownTimer(Lifecycle lifecycle, long millisInFuture) {
        // Ticks once a second when no interval is given.
        this(lifecycle, millisInFuture, 1000);
    }

    public LifecycleCountDownTimer(Lifecycle lifecycle, long millisInFuture, long interval) {
        this.lifecycle = lifecycle;
        this.millisLeft = millisInFuture;
        this.interval = interval;
    }

    public void startTimer() {
        started = true;
        lifecycle.addObserver(this);
        // addObserver replays the events up to the current state, so an already resumed lifecycle
        // may start the run from onStateChanged too; run halts any timer first, so only one
        // counts.
        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            run();
        }
    }

    public void cancel() {
        halt();
        // Only a started countdown unregisters and calls onCancel, so onCancel fires at most once
        // and never after the end.
        if (started) {
            started = false;
            lifecycle.removeObserver(this);
            onCancel();
        }
    }

    private void run() {
        // Drops any timer still running so two never count at once.
        halt();
        timer = new CountDownTimer(millisLeft, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Kept so that a halt can later go on from this value.
                millisLeft = millisUntilFinished;
                LifecycleCountDownTimer.this.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // State is reset before the subclass hook, so a cancel after the end finds started
                // false and does nothing.
                millisLeft = 0;
                timer = null;
                started = false;
                lifecycle.removeObserver(LifecycleCountDownTimer.this);
                LifecycleCountDownTimer.this.onFinish();
            }
        }.start();
    }

    private void halt() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // timer == null keeps a resume from restarting a run that is already going, such as the
        // one startTimer began.
        if (event == Lifecycle.Event.ON_RESUME && started && timer == null) {
            run();
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            halt();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            // Destroy ends the countdown for good, through the same path as cancel, including
            // onCancel.
            cancel();
        }
    }

    public void onTick(long millisUntilFinished) {
        // Turns the milliseconds into the seconds string from StringUtils.secondsCeil; a subclass
        // that overrides this version never reaches the String one.
        onTick(StringUtils.secondsCeil(millisUntilFinished));
    }

    public void onTick(String secondsLeft) {
    }

    public void onFinish() {
        onCountDownEnd();
    }

    public void onCountDownEnd() {
    }

    public void onCancel() {
    }
}
