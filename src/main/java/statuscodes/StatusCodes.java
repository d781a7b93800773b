package statuscodes;

public class StatusCodes {



    public static boolean isStatusOne(int code) {
        return code == 105 || code == 202;
    }

    public static boolean isStatusTwo(int code) {
        return code == 106 || code == 203;
    }

    public static boolean isStatusThree(int code) {
        return code == 201;
    }

    /**
     * True for exactly five codes: 105, 106, 201, 202 and 203.
     */
    public static boolean isKnownCode(int code) {
        return isStatusOne(code) || isStatusTwo(code) || isStatusThree(code);
    }

}
