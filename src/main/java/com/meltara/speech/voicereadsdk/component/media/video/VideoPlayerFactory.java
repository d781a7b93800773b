package com.meltara.speech.voicereadsdk.component.media.video;

public class VideoPlayerFactory {
    /**
     * The video player of the ad on screen; released and cleared when the ad closes.
     */
    public static IVideoPlayer videoPlayer;
}
