/*
 * String helpers for page keys: formatting that does not depend on the locale, and MD5 hex
 * digests.
 */
package app.core;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import app.security.util.HexUtil;

public final class PageKeys {

    private PageKeys() {
    }

    public static String format(String format, Object... args) {
        // Locale.ENGLISH keeps digits and decimal marks the same on every device, so keys built
        // from numbers match everywhere.
        return String.format(Locale.ENGLISH, format, args);
    }

    /** The lowercase hex of the MD5 digest of {@code value}'s UTF-8 bytes. */
    public static String encode(String value) {
        try {
            return HexUtil.bytesToHex(MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must support MD5, so this is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
