/*
 * Turns the shared question layout into a free-text question: yes and no are hidden, and the
 * submit button checks the input before sending it.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.DuplicatesExcludeQuestion;

import app.util.ToastUtils;

/**
 * A question answered in the user's own words; an empty answer is not taken.
 */
public class TextQuestionDialog extends QuestionDialog {

    public TextQuestionDialog(@NonNull Context context, String logId, String tagId, DuplicatesExcludeQuestion question) {
        super(context, logId, tagId, question);
        titleText.setText("你是在哪里了解到这个应用的？");
        rootView.findViewById(R.id.xlx_voice_question_yes).setVisibility(View.GONE);
        rootView.findViewById(R.id.xlx_voice_question_no).setVisibility(View.GONE);
        EditText input = rootView.findViewById(R.id.xlx_voice_question_input);
        rootView.findViewById(R.id.xlx_voice_question_submit).setOnClickListener(v -> {
            // Trimmed first, so a reply of only spaces counts as empty and the stored answer has
            // no outer spaces.
            String answer = input.getText().toString().trim();
            if (TextUtils.isEmpty(answer)) {
                ToastUtils.showToastMessage("请先填写回答", false);
                // Returning leaves the dialog open, since it cannot be cancelled, until a real
                // answer is given.
                return;
            }
            submit(answer);
        });
    }
}
