package app.security.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HexUtilTest {

    @Test
    public void hexRoundTripsAndRejectsNonHex() {
        byte[] bytes = {0x0a, (byte) 0xff, 0x7f, 0};
        assertEquals("0aff7f00", HexUtil.bytesToHex(bytes));
        assertArrayEquals(bytes, HexUtil.hexToBytes("0AfF7f00"));
        assertArrayEquals(new byte[] {(byte) 0xab}, HexUtil.hexToBytes("abc"));
        assertArrayEquals(new byte[0], HexUtil.hexToBytes("zz"));
    }
}
