package session;

/** Identifies the player that a chunk source is created for. */
public interface PlayerSession {
}
