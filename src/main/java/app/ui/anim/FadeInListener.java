package app.ui.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.meltara.speech.voicereadsdk.ui.VoiceReadPage;

public class FadeInListener implements Animation.AnimationListener {
    public final VoiceReadPage page;

    public FadeInListener(VoiceReadPage pageClass) {
        this.page = pageClass;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.page.hintView.setAlpha(1.0f);
        this.page.hintView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (this.page.hintView != null) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(500);
            alphaAnimation.setStartOffset(300);
            alphaAnimation.setAnimationListener(new HideAfterFadeListener(this.page));
            this.page.hintView.startAnimation(alphaAnimation);
        }
    }
}
