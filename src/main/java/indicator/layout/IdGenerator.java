/*
 * Holds one thread-safe counter, shared across the app, starting at 1.
 */
package indicator.layout;

import java.util.concurrent.atomic.AtomicInteger;

public class IdGenerator {

    public static final AtomicInteger nextId = new AtomicInteger(1);

}
