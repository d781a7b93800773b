/*
 * Wraps a MediaPlayer in state kept in the prepared, completed and playWhenReady fields. load
 * builds and prepares a new player, its listeners update that state and pass each event to every
 * AudioPlayListener, and reset releases the player. Each setMediaUrl throws away the previous
 * player and its progress.
 */
package audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.meltara.speech.voicereadsdk.component.media.audio.IAudioStrategy;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import player.AudioPlayListener;

/**
 * IAudioStrategy on android.media.MediaPlayer. setMediaUrl loads the clip; play() asks for it to
 * play, now or as soon as it is prepared, so a play() that comes before the URL is kept. A repeat
 * mode other than 0 loops the clip. Errors end playback with 2001, or 2002 on a timeout.
 */
public class MediaPlayerAudioStrategy implements IAudioStrategy {
    public final Context context;
    /**
     * Copy-on-write, so a listener may add or remove listeners while an event is being delivered
     * without breaking the loop.
     */
    public final List<AudioPlayListener> listeners = new CopyOnWriteArrayList<>();
    public MediaPlayer player;
    public String url;
    public boolean prepared;
    public boolean completed;
    /**
     * The wish to play: set by play and replay, cleared by pause, and read by the prepared
     * listener to start playback automatically.
     */
    public boolean playWhenReady;
    public boolean muted;
    public int repeatMode;
    /**
     * Counts loops of the current clip. Each load resets it to 0, and it is passed to onPlayRepeat
     * before being incremented, so the first loop reports 0.
     */
    public int repeatCount;

    public MediaPlayerAudioStrategy(Context context) {
        this.context = context;
    }

    @Override
    public void setMediaUrl(String url) {
        this.url = url;
        load();
    }

    @Override
    public void play(String url) {
        setMediaUrl(url);
        play();
    }

    @Override
    public void play() {
        playWhenReady = true;
        // With no player but a URL, a fresh load starts, and playWhenReady makes it start once
        // prepared. A player that is still preparing needs nothing more here.
        if (player == null && canPlay()) {
            load();
        } else if (prepared) {
            // A finished clip is rewound before start, so a play after onPlayEnd restarts from the
            // beginning.
            if (completed) {
                completed = false;
                player.seekTo(0);
            }
            player.start();
        }
    }

    /**
     * A new MediaPlayer for the URL, prepared asynchronously; it starts once prepared if play()
     * was asked for.
     */
    private void load() {
        // reset releases any earlier player first, so one instance never holds two MediaPlayers.
        reset();
        repeatCount = 0;
        if (!canPlay()) {
            return;
        }
        MediaPlayer mp = player = new MediaPlayer();
        mp.setOnPreparedListener(p -> {
            prepared = true;
            for (AudioPlayListener l : listeners) {
                l.onPlayReady();
            }
            if (playWhenReady) {
                p.start();
            }
        });
        mp.setOnInfoListener((p, what, extra) -> {
            for (AudioPlayListener l : listeners) {
                // Buffering start and end map to onPlayBuffering and onPlayReady. Other info codes
                // are ignored, and returning false marks them as not handled.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    l.onPlayBuffering();
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    l.onPlayReady();
                }
            }
            return false;
        });
        mp.setOnCompletionListener(p -> {
            // Any nonzero repeatMode rewinds and restarts by hand, so each loop can report
            // onPositionDiscontinuity with the finished clip's duration, then onPlayRepeat.
            if (repeatMode != 0) {
                long duration = p.getDuration();
                p.seekTo(0);
                p.start();
                for (AudioPlayListener l : listeners) {
                    l.onPositionDiscontinuity(duration);
                    l.onPlayRepeat(repeatCount);
                }
                repeatCount++;
                return;
            }
            // Without repeat the player is kept. completed makes the next play rewind first and
            // keeps replay from starting it.
            completed = true;
            for (AudioPlayListener l : listeners) {
                l.onPlayEnd(0);
            }
        });
        mp.setOnErrorListener((p, what, extra) -> {
            // The timeout code arrives in extra, so extra is the value compared. Returning true
            // stops MediaPlayer from also calling the completion listener.
            fail(extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT ? 2002 : 2001);
            return true;
        });
        // The hook runs after the listeners are set and before setDataSource, so a subclass can
        // still configure the player.
        onPlayerCreated(mp);
        try {
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setDataSource(url);
            // The volume follows muted from the start, so a setDeviceMuted call made before load
            // still applies.
            mp.setVolume(muted ? 0 : 1, muted ? 0 : 1);
            for (AudioPlayListener l : listeners) {
                l.onPlayBuffering();
            }
            mp.prepareAsync();
        } catch (Exception e) {
            // A failure in setDataSource or prepareAsync is handled like a playback error: the
            // player is released and listeners get onPlayEnd(2001).
            fail(2001);
        }
    }

    /**
     * Called for each new MediaPlayer before its source is set.
     */
    protected void onPlayerCreated(MediaPlayer mp) {
    }

    private void fail(int errorCode) {
        reset();
        for (AudioPlayListener l : listeners) {
            l.onPlayEnd(errorCode);
        }
    }

    @Override
    public boolean pause() {
        // Returns whether play had been asked for, not whether audio was actually playing: pausing
        // while the clip is still preparing returns true.
        boolean wasPlaying = playWhenReady;
        playWhenReady = false;
        if (isPlaying()) {
            player.pause();
        }
        return wasPlaying;
    }

    @Override
    public void replay() {
        playWhenReady = true;
        // Unlike play, replay neither loads nor rewinds. It only resumes a paused player that is
        // prepared and not finished; otherwise it just records the wish to play.
        if (player != null && prepared && !completed && !player.isPlaying()) {
            player.start();
        }
    }

    @Override
    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    @Override
    public boolean canPlay() {
        return url != null && !url.isEmpty();
    }

    @Override
    public long getDuration() {
        // Returns 0 until prepared, because a MediaPlayer's duration is only valid after
        // preparation.
        return player != null && prepared ? player.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        // Read at each completion, so a change takes effect when the clip next ends.
        this.repeatMode = repeatMode;
    }

    @Override
    public void setDeviceMuted(boolean muted) {
        this.muted = muted;
        if (player != null) {
            player.setVolume(muted ? 0 : 1, muted ? 0 : 1);
        }
    }

    @Override
    public void setMediaListener(AudioPlayListener listener) {
        listeners.add(listener);
    }

    @Override
    public void clearMediaListener(AudioPlayListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void release(Context context) {
        // Releases the player and drops all listeners. url and playWhenReady are kept, so a later
        // play() loads the same URL again.
        reset();
        listeners.clear();
    }

    private void reset() {
        prepared = false;
        completed = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
