/*
 * Sets the tip TextView's colour and text for a scene key, taking the text from SingleAdTextBean.
 * The verify and reading scenes stop a running shake and reset the offset. Every scene key not
 * matched in the outer switch starts a shake and picks a failure-style text; a key matched in
 * neither switch returns after the shake, leaving the text unchanged.
 */
package app.util;

import android.graphics.Color;
import android.view.animation.CycleInterpolator;
import android.widget.TextView;

import com.meltara.speech.voicereadsdk.bean.resp.distribute.SingleAdTextBean;

public class TipTextHelper {

    /**
     * 根据场景和文案配置，设置重要提示文本
     */
    public static void setTipText(TextView tvTip, SingleAdTextBean bean, String scene) {
        String text;
        switch (scene) {
            // Cancelling and zeroing translationX stops a shake started by an earlier
            // failure-style tip.
            case "tip_verify":
                tvTip.clearAnimation();
                tvTip.animate().cancel();
                tvTip.setTranslationX(0);
                tvTip.setTextColor(Color.parseColor("#FFE556"));
                text = bean.getVerify();
                break;
            // Waiting and success change only colour and text; a running shake carries on.
            case "tip_waiting":
                tvTip.setTextColor(Color.parseColor("#FFFFFF"));
                text = bean.getWaiting();
                break;
            case "tip_reading":
                tvTip.clearAnimation();
                tvTip.animate().cancel();
                tvTip.setTranslationX(0);
                tvTip.setTextColor(Color.parseColor("#ffffff"));
                text = bean.getReading();
                break;
            case "tip_success":
                tvTip.setTextColor(Color.parseColor("#ffffff"));
                text = bean.getSuccess();
                break;
            default:
                tvTip.setTextColor(Color.parseColor("#FFE556"));
                // With CycleInterpolator(2) the view swings between about +10 and -10 px around
                // its start, twice over 1000 ms.
                tvTip.animate().translationX(10);
                tvTip.animate().setInterpolator(new CycleInterpolator(2));
                tvTip.animate().setDuration(1000);
                tvTip.animate().start();
                switch (scene) {
                    case "tip_no_voice":
                        text = bean.getNoVoice();
                        break;
                    case "tip_voice_repeat":
                        text = bean.getVoiceRepeat();
                        break;
                    case "tip_failed":
                        text = bean.getFailed();
                        break;
                    case "tip_no_short_voice":
                        text = bean.getNoShortVoice();
                        break;
                    case "tip_no_net":
                        // This scene uses fixed text instead of a bean field.
                        text = "未检测到网络，请检查并重新连接网络";
                        break;
                    default:
                        // An unknown scene keeps its old text but has already taken the colour and
                        // the shake.
                        return;
                }
                break;
        }
        tvTip.setText(text);
    }

}
