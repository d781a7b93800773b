/*
 * Gives an EmojiPanel's weightView weight 1.0 again; ViewTouchListener posts it about 400 ms after
 * a touch closes the panel.
 */
package app.util;

import android.widget.LinearLayout;

import com.meltara.speech.voicereadsdk.widget.EmojiPanel;

public class LayoutWeightRunnable implements Runnable {

    public final EmojiPanel holder;

    public LayoutWeightRunnable(EmojiPanel holder){
        this.holder = holder;
    }

    @Override
    public void run() {
        // The cast requires weightView's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.weightView.getLayoutParams();
        layoutParams.weight = 1.0F;
        holder.weightView.setLayoutParams(layoutParams);
    }
}
