/*
 * Splits the value into tens and ones digits and spells each with DIGITS, with 十 between them.
 */
package app.util;

/**
 * Writes a whole number in Chinese numerals, as the read plans are named: "3" gives "三", "12"
 * gives "十二", "20" gives "二十". Anything that is not a number from 1 to 99 is returned as it is.
 */
public class NumberUtil {
    private static final String DIGITS = "零一二三四五六七八九";

    public static String formatNumber(String number) {
        int value;
        try {
            value = Integer.parseInt(number.trim());
        } catch (NumberFormatException e) {
            // Non-numbers come back unchanged; surrounding spaces are ignored, so " 7 " gives "七".
            return number;
        }
        if (value < 1 || value > 99) {
            return number;
        }
        int tens = value / 10;
        int ones = value % 10;
        StringBuilder builder = new StringBuilder();
        // A tens digit of 1 is not written, so "15" gives "十五" and "10" gives just "十".
        if (tens > 1) {
            builder.append(DIGITS.charAt(tens));
        }
        if (tens > 0) {
            builder.append('十');
        }
        if (ones > 0) {
            builder.append(DIGITS.charAt(ones));
        }
        return builder.toString();
    }
}
