package app.util2;

public class ArrayUtils {

    public static boolean contains(int[] container, int value) {
        for (int i1 : container) {
            if (value == i1) {
                return true;
            }
        }

        return false;
    }
}
