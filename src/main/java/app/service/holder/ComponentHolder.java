/*
 * Creates one VaSession and passes that same instance to the TaRequest and TaConfig it builds, so
 * all three share one session from the start.
 */
package app.service.holder;

import androidx.annotation.NonNull;

import transport.TaConfig;
import transport.TaRequest;
import transport.TaResponse;
import store.VaSession;

public class ComponentHolder {

    public VaSession session;
    public TaConfig config;
    public TaRequest request;
    public TaResponse response;

    public ComponentHolder() {
        session = new VaSession();
        request = new TaRequest(session);
        response = new TaResponse();
        config = new TaConfig(session);
    }

    @NonNull
    public VaSession getSession() {
        // The fields are public and can be cleared from outside; a session created here is not
        // passed on to request or config.
        if (this.session == null) {
            this.session = new VaSession();
        }

        return this.session;
    }
}
