/*
 * Keeps a reference to the VaSession this request belongs to.
 */
package transport;

import store.VaSession;

/** A request sent for one session. */
public class TaRequest {
    private final VaSession session;

    public TaRequest(VaSession session) {
        this.session = session;
    }
}
