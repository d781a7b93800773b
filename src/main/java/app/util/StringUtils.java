/*
 * String helpers: milliseconds rounded up to whole seconds, trim-and-truncate, a stack trace with
 * its cause chain, clipboard copy, a positive-number check on decimal text, and a null-or-empty
 * collection test.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collection;

public class StringUtils {

    public static String secondsCeil(long millis) {
        // Divides with rounding toward positive infinity: 1001 gives "2", 1000 gives "1", -1500
        // gives "-1".
        return String.valueOf(BigDecimal.valueOf(millis)
                .divide(BigDecimal.valueOf(1000), 0, RoundingMode.CEILING)
                .intValue());
    }

    /**
     * Null or empty input comes back unchanged. Otherwise the text is trimmed first, so length
     * counts trimmed characters: ("  abcdef ", 3) gives "abc".
     */
    public static String truncate(String str, int length) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }

        String trimStr = str.trim();

        if (length >= trimStr.length()) {
            return trimStr;
        }

        return trimStr.substring(0, length);
    }

    public static String getFullStackTrace(Throwable throwable) {
        String br = "\n";
        StringBuilder builder = new StringBuilder(throwable.toString() + br);
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        int count = stackTrace.length;
        for (int i = 0; i < count; i++) {
            StackTraceElement element = stackTrace[i];
            builder.append("\tat " + element + br);
        }
        // Each cause gets a "Caused by:" line; its frames are prefixed with a tab only, without
        // "at".
        while ((throwable = throwable.getCause()) != null) {
            builder.append("Caused by: ");
            builder.append(throwable.toString());
            builder.append(br);
            stackTrace = throwable.getStackTrace();
            int causeCount = stackTrace.length;
            for (int k = 0; k < causeCount; k++) {
                StackTraceElement element = stackTrace[k];
                builder.append("\t");
                builder.append(element);
                builder.append(br);
            }
        }
        return builder.toString();
    }

    /**
     * Returns false for empty text and for any failure, such as a missing clipboard service.
     */
    public static boolean copyToClipboard(Context context, String text) {
        try {
            if (!TextUtils.isEmpty(text)) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", text);
                clipboard.setPrimaryClip(clip);
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * number值判断
     * @param number 待判断数
     * @return true 为正数
     */
    public static boolean isPositive(String number) {
        // "0" and empty input give false; other text is parsed as BigDecimal, so "0.01" is
        // positive while "0.00" and "-3" are not. Non-numeric text throws NumberFormatException.
        int retnum = "0".equals(number) ? -1 : (TextUtils.isEmpty(number) || TextUtils.isEmpty("0")) ? -1 : new BigDecimal(number).compareTo(new BigDecimal("0"));
        return retnum > 0;
    }

    public static boolean isEmptyCollection(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

}
