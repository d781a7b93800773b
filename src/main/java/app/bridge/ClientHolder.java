/*
 * Builds and exposes a public Engine from a session and a channel listener when the holder is
 * constructed.
 */
package app.bridge;

import androidx.annotation.NonNull;

import core.Engine;
import core.EngineChannel;

import store.VaSession;

public class ClientHolder {

    public Engine engine;

    public ClientHolder(@NonNull VaSession session, @NonNull EngineChannel.Listener listener) {
        engine = new Engine(session, listener);
    }
}
