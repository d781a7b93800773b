/*
 * Converts between byte arrays and hex strings. Both directions return an empty result instead of
 * throwing, and parsing failures are logged through SecurityLog.
 */
package app.security.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

public final class HexUtil {

    /**
     * Byte transform to String
     *
     * @param bytes Source
     * @return String
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 255 maps a negative byte to 0..255, so 0xF0 gives "f0" rather than a
            // sign-extended "fffffff0".
            String tempStr = Integer.toHexString(bytes[i] & 255);
            // Single-digit values get a leading zero, so each byte always becomes exactly two
            // lowercase characters; for example, 10 becomes "0a".
            if (tempStr.length() == 1) {
                stringBuilder.append('0');
            }
            stringBuilder.append(tempStr);
        }
        return stringBuilder.toString();
    }

    /**
     * String transform to Byte
     *
     * @param hexStr source
     * @return Byte
     */
    public static byte[] hexToBytes(String hexStr) {
        if (TextUtils.isEmpty(hexStr)) {
            return new byte[0];
        }
        String upperStr;
        try {
            upperStr = hexStr.toUpperCase(Locale.ENGLISH);
        } catch (Throwable throwable) {
            SecurityLog.error("HexUtil", "hex string toUpperCase exception : " + throwable.getMessage());
            return new byte[0];
        }
        // The length is halved with truncation, so an odd-length string silently drops its last
        // character.
        byte[] result = new byte[upperStr.length() / 2];
        try {
            byte[] strBytes = upperStr.getBytes("UTF-8");
            for (int i = 0; i < result.length; i++) {
                byte highNibble;
                int pos = i * 2;
                // Each character is parsed as one hex digit and shifted into the upper four bits.
                // For "1F" this gives 0x10, and XOR with 0xF then yields 0x1F.
                highNibble = (byte) (Byte.decode("0x" + new String(new byte[]{strBytes[pos]}, "UTF-8")).byteValue() << 4);
                result[i] = (byte) (highNibble ^ Byte.decode("0x" + new String(new byte[]{strBytes[pos + 1]}, "UTF-8")).byteValue());
            }
        } catch (UnsupportedEncodingException | NumberFormatException e) {
            // A non-hex character makes Byte.decode throw, so the whole result becomes empty
            // rather than partly filled.
            SecurityLog.error("HexUtil", "hex string 2 byte array exception : " + e.getMessage());
            return new byte[0];
        }
        return result;
    }
}
