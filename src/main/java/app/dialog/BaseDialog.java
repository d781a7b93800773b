/*
 * Thin Dialog subclass that only passes the theme on; QuitDialog and QuestionDialog both build on
 * it with R.style.g.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Base of the SDK's dialogs, shown with one of its dialog themes.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }
}
