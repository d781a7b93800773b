/*
 * Extends the shared controller with a media URL, the view the video is drawn into (a
 * SurfaceHolder or a TextureView), the ratio frame and a release.
 */
package com.meltara.speech.voicereadsdk.component.media.video;

import android.view.SurfaceHolder;
import android.view.TextureView;

import com.meltara.speech.voicereadsdk.ui.widget.AspectRatioFrameLayout;

import player.MediaPlayerController;

/**
 * Plays a video URL onto a surface; the frame it is attached to takes the video's aspect ratio.
 */
public interface IVideoPlayer extends MediaPlayerController {

    void setMediaUrl(String url);

    void attachRatioFrameLayout(AspectRatioFrameLayout frameLayout);

    /**
     * Pairs with detachSurface for the same holder.
     */
    void attachSurface(SurfaceHolder holder);

    void detachSurface(SurfaceHolder holder);

    void attachTextureView(TextureView textureView);

    void release();
}
