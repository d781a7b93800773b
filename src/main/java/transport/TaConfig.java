/*
 * Keeps a reference to the VaSession these settings belong to.
 */
package transport;

import store.VaSession;

/** Sending settings of one session. */
public class TaConfig {
    private final VaSession session;

    public TaConfig(VaSession session) {
        this.session = session;
    }
}
