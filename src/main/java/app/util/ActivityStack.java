/*
 * Keeps the ad Activities and tears the ad session down. closeAllAds releases the video player and
 * audio strategy held in factory statics, reports a close event, clears two preference entries,
 * finishes every Activity in activityStack, empties it and then tells the ad listener. Callers
 * push Activities onto activityStack and reach the single instance through SingletonHolder.
 * isTopActivity checks whether a given Activity heads the running task.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

import com.meltara.speech.voicereadsdk.component.media.audio.IAudioStrategy;
import com.meltara.speech.voicereadsdk.component.media.video.IVideoPlayer;
import com.meltara.speech.voicereadsdk.component.media.video.VideoPlayerFactory;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdListener;

import java.util.List;
import java.util.Stack;

import speech.ad.AdManager;
import audio.AudioStrategyFactory;
import api.Analytics;

public class ActivityStack {

    /**
     * Public and unsynchronized; it holds Activities until closeAllAds finishes them and clears
     * it.
     */
    public Stack<Activity> activityStack = new Stack<>();

    /**
     * Holder idiom: INSTANCE is created when SingletonHolder is first used.
     */
    public static class SingletonHolder {
        public static final ActivityStack INSTANCE = new ActivityStack();
    }

    /**
     * 关闭当前广告 Activity 界面
     */
    public void closeAllAds() {

        IVideoPlayer videoPlayer = VideoPlayerFactory.videoPlayer;
        if (videoPlayer != null) {
            videoPlayer.release();
            // The static is nulled after release so later code finds no player rather than a
            // released one.
            VideoPlayerFactory.videoPlayer = null;
        }

        if (AudioStrategyFactory.strategy != null) {
            IAudioStrategy strategy = AudioStrategyFactory.strategy;
            strategy.release(AdManager.Holder.INSTANCE.getContext());
            // As with the video player, the released strategy is dropped from the factory static.
            AudioStrategyFactory.strategy = null;
        }

        Analytics.reportEvent("ad_close_monitor");

        SharedPreferences.Editor edit = SpeechPrefs.getPrefs().edit();
        edit.remove("duplicates_exclude_question");
        edit.apply();

        // 重置广告展示成功的上报标记
        SharedPreferences.Editor edit2 = SpeechPrefs.getPrefs().edit();
        edit2.putBoolean("key_is_upload_ad_show_success", false);
        edit2.apply();

        // finish() does not remove an Activity from the stack, so the stack is cleared afterwards
        // in one step.
        for (Activity activity : activityStack) {
            activity.finish();
        }

        activityStack.clear();

        // The listener runs last, after every ad Activity has been asked to finish.
        VoiceAdListener listener = AdManager.Holder.INSTANCE.listener;
        if (listener != null) {
            listener.onAdClose();
        }
    }

    /**
     * 检测给定 context 所在的 Activity 是否在最前端显示
     */
    public boolean isTopActivity(Activity context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
            // The try also covers an empty task list or a null top activity.
            ComponentName componentInfo = taskInfos.get(0).topActivity;
            return componentInfo.getPackageName().equals(context.getPackageName()) && componentInfo.getClassName().equals(context.getClass().getName());
        } catch (Exception e) {
            LogUtils.logError(e);
            // Any failure is treated as "on top", so callers go on as if the Activity were
            // visible.
            return true;
        }
    }
}
