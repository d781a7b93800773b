/*
 * Runs a task once the lifecycle reaches STARTED: at once if it already has, otherwise through a
 * one-shot observer that removes itself on ON_START.
 */
package com.meltara.speech.voicereadsdk.component;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public class LifecycleStartedRunHelper {

    /**
     * Runs the task now if the page is started, else once when it starts.
     */
    public static void runWhenStarted(Lifecycle lifecycle, Runnable task) {
        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            task.run();
            return;
        }
        // The observer stays registered until ON_START, so a lifecycle destroyed before starting
        // never runs the task.
        lifecycle.addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_START) {
                    // Removed before running, so the task runs only once even if the page starts
                    // again later.
                    lifecycle.removeObserver(this);
                    task.run();
                }
            }
        });
    }
}
