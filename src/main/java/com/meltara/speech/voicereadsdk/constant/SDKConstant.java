/*
 * Two fixed values for the same version: a number and its display name.
 */
package com.meltara.speech.voicereadsdk.constant;

/**
 * The SDK's own version, as pages ask for it through the JS bridge.
 */
public class SDKConstant {
    public static final int SDK_VERSION_CODE = 1;
    public static final String SDK_VERSION_NAME = "1.0.0";
}
