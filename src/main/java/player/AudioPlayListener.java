/*
 * Abstract base with empty handlers, so a subclass overrides only the player events it cares
 * about.
 */
package player;

/**
 * Events of a player. errorCode 0 is a normal end; 2001 and 2002 are network failure and
 * timeout. Repeat counts start at 0; a discontinuity gives the milliseconds skipped.
 */
public abstract class AudioPlayListener {

    public void onPlayReady() {
    }

    public void onPlayBuffering() {
    }

    public void onPlayEnd(int errorCode) {
    }

    public void onPlayRepeat(int repeatCount) {
    }

    public void onPositionDiscontinuity(long offsetMs) {
    }
}
