/*
 * Adds URL-based playback and a release that takes a Context to the shared MediaPlayerController
 * calls.
 */
package com.meltara.speech.voicereadsdk.component.media.audio;

import android.content.Context;

import player.MediaPlayerController;

/**
 * Plays the SDK's voice clips by URL.
 */
public interface IAudioStrategy extends MediaPlayerController {

    void setMediaUrl(String url);

    /**
     * Sets the URL and plays it.
     */
    void play(String url);

    void release(Context context);
}
