/*
 * The first progress call wraps the view's background in a private two-layer LayerDrawable
 * subclass: layer 0 holds the original, layer 1 a horizontally clipped rounded fill. Later calls
 * recognise that subclass and change only the clip level, and resetAnim puts layer 0 back as the
 * background.
 */
package viewanim;

import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;

/**
 * Shows a download progress as a fill over a button's own background, and takes it off again.
 */
public final class ViewAnimUtils {

    private ViewAnimUtils() {
    }

    /** Progress fill in a translucent white over the button, rounded to half its height. */
    public static void updateProgress(View view, int progress) {
        // The radius is half the height, which gives a pill shape; before layout the height is 0,
        // so the corners are square.
        updateProgress(view, progress, Color.parseColor("#66FFFFFF"), view.getHeight() / 2, 0);
    }

    /**
     * Fills the left {@code progress} percent of the view's background with {@code color}, in a
     * rectangle with corners of {@code radius} px set in by {@code inset} px.
     */
    public static void updateProgress(View view, int progress, int color, int radius, int inset) {
        Drawable background = view.getBackground();
        ProgressLayers layers;
        // The wrapper is reused on later calls, so the color, radius and inset passed to them are
        // ignored.
        if (background instanceof ProgressLayers) {
            layers = (ProgressLayers) background;
        } else {
            GradientDrawable fill = new GradientDrawable();
            fill.setColor(color);
            fill.setCornerRadius(radius);
            // Without an original background a transparent layer fills index 0, so resetAnim later
            // restores that transparent drawable, not null.
            layers = new ProgressLayers(background == null ? new ColorDrawable(Color.TRANSPARENT) : background,
                    new ClipDrawable(fill, Gravity.START, ClipDrawable.HORIZONTAL));
            // Layer 1 is inset by the same amount on all four sides.
            layers.setLayerInset(1, inset, inset, inset, inset);
            view.setBackground(layers);
        }
        // ClipDrawable levels run from 0 to 10000: a progress of 42 gives 4200 and fills the left
        // 42%, 150 is clamped to 10000 (full) and -5 to 0 (empty).
        layers.getDrawable(1).setLevel(Math.max(0, Math.min(100, progress)) * 100);
    }

    /** Gives the view back the background it had before the first progress. */
    public static void resetAnim(View view) {
        // Cancels any view Animation before the background is restored.
        view.clearAnimation();
        Drawable background = view.getBackground();
        if (background instanceof ProgressLayers) {
            view.setBackground(((ProgressLayers) background).getDrawable(0));
        }
    }

    /**
     * A private type marks the wrappers this class made, so a LayerDrawable background set
     * somewhere else is never taken for one.
     */
    private static final class ProgressLayers extends LayerDrawable {
        ProgressLayers(Drawable original, Drawable progress) {
            super(new Drawable[]{original, progress});
        }
    }
}
