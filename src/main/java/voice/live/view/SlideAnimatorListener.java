/*
 * Hands the slid-in view and its direction to the room's scheduleFadeOut when the slide animator
 * ends, chaining the slide to the later fade.
 */
package voice.live.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Once a notice has slid in, starts its 3000 ms wait before it fades out.
 */
public class SlideAnimatorListener extends AnimatorListenerAdapter {

    public final LiveRoomView room;
    public final View view;
    public final boolean isRightToLeft;

    public SlideAnimatorListener(LiveRoomView room, View view, boolean isRightToLeft) {
        this.room = room;
        this.view = view;
        this.isRightToLeft = isRightToLeft;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // onAnimationEnd also runs after the animator is cancelled, so a cancelled slide still
        // schedules the fade. isRightToLeft is passed on as given.
        room.scheduleFadeOut(view, isRightToLeft);
    }
}
