/*
 * A single error-code constant, kept apart from the codes the server sends.
 */
package com.meltara.speech.voicereadsdk.constant;

public class VoiceConstant {
    /**
     * Code of an ApiError raised when the server could not be reached, as opposed to an error
     * answered by the server.
     */
    public static final int NET_ERROR_CODE = 2001;
}
