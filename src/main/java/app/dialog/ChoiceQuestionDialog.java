/*
 * Turns the shared question layout into a two-option question: the title is fixed, the text input
 * and submit button are hidden, and tapping yes or no submits at once.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.DuplicatesExcludeQuestion;

/**
 * Question type 1: answered with one of two options.
 */
public class ChoiceQuestionDialog extends QuestionDialog {

    public ChoiceQuestionDialog(@NonNull Context context, String logId, String tagId, DuplicatesExcludeQuestion question) {
        super(context, logId, tagId, question);
        titleText.setText("你之前用过这个应用吗？");
        rootView.findViewById(R.id.xlx_voice_question_input).setVisibility(View.GONE);
        rootView.findViewById(R.id.xlx_voice_question_submit).setVisibility(View.GONE);
        for (int id : new int[]{R.id.xlx_voice_question_yes, R.id.xlx_voice_question_no}) {
            TextView option = rootView.findViewById(id);
            // The answer sent is the option's visible text, so changing the layout's labels
            // changes what is reported and stored.
            option.setOnClickListener(v -> submit(option.getText().toString()));
        }
    }
}
