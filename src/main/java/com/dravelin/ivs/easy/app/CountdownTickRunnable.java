/*
 * Performs one countdown step on the UI thread; a shared counter that starts at 3 reports 3, 2 and
 * 1, then reports 0 on every later run.
 */
package com.dravelin.ivs.easy.app;

class CountdownTickRunnable implements Runnable {
    final CountdownTask owner;

    CountdownTickRunnable(CountdownTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.counter[0] > 0) {
            owner.listener.onTick(owner.counter[0]);
            owner.counter[0] -= 1;
        } else {
            owner.listener.onTick(0);
        }
    }
}
