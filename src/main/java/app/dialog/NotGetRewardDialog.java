/*
 * Fills QuitDialog with a config's texts, puts the reward text into the title and content, and
 * shows the icon.
 */
package app.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.bean.resp.landing.GlobalQuitDialogConfig;

/**
 * Quit dialog before the reward: tells what the user would give up. The recommendation row stays
 * hidden unless the caller offers an easy task.
 */
public class NotGetRewardDialog extends QuitDialog {
    public ImageView icon;
    public View recommendView;
    public CheckBox recommendCheckBox;

    public NotGetRewardDialog(@NonNull Context context) {
        super(context);
        // findViewById works here because QuitDialog's constructor has already set the content
        // view.
        icon = findViewById(R.id.xlx_voice_iv_icon);
        icon.setVisibility(View.VISIBLE);
        recommendView = findViewById(R.id.xlx_voice_layout_recommend);
        recommendCheckBox = findViewById(R.id.xlx_voice_cb_recommend);
    }

    public void setData(GlobalQuitDialogConfig config, AdReward reward) {
        bind(config, reward.getRewardInfo());
    }

    /**
     * ${rewardName} in the title and content becomes the reward, e.g. "0.5元".
     */
    public void bind(GlobalQuitDialogConfig config, String rewardInfo) {
        // The placeholder is replaced before Html.fromHtml runs, so the reward text is parsed as
        // HTML too; every occurrence is replaced, e.g. "领取${rewardName}" with "1元" shows "领取1元".
        titleView.setText(Html.fromHtml(config.getTitle().replace("${rewardName}", rewardInfo)));
        contentView.setText(Html.fromHtml(config.getContent().replace("${rewardName}", rewardInfo)));
        // The stay button's texts go to the vertical switcher as a list.
        buttonList.setTextList(config.getButton());
        exitButton.setText(config.getExitButton());
    }
}
