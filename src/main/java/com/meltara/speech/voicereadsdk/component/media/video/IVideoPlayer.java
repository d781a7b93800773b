package com.meltara.speech.voicereadsdk.component.media.video;

import player.MediaPlayerController;

public interface IVideoPlayer extends MediaPlayerController {

    void release();
}
