/*
 * Checks HexUtil's conversions in both directions, and that the file MD5 helpers in app.util
 * produce full 32-digit hex.
 */
package app.security.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.util.FileUtils;
import app.util.Md5Utils;

@RunWith(RobolectricTestRunner.class)
public class HexUtilTest {

    @Test
    public void hexRoundTripsAndRejectsNonHex() {
        byte[] bytes = {0x0a, (byte) 0xff, 0x7f, 0};
        // Output is lower case with two digits per byte, so 0x0a keeps its leading zero.
        assertEquals("0aff7f00", HexUtil.bytesToHex(bytes));
        // Mixed-case input parses.
        assertArrayEquals(bytes, HexUtil.hexToBytes("0AfF7f00"));
        // With an odd length the trailing c is dropped, leaving the single byte 0xab.
        assertArrayEquals(new byte[] {(byte) 0xab}, HexUtil.hexToBytes("abc"));
        // Non-hex input gives an empty array rather than an exception.
        assertArrayEquals(new byte[0], HexUtil.hexToBytes("zz"));
    }

    @Test
    public void fileMd5KeepsItsLeadingZero() throws Exception {
        File file = File.createTempFile("md5", ".txt");
        FileUtils.writeStringToFile(file, "a27", false);
        // This digest starts with 0, which a conversion that drops leading zeros would lose,
        // leaving only 31 digits.
        assertEquals("07ae153a4f9e087201edbdd5a4c12d5e", Md5Utils.computeFileMd5(file));
        // Reading by path gives the same digest as hashing the string itself.
        assertEquals(Md5Utils.md5String("a27"), Md5Utils.fileMd5ByPath(file.getPath()));
        file.delete();
    }
}
