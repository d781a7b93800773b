/*
 * Everything is set up in the constructor: the reward layout is inflated, the amount ("+" and the
 * formatted count) and the reward name are filled in, contentView is kept for the caller to fill,
 * and a click on c3 dismisses the dialog.
 */
package reward;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.AdReward;

import app.dialog.BaseDialog;

/**
 * Tells of a reward just earned: its amount and name, a line the caller sets, and a button that
 * takes it.
 */
public class RewardDialog extends BaseDialog {
    public final TextView contentView;

    public RewardDialog(@NonNull Context context, AdReward reward) {
        super(context, R.style.g);
        setContentView(R.layout.xlx_voice_dialog_reward);
        // Back presses and outside touches do not close it, so the c3 click or a dismiss from code
        // is the only way it closes.
        setCancelable(false);
        ((TextView) findViewById(R.id.s4)).setText("+" + reward.getFormatRewardCount());
        ((TextView) findViewById(R.id.t4)).setText(reward.getRewardName());
        // Looked up after setContentView; looked up before it, findViewById would return null.
        contentView = findViewById(R.id.d5);
        findViewById(R.id.c3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
