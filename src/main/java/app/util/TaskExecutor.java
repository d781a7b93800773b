/*
 * Holds one shared single-thread executor, so submitted jobs run one at a time in order.
 */
package app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    
    public static class InstanceHolder {
        public static final TaskExecutor INSTANCE = new TaskExecutor();
    }
    
}
