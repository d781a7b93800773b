/*
 * Exception that holds a numeric code and the message in public fields, alongside the usual
 * message and cause.
 */
package net;

/**
 * A failed call: the server's error code and message, or VoiceConstant.NET_ERROR_CODE with the
 * network failure as the cause.
 */
public class ApiError extends Exception {
    public int code;
    public String message;

    public ApiError(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
        this.message = message;
    }
}
