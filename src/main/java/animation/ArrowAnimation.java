/*
 * Starts an endless back-and-forth slide of an image view and cancels it once the view is
 * detached.
 */
package animation;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;

/**
 * The pointer beside a button nudges toward it and back, forever, until the view is detached.
 */
public class ArrowAnimation {

    public static void start(ImageView arrow) {
        // This is 8dp in pixels, so 24 px at density 3; the negative translation moves the arrow
        // left.
        float shift = 8 * arrow.getResources().getDisplayMetrics().density;
        ObjectAnimator animator = ObjectAnimator.ofFloat(arrow, "translationX", 0f, -shift);
        animator.setDuration(500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE plays every other repeat backward, so the arrow goes out and back at 500 ms each
        // way.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();
        arrow.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Without this the infinite animator would keep running after the view leaves the
                // window; reattaching does not restart it.
                animator.cancel();
            }
        });
    }
}
