/*
 * Non-instantiable helper that hands hex encoding to HexUtil.bytesToHex.
 */
package app.resource;

import app.security.util.HexUtil;

final class ByteEncoder {

    private ByteEncoder() {
    }

    /** Lowercase hex, two digits a byte. */
    static String encode(byte[] bytes) {
        return HexUtil.bytesToHex(bytes);
    }
}
