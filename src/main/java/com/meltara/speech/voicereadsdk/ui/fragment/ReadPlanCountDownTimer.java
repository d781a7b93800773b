/*
 * Countdown shown on a read plan's button that opens the plan itself when time runs out. Each tick
 * writes the remaining time into the button label. Cancelling or finishing restores the plain
 * label and makes the tip text visible again. The button's tag may hold the timer, and onFinish
 * clears the tag only while it still does.
 */
package com.meltara.speech.voicereadsdk.ui.fragment;

import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.adapter.BaseListAdapter;
import com.meltara.speech.voicereadsdk.bean.resp.landing.ReadPlanData;
import com.meltara.speech.voicereadsdk.component.LifecycleCountDownTimer;

public class ReadPlanCountDownTimer extends LifecycleCountDownTimer {

    public final BaseListAdapter.ItemViewHolder holder;
    public final ReadPaperListFragment.PaperAdapter owner;
    public final TextView button;
    public final ReadPlanData.ReadPlan readPlan;

    public ReadPlanCountDownTimer(
            ReadPaperListFragment.PaperAdapter adapterItem, Lifecycle lifecycle, long countdownMillis,
            TextView btnRead, ReadPlanData.ReadPlan readPlan, BaseListAdapter.ItemViewHolder holder) {
        super(lifecycle, countdownMillis);
        this.owner = adapterItem;
        this.button = btnRead;
        this.readPlan = readPlan;
        this.holder = holder;
    }

    @Override
    public void onTick(String left) {
        // Example: button text "Read" with left "5" shows "Read  (5S)".
        button.setText(String.format("%s  (%sS)", readPlan.getButton(), left));
    }

    @Override
    public void onCancel() {
        button.setText(readPlan.getButton());
        holder.setInvisible(R.id.xlx_voice_tip_text, false);
    }

    @Override
    public void onFinish() {
        owner.clickPlan(readPlan);
        button.setText(readPlan.getButton());
        holder.setInvisible(R.id.xlx_voice_tip_text, false);
        // The tag is cleared only if it still points to this timer, so a newer timer stored on the
        // same button is kept.
        if (button.getTag() == this) {
            button.setTag(null);
        }
    }
}
