/*
 * Acts only as a namespace for Listener; the private constructor prevents instances.
 */
package core;

/** The channel through which an engine reports. */
public final class EngineChannel {

    private EngineChannel() {
    }

    /** Receives what the engine reports. */
    public interface Listener {
    }
}
