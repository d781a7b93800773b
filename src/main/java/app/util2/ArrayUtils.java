/*
 * Linear membership test on an int array; an empty array always gives false.
 */
package app.util2;

public class ArrayUtils {

    public static boolean contains(int[] container, int value) {
        for (int item : container) {
            if (value == item) {
                return true;
            }
        }

        return false;
    }
}
