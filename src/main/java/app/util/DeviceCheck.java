/*
 * Both classes are empty; DeviceCheckResult carries no data or behaviour.
 */
package app.util;

/**
 * Holds the type of DeviceInfo.adConfig, a slot that nothing fills yet.
 */
public class DeviceCheck {

    public static class DeviceCheckResult {
    }
}
