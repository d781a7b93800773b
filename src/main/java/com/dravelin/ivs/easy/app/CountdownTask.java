/*
 * Timer task that, on each scheduled run, posts one countdown step to the activity's UI thread and
 * shares the one-element counter array with that step.
 */
package com.dravelin.ivs.easy.app;

class CountdownTask extends java.util.TimerTask {
    final LiveDetectActivity activity;
    final int[] counter;
    final LiveDetectActivity.TickListener listener;

    CountdownTask(LiveDetectActivity activity, int[] counter, LiveDetectActivity.TickListener listener) {
        this.activity = activity;
        this.counter = counter;
        this.listener = listener;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new CountdownTickRunnable(CountdownTask.this));
    }
}
