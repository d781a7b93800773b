/*
 * Common playback control contract. Events reach an AudioPlayListener that is registered with
 * setMediaListener and removed with clearMediaListener.
 */
package player;

/**
 * The controls the SDK's audio and video players share.
 */
public interface MediaPlayerController {

    void play();

    /**
     * @return whether it was playing
     */
    boolean pause();

    void replay();

    boolean isPlaying();

    boolean canPlay();

    long getDuration();

    long getCurrentPosition();

    void setRepeatMode(int repeatMode);

    void setDeviceMuted(boolean muted);

    void setMediaListener(AudioPlayListener listener);

    void clearMediaListener(AudioPlayListener listener);
}
