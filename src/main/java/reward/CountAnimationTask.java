/*
 * An AnimatorFlow step that scales the count view on both axes from 1 to 1.3 and back to 1, with
 * the two axes running side by side.
 */
package reward;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.widget.TextView;

import app.flow.AnimatorFlow;

/**
 * The reward count swells once, to draw the eye before it counts up.
 */
public class CountAnimationTask extends AnimatorFlow {
    public final Activity activity;
    public final TextView countView;

    public CountAnimationTask(Activity activity, TextView countView) {
        this.activity = activity;
        this.countView = countView;
    }

    @Override
    public Animator createAnimator() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(countView, "scaleX", 1f, 1.3f, 1f),
                ObjectAnimator.ofFloat(countView, "scaleY", 1f, 1.3f, 1f));
        // A duration set on the AnimatorSet applies to each child, so each 1 → 1.3 → 1 path takes
        // the full 400 ms.
        set.setDuration(400);
        return set;
    }
}
