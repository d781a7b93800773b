/*
 * Plays numbered voice prompts from raw resources on its own HandlerThread and reports when each
 * prompt's fixed time slot has passed. play takes a one-permit semaphore, posts message 100 so the
 * handler thread builds a MediaPlayer for the prompt, and posts a delayed slot-end callback.
 * onPromptFinished releases the permit and the player, so a second play blocks its caller until
 * the first slot ends. The int field state is written by the player callbacks and release code,
 * and is checked against the state arrays before start or stop.
 */
package app.util2;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.Semaphore;

public class MediaPlayerHelper implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
    private final String tag = MediaPlayerHelper.class.getSimpleName();

    protected MediaPlayerHelper() {

    }

    private Context context;
    private MediaPlayer player = null;
    /**
     * Maps prompt ids to raw resource ids. Ids 1-11 and 21-31 are parallel sets, with the second
     * set using the _en files.
     */
    HashMap<Integer, Integer> soundIds = new HashMap<>();

    /**
     * Codes set in this class: -1 player created, 0 prepared, 1 started, 4 error, 5 released, 6
     * slot ended.
     */
    private int state;
    private HandlerThread thread;
    private Semaphore permit;
    private PlayListener playListener = null;
    private CompleteListener completeListener = null;
    /**
     * startPlayback calls start only when state is one of these codes.
     */
    private int[] startableStates = {0, 2, 3, 1};
    /**
     * releasePlayer stops and frees the player only in these states; 4 and 5 are not among them.
     */
    private int[] stoppableStates = {-1, 0, 1, 3, 2, 6};
    /**
     * When a slot ends for one of these prompts, playListener.onPlay is called. Prompts 10 and 11
     * get there only when repeatEnabled is true.
     */
    private int[] promptsWithFinish = {1,2,3,4,5,8,9, 10, 11, 12};
    private PlayerHandler handler;
    private int currentPrompt = -1;
    private float volume = 1.0f;
    /**
     * While false, prompts 10 and 11 end through completeListener instead of playListener.
     */
    private boolean repeatEnabled = false;

    private void stopAndRelease() {
        releasePlayer();
    }

    /**
     * Runs on the helper's HandlerThread and holds the helper weakly through WeakHandler. Message
     * 100 plays the prompt id in msg.obj, and message 101 stops and frees the player.
     */
    private class PlayerHandler extends WeakHandler<MediaPlayerHelper> {

        public PlayerHandler(Looper looper, MediaPlayerHelper obj) {
            super(looper, obj);
        }

        @Override
        protected void handleResult(MediaPlayerHelper mediaPlayerHelper, Message msg) {
            synchronized (this) {
                switch (msg.what) {
                    case 100:
                        mediaPlayerHelper.playPrompt((int) msg.obj);
                        break;
                    case 101:
                        mediaPlayerHelper.stopAndRelease();
                }
            }
        }
    }

    public interface PlayListener {
        void onPlay();
    }

    public interface CompleteListener {
        void onComplete();
    }

    public MediaPlayerHelper(Context context) {
        this.context = context;
        loadSounds(context);
        // The thread must be started before getLooper, which waits until the looper exists; all
        // player work then runs on that looper.
        thread = new HandlerThread("example-mediaplayer");
        thread.start();
        if (handler != null) {
            handler.removeCallbacksAndMessages(this);
            handler = null;
        }
        handler = new PlayerHandler(thread.getLooper(), this);
        // One permit means only one prompt slot can be outstanding at a time.
        permit = new Semaphore(1);
    }

    /**
     * Sets the slot length: 1500 ms for prompt 11, 1000 ms for prompt 10, and 2000 ms otherwise.
     * For example, play(10) ends its slot after 1 s however long the audio lasts. The runnable
     * runs on the handler thread, after the play message.
     */
    private void schedulePrompt(int promptId) {
        currentPrompt = promptId;
        long duration = 2000;

        if (promptId == 11) {
            duration = 1500;
        } else if (promptId == 10) {
            duration = 1000;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onPromptFinished();
            }
        }, duration);
    }

    /**
     * Blocks the caller until the previous slot's onPromptFinished releases the permit. If
     * interrupted, it logs and returns without holding the permit.
     */
    private void acquirePermit() {
        try {
            permit.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e(tag, "acquire:" + e.toString());
        }
    }

    /**
     * Runs on the handler thread and frees any earlier player first. For an id missing from
     * soundIds, get returns null and unboxing throws; the catch logs it and player stays null.
     */
    private synchronized void playPrompt(int promptId) {
        currentPrompt = promptId;

        if (player != null) {
            try {
                player.reset();
                player.release();
                player = null;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            player = MediaPlayer.create(context, soundIds.get(promptId));
            player.setVolume(volume, volume);

            player.setOnPreparedListener(this);
            player.setOnErrorListener(this);
            player.setOnCompletionListener(this);


            // -1 is not in startableStates, so start happens only after onPrepared sets state to
            // 0.
            state = -1;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(tag, "start:" + e.toString());
        }
    }

    private void loadSounds(Context context) {
        soundIds.put(1, FileUtil.getResourceId(context, "raw", "audio_keepstill"));
        soundIds.put(2, FileUtil.getResourceId(context, "raw", "audio_nodhead"));
        soundIds.put(3, FileUtil.getResourceId(context, "raw", "audio_shakehead"));
        soundIds.put(4, FileUtil.getResourceId(context, "raw", "audio_blinkeye"));
        soundIds.put(5, FileUtil.getResourceId(context, "raw", "audio_openmouth"));
        soundIds.put(6, FileUtil.getResourceId(context, "raw", "audio_lookup"));
        soundIds.put(7, FileUtil.getResourceId(context, "raw", "audio_lookdown"));
        soundIds.put(8, FileUtil.getResourceId(context, "raw", "audio_lookleft"));
        soundIds.put(9, FileUtil.getResourceId(context, "raw", "audio_lookright"));
        soundIds.put(10, FileUtil.getResourceId(context, "raw", "audio_good"));
        soundIds.put(11, FileUtil.getResourceId(context, "raw", "audio_verygood"));

        soundIds.put(21, FileUtil.getResourceId(context, "raw", "audio_keepstill_en"));
        soundIds.put(22, FileUtil.getResourceId(context, "raw", "audio_nodhead_en"));
        soundIds.put(23, FileUtil.getResourceId(context, "raw", "audio_shakehead_en"));
        soundIds.put(24, FileUtil.getResourceId(context, "raw", "audio_blinkeye_en"));
        soundIds.put(25, FileUtil.getResourceId(context, "raw", "audio_openmouth_en"));
        soundIds.put(26, FileUtil.getResourceId(context, "raw", "audio_lookup_en"));
        soundIds.put(27, FileUtil.getResourceId(context, "raw", "audio_lookdown_en"));
        soundIds.put(28, FileUtil.getResourceId(context, "raw", "audio_lookleft_en"));
        soundIds.put(29, FileUtil.getResourceId(context, "raw", "audio_lookright_en"));
        soundIds.put(30, FileUtil.getResourceId(context, "raw", "audio_good_en"));
        soundIds.put(31, FileUtil.getResourceId(context, "raw", "audio_verygood_en"));
    }

    /**
     * Runs on the handler thread when a slot's delay expires. The permit is released first so a
     * blocked play can continue. For example, prompt 11 with repeatEnabled false resets
     * currentPrompt to -1, fires onComplete and returns. Prompt 3 fires onPlay, and prompt 6 fires
     * nothing.
     */
    private void onPromptFinished() {
        permit.release();
        releasePlayer();
        state = 6;

        if (10 == currentPrompt || 11 == currentPrompt) {
            if (!repeatEnabled) {
                currentPrompt = -1;

                if (completeListener != null) {
                    completeListener.onComplete();
                }
                return;
            }
        }

        if (ArrayUtils.contains(promptsWithFinish, currentPrompt)) {
            if (playListener != null) {
                playListener.onPlay();
            }
        }
    }

    private void startPlayback() {
        if (ArrayUtils.contains(startableStates, state)) {
            try {
                player.start();
            }
            catch (IllegalStateException e) {
                e.printStackTrace();
            }
            // state becomes 1 even when start threw IllegalStateException.
            state = 1;
        }
    }

    /**
     * Each step has its own try, so a failing stop still lets reset and release run. state ends at
     * 5 in every case, including when nothing was freed.
     */
    private void releasePlayer() {
        if (player != null && ArrayUtils.contains(stoppableStates, state)) {
            try {
                player.stop();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            try {
                player.reset();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            try {
                player.release();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            player = null;
        }
        state = 5;
    }

    /**
     * Posting message 101 makes the release run on the handler thread, after any queued play
     * message. A pending slot-end callback still fires later and releases the permit.
     */
    public synchronized void requestStop() {
        handler.obtainMessage(101).sendToTarget();
    }

    /**
     * Applies only to players created afterwards; a player already playing keeps its volume.
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        state = 4;
        return true;
    }

    /**
     * Order matters: the permit is taken first (possibly blocking), then the play message and the
     * slot timer are queued on the same thread.
     */
    public void play(int promptId) {
        acquirePermit();
        handler.obtainMessage(100, promptId).sendToTarget();
        schedulePrompt(promptId);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        state = 0;
        startPlayback();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

    }
}
