package app.ui.anim;

import android.view.View;
import android.view.animation.Animation;

import com.meltara.speech.voicereadsdk.ui.VoiceReadPage;

public class HideAfterFadeListener implements Animation.AnimationListener {
    public final VoiceReadPage page;

    public HideAfterFadeListener(VoiceReadPage pageClass) {
        this.page = pageClass;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.page.onHintAnimationEnd();
        this.page.hintView.setVisibility(View.INVISIBLE);
    }
}
