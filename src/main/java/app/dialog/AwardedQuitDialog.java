/*
 * Same dialog, layout and buttons as QuitDialog; it only names the after-reward case.
 */
package app.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Quit dialog after the reward; the caller fills in its texts.
 */
public class AwardedQuitDialog extends QuitDialog {

    public AwardedQuitDialog(@NonNull Context context) {
        super(context);
    }
}
