package com.google.android.exoplayer2.source.dash;

/** Handles the event messages of a DASH stream that are meant for the player. */
public final class PlayerEmsgHandler {

    /** The handler of one track's event messages. */
    public interface PlayerTrackEmsgHandler {
    }
}
