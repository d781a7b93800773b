/*
 * Carries liveness failures either as free text or as a numeric code turned into a message. Codes
 * 1 to 5 map to named THID errors with the code appended; for example 2 becomes
 * "THID_LIC_EXPIRED:2", and 9 becomes "unknown error:9".
 */
package app.face;

/**
 * 活体检测异常
 */
public class LivenessException extends Exception {
    public LivenessException(int errorCode) {
        super(errorMessage(errorCode));
    }

    public LivenessException(String message) {
        super(message);
    }

    private static String errorMessage(int errorCode) {
        switch (errorCode) {
            case 1:
                return "THID_KEY_ERROR:" + errorCode;
            case 2:
                return "THID_LIC_EXPIRED:" + errorCode;
            case 3:
                return "THID_LIC_ERROR:" + errorCode;
            case 4:
                return "THID_MODEL_ERROR:" + errorCode;
            case 5:
                return "THID_NEED_INIT:" + errorCode;
            default:
                return "unknown error:" + errorCode;
        }
    }
}
