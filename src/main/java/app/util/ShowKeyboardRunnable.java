/*
 * Shows the soft keyboard for an EmojiPanel's input view; ViewTouchListener posts it after
 * focusing that view.
 */
package app.util;

import com.meltara.speech.voicereadsdk.widget.EmojiPanel;

public class ShowKeyboardRunnable implements Runnable {

    public final EmojiPanel holder;

    public ShowKeyboardRunnable(EmojiPanel holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.inputMethodManager.showSoftInput(holder.inputView, 0);
    }
}
