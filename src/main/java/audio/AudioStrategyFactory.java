/*
 * Hands out one shared audio player, created lazily on the application context.
 */
package audio;

import android.content.Context;

import com.meltara.speech.voicereadsdk.component.media.audio.IAudioStrategy;

public class AudioStrategyFactory {
    /**
     * The audio player of the ad on screen; released and cleared when the ad closes.
     */
    public static IAudioStrategy strategy;

    public static IAudioStrategy create(Context context) {
        if (strategy == null) {
            // The application context keeps the player from holding on to the calling activity;
            // later calls return the same instance whatever context they pass.
            strategy = new MediaPlayerAudioStrategy(context.getApplicationContext());
        }
        return strategy;
    }
}
