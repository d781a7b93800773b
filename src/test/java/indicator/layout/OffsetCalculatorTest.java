/*
 * Checks the indicator offset arithmetic for a three-item config with fixed radius, spacing and
 * padding. Each case builds a fresh config for an orientation and animation and compares one
 * offset getter against a hand-worked sum. The horizontal item offsets 17 and 47 are 30 apart, and
 * that same 30 is the per-item step that the vertical start offset multiplies by the count. A null
 * config must yield 0.
 */
package indicator.layout;

import static org.junit.Assert.assertEquals;

import animation.AnimationType;
import config.IndicatorConfig;
import config.Orientation;

import org.junit.Test;

public class OffsetCalculatorTest {

    /**
     * Builds the shared config. Only orientation and animation vary between cases, so every
     * expected value comes from these six numbers.
     */
    private static IndicatorConfig config(Orientation orientation, AnimationType animation) {
        IndicatorConfig config = new IndicatorConfig();
        config.count = 3;
        config.radius = 10;
        config.inActiveSpace = 4;
        config.activeSpace = 6;
        config.paddingLeft = 5;
        config.paddingTop = 7;
        config.orientation = orientation;
        config.animationType = animation;
        return config;
    }

    @Test
    public void offsetsRunAlongTheOrientationAndDropReservesRoom() {
        IndicatorConfig horizontal = config(Orientation.HORIZONTAL, AnimationType.NONE);
        // Padding on the running axis is added last: paddingLeft (5) for horizontal, paddingTop
        // (7) for vertical.
        assertEquals(12 + 5, OffsetCalculator.getItemOffset(horizontal, 0));
        assertEquals(42 + 5, OffsetCalculator.getItemOffset(horizontal, 1));
        // On the cross axis the value is 10 + 7, which matches radius plus paddingTop.
        assertEquals(10 + 7, OffsetCalculator.getVerticalOffset(horizontal, 1));

        IndicatorConfig vertical = config(Orientation.VERTICAL, AnimationType.DROP);
        assertEquals(42 + 7, OffsetCalculator.getItemOffset(vertical, 1));
        // With DROP on a vertical strip, the cross-axis offset is 30 + 5 rather than radius plus
        // padding, so the drop animation gets extra room.
        assertEquals(30 + 5, OffsetCalculator.getHorizontalOffset(vertical, 1));
        // The start offset is three steps of 30 plus 20, giving 110.
        assertEquals(3 * 30 + 20, OffsetCalculator.getStartOffset(vertical, 5));
        assertEquals(0, OffsetCalculator.getItemOffset(null, 1));
    }
}
