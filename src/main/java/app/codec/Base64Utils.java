/*
 * Decodes Base64 text into a UTF-8 string.
 */
package app.codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Utils {

    /**
     * The UTF-8 text that a standard, padded Base64 string holds.
     */
    public static String decode(String value) {
        // Malformed Base64 throws IllegalArgumentException.
        return new String(Base64.decode(value, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
