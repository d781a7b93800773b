/*
 * Plain settings with no validation; the int sizes start at zero until set, while orientation and
 * animation default to horizontal and none and have getters.
 */
package config;

import animation.AnimationType;

/**
 * Sizes of a page indicator in pixels, its dot count, orientation and animation.
 */
public class IndicatorConfig {
    public int count;
    public int radius;
    public int inActiveSpace;
    public int activeSpace;
    public int paddingLeft;
    public int paddingTop;
    public Orientation orientation = Orientation.HORIZONTAL;
    public AnimationType animationType = AnimationType.NONE;

    public Orientation getOrientation() {
        return orientation;
    }

    public AnimationType getAnimationType() {
        return animationType;
    }
}
