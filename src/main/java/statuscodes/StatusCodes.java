/*
 * Sorts integer codes into three card modes, each matched by one or two fixed values.
 */
package statuscodes;

public class StatusCodes {



    public static boolean isClockCardMode(int code) {
        return code == 105 || code == 202;
    }

    public static boolean isTagCardMode(int code) {
        return code == 106 || code == 203;
    }

    public static boolean isWebCardMode(int code) {
        return code == 201;
    }

    /**
     * E.g. 202 is known through clock mode, while 204 matches no mode.
     */
    public static boolean isKnownCode(int code) {
        return isClockCardMode(code) || isTagCardMode(code) || isWebCardMode(code);
    }

}
