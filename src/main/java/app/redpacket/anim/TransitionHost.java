package app.redpacket.anim;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.app.AppCompatActivity;

import voice.live.view.Rotate3dAnimation;

/**
 * Plays a circular reveal over the activity's content view. On enter it grows from the point given
 * in the intent extras. On exit it shrinks toward the view's center and then launches
 * launchIntent.
 */
public class TransitionHost {
    public final AppCompatActivity activity;
    public TransitionCallback callback;
    public final boolean enterMode;
    /**
     * Must be set before an exit transition ends, because ExitTransitionListener writes extras
     * into it and starts it.
     */
    public Intent launchIntent;

    public TransitionHost(AppCompatActivity appCompatActivity, boolean z) {
        this.activity = appCompatActivity;
        this.enterMode = z;
    }

    public final Rotate3dAnimation createAnimation(ViewGroup viewGroup, float f, float f2, int i, int i2, boolean z) {
        Rotate3dAnimation animation = new Rotate3dAnimation(viewGroup.getContext(), f, f2, i, i2, 310.0f, z);
        animation.setDuration(600L);
        // Keeps the final frame so the content does not snap back before the next step runs.
        animation.setFillAfter(true);
        return animation;
    }

    public void playTransition() {
        Animation createAnimation;
        ViewGroup viewGroup;
        EmptyAnimationListener animationListener;
        ViewGroup viewGroup2;
        if (this.enterMode) {
            int intExtra = activity.getIntent().getIntExtra("extra_center_x", -1);
            int intExtra2 = activity.getIntent().getIntExtra("extra_center_y", -1);
            // The extras default to -1, so a missing or negative coordinate skips the enter
            // animation entirely.
            if (intExtra < 0 || intExtra2 < 0) {
                return;
            }
            viewGroup = (ViewGroup) this.activity.findViewById(android.R.id.content);
            viewGroup.setVisibility(0);
            createAnimation = createAnimation(viewGroup, 90.0f, 0.0f, intExtra, intExtra2, false);
            createAnimation.setInterpolator(new DecelerateInterpolator());
            animationListener = new EnterTransitionListener(this);
        } else {
            viewGroup2 = (ViewGroup) this.activity.findViewById(android.R.id.content);
            // Example: a 1080x1920 content view gives a center of 540, 960. These are passed on as
            // the next screen's enter extras.
            int width = viewGroup2.getWidth() / 2;
            int height = viewGroup2.getHeight() / 2;
            createAnimation = createAnimation(viewGroup2, 0.0f, -90.0f, width, height, true);
            createAnimation.setInterpolator(new AccelerateInterpolator());
            animationListener = new ExitTransitionListener(this, width, height);
            viewGroup = viewGroup2;
        }
        createAnimation.setAnimationListener(animationListener);
        viewGroup.startAnimation(createAnimation);
    }

    public interface TransitionCallback {
    }

    public abstract static class EmptyAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        public EmptyAnimationListener() {
        }

        // The argument is ignored; delegates to the no-arg constructor.
        public EmptyAnimationListener(ExitTransitionListener ignored) {
            this();
        }
    }
}
