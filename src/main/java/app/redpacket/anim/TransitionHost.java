/*
 * Plays a 600 ms 3D rotation of the activity's content view as a page transition. In enter mode
 * the pivot comes from the starting intent's extras and the view turns from 90 to 0 degrees.
 * Otherwise the view pivots on its own center, turns from 0 to -90 degrees, and
 * ExitTransitionListener then starts launchIntent. Exit mode needs launchIntent set before the
 * rotation ends, while enter mode uses callback only when one is set.
 */
package app.redpacket.anim;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.app.AppCompatActivity;

import voice.live.view.Rotate3dAnimation;

public class TransitionHost {
    public final AppCompatActivity activity;
    public TransitionCallback callback;
    public final boolean enterMode;
    public Intent launchIntent;

    public TransitionHost(AppCompatActivity activity, boolean enterMode) {
        this.activity = activity;
        this.enterMode = enterMode;
    }

    public final Rotate3dAnimation createAnimation(ViewGroup viewGroup, float fromDegrees, float toDegrees, int centerX, int centerY, boolean reverse) {
        // Depth is fixed at 310. setFillAfter keeps the final angle, so the view stays turned
        // after the run.
        Rotate3dAnimation animation = new Rotate3dAnimation(viewGroup.getContext(), fromDegrees, toDegrees, centerX, centerY, 310.0f, reverse);
        animation.setDuration(600L);
        animation.setFillAfter(true);
        return animation;
    }

    public void playTransition() {
        Animation createAnimation;
        ViewGroup viewGroup;
        EmptyAnimationListener animationListener;
        if (this.enterMode) {
            int centerX = activity.getIntent().getIntExtra("extra_center_x", -1);
            int centerY = activity.getIntent().getIntExtra("extra_center_y", -1);
            // A missing extra defaults to -1, so without both pivot extras no enter animation
            // plays.
            if (centerX < 0 || centerY < 0) {
                return;
            }
            viewGroup = this.activity.findViewById(android.R.id.content);
            viewGroup.setVisibility(View.VISIBLE);
            createAnimation = createAnimation(viewGroup, 90.0f, 0.0f, centerX, centerY, false);
            createAnimation.setInterpolator(new DecelerateInterpolator());
            animationListener = new EnterTransitionListener(this);
        } else {
            viewGroup = this.activity.findViewById(android.R.id.content);
            // Integer halves: a 1080 by 1920 content view pivots at 540, 960, and these same
            // values go to the next activity through the intent.
            int centerX = viewGroup.getWidth() / 2;
            int centerY = viewGroup.getHeight() / 2;
            createAnimation = createAnimation(viewGroup, 0.0f, -90.0f, centerX, centerY, true);
            createAnimation.setInterpolator(new AccelerateInterpolator());
            animationListener = new ExitTransitionListener(this, centerX, centerY);
        }
        createAnimation.setAnimationListener(animationListener);
        viewGroup.startAnimation(createAnimation);
    }

    public interface TransitionCallback {
    }

    /**
     * Leaves onAnimationRepeat empty, so the enter and exit listeners implement only start and
     * end.
     */
    public abstract static class EmptyAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        public EmptyAnimationListener() {
        }
    }
}
