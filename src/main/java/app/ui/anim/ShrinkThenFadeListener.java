package app.ui.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.meltara.speech.voicereadsdk.ui.VoiceReadPage;

public class ShrinkThenFadeListener implements Animation.AnimationListener {
    public final VoiceReadPage page;

    public ShrinkThenFadeListener(VoiceReadPage pageClass) {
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
        this.page.animationView.setVisibility(View.INVISIBLE);
        if (this.page.hintView != null) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            scaleAnimation.setDuration(500);
            scaleAnimation.setRepeatMode(Animation.REVERSE);
            scaleAnimation.setRepeatCount(1);
            scaleAnimation.setAnimationListener(new FadeInListener(this.page));
            this.page.hintView.startAnimation(scaleAnimation);
        }
    }
}
