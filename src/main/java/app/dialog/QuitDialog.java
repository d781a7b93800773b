/*
 * Builds the quit dialog's views and wires its two buttons; callers set the texts through the
 * public views and put their handlers in confirmListener and exitListener before the user taps.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceVerticalTextSwitcher;

import app.util.ThrottledClickListener;

/**
 * The dialog a landing page shows when the user asks to leave: stay (the button list) or leave
 * (the exit button). Either button dismisses it and then calls its listener with the view's id.
 */
public class QuitDialog extends BaseDialog {
    public DialogInterface.OnClickListener exitListener;
    public DialogInterface.OnClickListener confirmListener;

    public TextView titleView;
    public TextView contentView;
    public XlxVoiceVerticalTextSwitcher buttonList;
    public TextView exitButton;

    public QuitDialog(@NonNull Context context) {
        super(context, R.style.g);
        // Not cancelable, so back and outside taps do nothing and only the two buttons close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.xlx_voice_dialog_quit);
        titleView = findViewById(R.id.xlx_voice_tv_title);
        contentView = findViewById(R.id.xlx_voice_tv_content);
        buttonList = findViewById(R.id.xlx_voice_tv_continue);
        exitButton = findViewById(R.id.xlx_voice_tv_exit);

        buttonList.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // The dialog is dismissed before the listener runs, so a listener may show another
                // dialog or finish the page; a null listener only closes it.
                dismiss();
                if (confirmListener != null) {
                    // The which argument is the clicked view's id, not one of DialogInterface's
                    // BUTTON constants.
                    confirmListener.onClick(QuitDialog.this, v.getId());
                }
            }
        });
        exitButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                dismiss();
                if (exitListener != null) {
                    exitListener.onClick(QuitDialog.this, v.getId());
                }
            }
        });
    }
}
