/*
 * Callbacks a task performer uses to report back to its host page. An unfinished task also reports
 * the seconds it still needs.
 */
package log;

import android.content.Intent;

import com.meltara.speech.voicereadsdk.bean.resp.EasilyTaskData;

/**
 * What a task performer tells the page running it: a task done, a task not done yet (with the
 * seconds it still needs), and an intent to start from the page.
 */
public interface TaskListener {
    void onTaskCompleted(EasilyTaskData taskData);

    void onTaskIncomplete(EasilyTaskData taskData, int needSecond);

    void startIntent(Intent intent);
}
