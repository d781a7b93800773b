/*
 * Two static helpers: one focuses a field and asks the input method to show, the other watches the
 * window's layout to work out the keyboard's height.
 */
package com.meltara.speech.voicereadsdk.input;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Opens the soft keyboard and tells a page when it opens or closes.
 */
public final class KeyboardUtil {

    public interface KeyboardListener {
        /**
         * @param height the keyboard's height in px, 0 once it is closed
         */
        void onKeyboardHeightChanged(int height);
    }

    private KeyboardUtil() {
    }

    public static void showKeyboard(Activity activity, EditText input) {
        // Focus comes first, since the input method shows only for the focused view.
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT is a request the system may decline.
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * The keyboard's height is what the window's visible frame lost at the bottom; a loss of less
     * than a fifth of the screen counts as no keyboard. Only changes are reported.
     */
    public static void setKeyboardListener(Activity activity, KeyboardListener listener) {
        View decor = activity.getWindow().getDecorView();
        // A one-element array so that the lambda can update the last height it saw; each call has
        // its own.
        int[] last = {0};
        // Nothing here removes the listener, so it lives as long as the window's view tree and
        // runs on every layout pass.
        decor.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            decor.getWindowVisibleDisplayFrame(visible);
            int screenHeight = decor.getRootView().getHeight();
            // Example: on a 2400 px screen whose visible frame ends at 1500, the loss is 900,
            // above the 480 cut-off, so 900 is reported; a 120 px loss is under 480 and counts as
            // 0.
            int height = screenHeight - visible.bottom;
            if (height < screenHeight / 5) {
                height = 0;
            }
            if (height != last[0]) {
                last[0] = height;
                listener.onKeyboardHeightChanged(height);
            }
        });
    }
}
