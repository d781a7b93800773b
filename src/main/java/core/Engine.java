/*
 * Keeps a session and its listener in final fields set once by the constructor.
 */
package core;

import store.VaSession;

/** Runs one session and reports to the channel's listener. */
public class Engine {
    private final VaSession session;
    private final EngineChannel.Listener listener;

    public Engine(VaSession session, EngineChannel.Listener listener) {
        this.session = session;
        this.listener = listener;
    }
}
