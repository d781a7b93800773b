/*
 * Computes pixel offsets for indicator items from an IndicatorConfig. Along the main axis it sums
 * item widths and gaps, across the axis it starts from the radius, and each result adds the
 * padding on that side.
 */
package indicator.layout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import animation.AnimationType;
import config.IndicatorConfig;
import config.Orientation;

public class OffsetCalculator {

    /**
     * Returns 0 for a null config, otherwise the offset along the configured orientation.
     */
    public static int getItemOffset(@Nullable IndicatorConfig config,
                                    int position) {
        if (config == null) {
            return 0;
        }

        if (config.getOrientation() == Orientation.HORIZONTAL) {
            return getHorizontalOffset(config, position);
        } else {
            return getVerticalOffset(config, position);
        }
    }

    public static int getStartOffset(@NonNull IndicatorConfig config,
                                     int position) {
        int count = config.count;
        int radius = config.radius;
        int inActiveSpace = config.inActiveSpace;
        int activeSpace = config.activeSpace;

        int startOffset = 0;
        // Each item adds radius plus half the inactive gap before its center, then radius, the
        // active gap and the other half after it. Example: radius 10, inActiveSpace 8, activeSpace
        // 4, position 1 gives 14, then 32, then 46; an odd inActiveSpace loses its half pixel to
        // integer division.
        for (int i = 0; i < count; i++) {
            startOffset += (radius + inActiveSpace / 2);
            if (position == i) {
                return startOffset;
            }

            startOffset += (radius + activeSpace + inActiveSpace / 2);
        }

        // Reached only when position is outside 0 to count-1; the DROP animation then adds one
        // diameter.
        if (config.getAnimationType() == AnimationType.DROP) {
            startOffset += radius * 2;
        }
        return startOffset;
    }

    public static int getHorizontalOffset(@Nullable IndicatorConfig config,
                                          int position) {

        if (config == null) {
            return 0;
        }

        int startOffset;
        if (config.getOrientation() == Orientation.HORIZONTAL) {
            startOffset = getStartOffset(config, position);
        } else {
            // Across the main axis the center sits one radius in, or three radii with the DROP
            // animation.
            startOffset = config.radius;
            if (config.getAnimationType() == AnimationType.DROP) {
                startOffset *= 3;
            }
        }

        // The left padding is added in both orientations.
        startOffset += config.paddingLeft;
        return startOffset;
    }

    public static int getVerticalOffset(@Nullable IndicatorConfig config,
                                        int position) {

        if (config == null) {
            return 0;
        }

        int startOffset;
        if (config.getOrientation() == Orientation.HORIZONTAL) {
            startOffset = config.radius;
            if (config.getAnimationType() == AnimationType.DROP) {
                startOffset *= 3;
            }
        } else {
            startOffset = getStartOffset(config, position);
        }

        // The top padding is added in both orientations.
        startOffset += config.paddingTop;
        return startOffset;
    }
}
