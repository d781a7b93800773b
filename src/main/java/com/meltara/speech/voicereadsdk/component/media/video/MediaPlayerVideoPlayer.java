/*
 * The surface and the MediaPlayer can arrive in either order. Each attach call stores its target
 * and applies it at once if player exists, and onPlayerCreated applies whatever is stored when the
 * player is made later. The SurfaceHolder callbacks and the TextureView listener keep player
 * pointed at a live surface and clear it when that surface goes. The aspect ratio is kept the same
 * way, so a frame attached after the size is known still gets it. release detaches the holder and
 * then hands off to the audio strategy's release.
 */
package com.meltara.speech.voicereadsdk.component.media.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

import androidx.annotation.NonNull;

import com.meltara.speech.voicereadsdk.ui.widget.AspectRatioFrameLayout;

import audio.MediaPlayerAudioStrategy;

/**
 * IVideoPlayer on android.media.MediaPlayer: the audio strategy's playback, shown on the attached
 * surface once it exists, with the attached frame sized to the video.
 */
public class MediaPlayerVideoPlayer extends MediaPlayerAudioStrategy implements IVideoPlayer, SurfaceHolder.Callback {
    public SurfaceHolder holder;
    public AspectRatioFrameLayout frameLayout;
    /**
     * Width over height of the last nonzero video size, 0 until one is reported; 1280x720 gives
     * about 1.78.
     */
    public float aspectRatio;
    /**
     * Surface wrapping the TextureView's texture; made and released here.
     */
    public Surface textureSurface;

    public MediaPlayerVideoPlayer(Context context) {
        super(context);
    }

    @Override
    protected void onPlayerCreated(MediaPlayer mp) {
        // The screen is kept on only while a SurfaceHolder is set as the display.
        mp.setScreenOnWhilePlaying(true);
        mp.setOnVideoSizeChangedListener((p, width, height) -> {
            // Zero sizes are skipped, so no zero or infinite ratio reaches the frame.
            if (width > 0 && height > 0) {
                aspectRatio = (float) width / height;
                if (frameLayout != null) {
                    frameLayout.setAspectRatio(aspectRatio);
                }
            }
        });
        // A holder with a valid surface wins over the texture surface; a holder whose surface is
        // not ready yet waits for surfaceCreated.
        if (holder != null && hasSurface(holder)) {
            mp.setDisplay(holder);
        } else if (textureSurface != null) {
            mp.setSurface(textureSurface);
        }
    }

    /**
     * Shows the video on a TextureView once its surface exists, and lets the surface go with it.
     */
    @Override
    public void attachTextureView(TextureView textureView) {
        TextureView.SurfaceTextureListener listener = new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture texture, int width, int height) {
                // A new Surface for each available texture; the previous one was released when its
                // texture was destroyed.
                textureSurface = new Surface(texture);
                if (player != null) {
                    player.setSurface(textureSurface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture texture) {
                if (player != null) {
                    player.setSurface(null);
                }
                // Released after the player lets go of it, so the player never holds a released
                // surface.
                textureSurface.release();
                textureSurface = null;
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(@NonNull SurfaceTexture texture) {
            }
        };
        textureView.setSurfaceTextureListener(listener);
        // A view whose texture already exists will not call onSurfaceTextureAvailable, so the call
        // is made here.
        if (textureView.isAvailable()) {
            listener.onSurfaceTextureAvailable(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
        }
    }

    @Override
    public void attachRatioFrameLayout(AspectRatioFrameLayout frameLayout) {
        this.frameLayout = frameLayout;
        // Applies a ratio already known; otherwise the size listener sets it later.
        if (aspectRatio > 0) {
            frameLayout.setAspectRatio(aspectRatio);
        }
    }

    @Override
    public void attachSurface(SurfaceHolder holder) {
        // Only one holder is followed; the old one stops sending its callbacks here.
        if (this.holder != null) {
            this.holder.removeCallback(this);
        }
        this.holder = holder;
        holder.addCallback(this);
        // If the surface is not valid yet, surfaceCreated sets the display later.
        if (player != null && hasSurface(holder)) {
            player.setDisplay(holder);
        }
    }

    private static boolean hasSurface(SurfaceHolder holder) {
        return holder.getSurface() != null && holder.getSurface().isValid();
    }

    @Override
    public void detachSurface(SurfaceHolder holder) {
        holder.removeCallback(this);
        // The callback is removed from any holder passed in, but the display is cleared only for
        // the current one.
        if (this.holder == holder) {
            this.holder = null;
            if (player != null) {
                player.setDisplay(null);
            }
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // Cleared so that the player holds no surface that no longer exists.
        if (player != null) {
            player.setDisplay(null);
        }
    }

    @Override
    public void release() {
        // Detaches first so that holder callbacks cannot reach the player after release; the audio
        // strategy's release with its context does the rest.
        if (holder != null) {
            detachSurface(holder);
        }
        frameLayout = null;
        release(context);
    }
}
