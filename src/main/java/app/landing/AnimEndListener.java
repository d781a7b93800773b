/*
 * Runs the updater's current onEndAction, if one is set, when an animation finishes; the field is
 * read at that moment, so an action set after the listener was attached still runs.
 */
package app.landing;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class AnimEndListener extends AnimatorListenerAdapter {
    public final PageStepUpdater owner;

    public AnimEndListener(PageStepUpdater owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (owner.onEndAction != null) {
            owner.onEndAction.run();
        }
    }
}
