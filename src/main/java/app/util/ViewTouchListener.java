/*
 * On a touch release while the emoji panel is visible, it holds weightView's height, focuses the
 * input view, posts the keyboard request, closes the panel, and 200 ms later schedules
 * LayoutWeightRunnable another 200 ms on.
 */
package app.util;

import android.view.MotionEvent;
import android.view.View;

import com.meltara.speech.voicereadsdk.widget.EmojiPanel;

public class ViewTouchListener implements View.OnTouchListener {

    public final EmojiPanel holder;

    public static void scheduleLayoutReset(EmojiPanel holder) {
        // Skips the weight reset when the panel has no weightView.
        if (holder.weightView != null) {
            holder.weightView.postDelayed(new LayoutWeightRunnable(holder), 200L);
        }
    }


    public ViewTouchListener(EmojiPanel holder) {
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && holder.panelView.isShown()) {
            holder.holdWeightViewHeight();
            holder.inputView.requestFocus();
            holder.inputView.post(new ShowKeyboardRunnable(holder));
            holder.closePanel(true);
            holder.inputView.postDelayed(() -> scheduleLayoutReset(holder), 200);
            // Consumes only this release; every other touch returns false and passes through.
            return true;
        }
        return false;
    }
}
