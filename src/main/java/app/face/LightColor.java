package app.face;

/**
 * 光线颜色
 */
public enum LightColor {
    /**
     * Colours reported to the listener through onLightChanged for the screen light.
     */
    LightNone,
    LightWhite,
    LightRed,//红色
    LightGreen,//绿色
    LightBlue,
}
