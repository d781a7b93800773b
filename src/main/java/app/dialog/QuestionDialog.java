/*
 * Base of the question dialogs: it inflates one layout holding a title, yes and no options, a text
 * input and a submit button, and subclasses hide what they do not use. Back and outside taps are
 * disabled, so the dialog closes only through submit(), which reports the answer, stores it and
 * dismisses.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.DuplicatesExcludeQuestion;

import java.util.HashMap;
import java.util.Map;

import api.Analytics;
import app.util.SpeechPrefs;

/**
 * The duplicates-exclude question a material page asks once while it plays. The answer is
 * reported with the ad's log and tag ids and kept under "duplicates_exclude_question" until the
 * next ad loads or the ad closes.
 */
public abstract class QuestionDialog extends BaseDialog {
    public final String logId;
    public final String tagId;
    public final DuplicatesExcludeQuestion question;
    public final View rootView;
    public final TextView titleText;

    public QuestionDialog(@NonNull Context context, String logId, String tagId, DuplicatesExcludeQuestion question) {
        super(context, R.style.g);
        this.logId = logId;
        this.tagId = tagId;
        this.question = question;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        rootView = View.inflate(context, R.layout.xlx_voice_dialog_question, null);
        titleText = rootView.findViewById(R.id.xlx_voice_question_title);
        setContentView(rootView);
    }

    /**
     * Reports first, then stores, then dismisses; apply() writes the preference in the background,
     * and a later answer overwrites the earlier one under the same key.
     */
    public void submit(String answer) {
        Map<String, Object> params = new HashMap<>();
        params.put("logId", logId);
        params.put("tagId", tagId);
        params.put("questionType", question.getQuestionType());
        params.put("answer", answer);
        Analytics.reportEvent("duplicates_exclude_question_answer", params);
        SpeechPrefs.getPrefs().edit().putString("duplicates_exclude_question", answer).apply();
        dismiss();
    }
}
