/*
 * The only pivot is the view's center, taken from its current size, so apply gives a useful point
 * only after layout.
 */
package animation;

import android.view.View;

/**
 * The point of an item's view that its change animation grows from and shrinks to.
 */
public enum AnimationPivot {
    CENTER;

    public void apply(View view) {
        view.setPivotX(view.getWidth() / 2f);
        view.setPivotY(view.getHeight() / 2f);
    }
}
