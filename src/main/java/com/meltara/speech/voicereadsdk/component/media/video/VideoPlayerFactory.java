/*
 * Keeps one shared video player in a static field: create reuses it until release clears it, so a
 * page created again gets the same instance and its state.
 */
package com.meltara.speech.voicereadsdk.component.media.video;

import android.content.Context;
import android.view.SurfaceHolder;

public class VideoPlayerFactory {
    /**
     * The video player of the ad on screen; released and cleared when the ad closes.
     */
    public static IVideoPlayer videoPlayer;

    /**
     * The ad's player, so a page coming back from its landing page finds the video where it was.
     */
    public static IVideoPlayer create(Context context) {
        if (videoPlayer == null) {
            // The application context is used because the instance can outlive the page that made
            // it.
            videoPlayer = new MediaPlayerVideoPlayer(context.getApplicationContext());
        }
        return videoPlayer;
    }

    public static void release(IVideoPlayer player, SurfaceHolder holder) {
        // Detaches the page's own holder before release, which detaches the holder the player
        // still keeps.
        player.detachSurface(holder);
        player.release();
        // Clears the field only for the shared player, so releasing any other player leaves it in
        // place.
        if (videoPlayer == player) {
            videoPlayer = null;
        }
    }
}
