/*
 * Handler that keeps its target in a WeakReference and forwards each message, with the target, to
 * handleResult. Messages are dropped once the target has been garbage-collected, so queued
 * messages do not keep it alive.
 */
package app.util2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T> extends Handler {

    private WeakReference<T> ref;

    public WeakHandler(Looper looper, T obj) {
        super(looper);
        ref = new WeakReference<>(obj);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (ref.get() == null)
            return;
        handleResult(ref.get(), msg);
    }

    protected  abstract void handleResult(T t, Message msg);
}
