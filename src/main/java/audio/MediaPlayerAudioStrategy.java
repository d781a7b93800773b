package audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.meltara.speech.voicereadsdk.component.media.audio.IAudioStrategy;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import player.AudioPlayListener;

/**
 * IAudioStrategy on android.media.MediaPlayer. A repeat mode other than 0 loops the clip.
 */
public class MediaPlayerAudioStrategy implements IAudioStrategy {
    public final Context context;
    public final List<AudioPlayListener> listeners = new CopyOnWriteArrayList<>();
    public MediaPlayer player;
    public String url;
    public boolean prepared;
    public int repeatMode;
    public int repeatCount;

    public MediaPlayerAudioStrategy(Context context) {
        this.context = context;
    }

    @Override
    public void setMediaUrl(String url) {
        this.url = url;
    }

    @Override
    public void play(String url) {
        setMediaUrl(url);
        play();
    }

    @Override
    public void play() {
        reset();
        repeatCount = 0;
        MediaPlayer mp = player = new MediaPlayer();
        mp.setOnPreparedListener(p -> {
            prepared = true;
            for (AudioPlayListener l : listeners) {
                l.onPlayReady();
            }
            p.start();
        });
        mp.setOnCompletionListener(p -> {
            if (repeatMode != 0) {
                p.seekTo(0);
                p.start();
                for (AudioPlayListener l : listeners) {
                    l.onPlayRepeat(repeatCount++);
                }
                return;
            }
            for (AudioPlayListener l : listeners) {
                l.onPlayEnd(0);
            }
        });
        mp.setOnErrorListener((p, what, extra) -> {
            for (AudioPlayListener l : listeners) {
                l.onPlayEnd(2001);
            }
            return true;
        });
        try {
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setDataSource(url);
            for (AudioPlayListener l : listeners) {
                l.onPlayBuffering();
            }
            mp.prepareAsync();
        } catch (Exception e) {
            for (AudioPlayListener l : listeners) {
                l.onPlayEnd(2001);
            }
        }
    }

    @Override
    public boolean pause() {
        if (isPlaying()) {
            player.pause();
            return true;
        }
        return false;
    }

    @Override
    public void replay() {
        if (player != null && prepared && !player.isPlaying()) {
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
        return player != null && prepared ? player.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    @Override
    public void setDeviceMuted(boolean muted) {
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
        reset();
        listeners.clear();
    }

    private void reset() {
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
