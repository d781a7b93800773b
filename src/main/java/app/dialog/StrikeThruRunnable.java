/*
 * Sets the strike-through range on the second task requirement view once it has a layout. It uses
 * the match already captured in setTaskText and does nothing when that text is absent from the
 * rendered string.
 */
package app.dialog;

import android.text.Html;
import android.text.Spanned;

import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceUnderlineTextView;

import java.util.regex.Matcher;

public class StrikeThruRunnable implements Runnable {
    public final Matcher matcher;
    public final String requirement;
    public final XlxVoiceUnderlineTextView textView;
    public final ExperienceDialog dialog;

    public StrikeThruRunnable(ExperienceDialog dialog, Matcher matcher, String requirement, XlxVoiceUnderlineTextView textView) {
        this.dialog = dialog;
        this.matcher = matcher;
        this.requirement = requirement;
        this.textView = textView;
    }

    @Override
    public void run() {
        String group = matcher.group(1);
        Spanned spanned = Html.fromHtml(requirement);
        int index = spanned.toString().indexOf(group);
        if (index < 0) {
            return;
        }
        // If the struck text starts and ends on different layout lines, a line break is inserted
        // before the tag so the text starts on its own line. The text and the underline range are
        // then redone.
        if (dialog.taskRequirementView2.getLayout()
                .getLineForOffset(index)
                != dialog.taskRequirementView2.getLayout()
                .getLineForOffset(index + group.length())) {
            // struck-through text wraps across lines: start it on a new line
            String finalRequirement = requirement.replace(matcher
                    .group(), "<br/>" + matcher.group());
            spanned = Html.fromHtml(finalRequirement);
            // The rendered <br/> adds one newline before the struck text, so its offset moves by
            // one.
            index++;
            dialog.taskRequirementView2.setText(spanned);
            dialog.setUnderlineRange(textView, finalRequirement);
        }
        dialog.taskRequirementView2.setStrikeThruPoint(new XlxVoiceUnderlineTextView.LinePoint(index, index + group.length()));
    }
}
