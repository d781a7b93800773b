/*
 * Lets subclasses throw IOException from execute; run catches every Throwable, errors included,
 * and logs it, so the executing thread goes on.
 */
package app.util;

import java.io.IOException;

/**
 * 执行 {@link #execute()}，捕获所有异常并记录日志
 */
public abstract class IoRunnable implements Runnable {

    public abstract void execute() throws IOException;

    @Override
    public void run() {
        try {
            execute();
        } catch (Throwable e) {
            LogUtils.logError(e);
        }
    }
}
