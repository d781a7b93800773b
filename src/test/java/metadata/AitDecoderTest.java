/*
 * Checks AitDecoder against application information sections built byte by byte. section writes a
 * header with a 12-bit section length, one application entry holding the control code and its
 * descriptor loop, and four zero CRC bytes. descriptors can add a transport protocol descriptor
 * carrying the URL base and a simple application location carrying the URL extension, with an
 * unknown descriptor between them. The decoded URL is the base followed by the extension. Another
 * table id, or an entry with no base, decodes to null.
 */
package metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataInputBuffer;
import com.google.android.exoplayer2.metadata.dvbsi.AppInfoTable;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AitDecoderTest {

    /** An application information section with one application and the given descriptors. */
    private static MetadataInputBuffer section(int tableId, int controlCode, byte[] descriptors) {
        ByteArrayOutputStream app = new ByteArrayOutputStream();
        app.write(new byte[6], 0, 6); // organisation and application ids
        app.write(controlCode);
        // The upper nibble is set, and the lower nibble carries bits 8 to 11 of the 12-bit
        // descriptor loop length; the next byte holds its low 8 bits.
        app.write(0xF0 | (descriptors.length >> 8));
        app.write(descriptors.length);
        app.write(descriptors, 0, descriptors.length);
        // The section length counts the bytes after the length field: 5 header bytes, 2
        // common-descriptor length bytes, 2 application-loop length bytes, the loop itself and the
        // 4 CRC bytes. An application entry of 20 bytes gives 9 + 20 + 4 = 33.
        int sectionLength = 9 + app.size() + 4;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tableId);
        // The length is split the same way as below: 0xB in the upper nibble, bits 8 to 11 in the
        // lower nibble, then the low byte.
        out.write(0xB0 | (sectionLength >> 8));
        out.write(sectionLength);
        out.write(new byte[5], 0, 5); // application type, version, section numbers
        out.write(0xF0); // no common descriptors
        out.write(0);
        out.write(0xF0 | (app.size() >> 8));
        out.write(app.size());
        out.write(app.toByteArray(), 0, app.size());
        out.write(new byte[4], 0, 4); // CRC
        MetadataInputBuffer buffer = new MetadataInputBuffer();
        // The decoder reads the section from the buffer's data.
        buffer.data = ByteBuffer.wrap(out.toByteArray());
        return buffer;
    }

    private static byte[] descriptors(String urlBase, String urlExtension) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (urlBase != null) {
            out.write(0x02); // transport protocol descriptor, HTTP
            // The descriptor length is 5 plus the base length: 4 fixed bytes (two-byte protocol id
            // 3, a label byte and the base length) plus the trailing URL extension count.
            out.write(5 + urlBase.length());
            out.write(new byte[] {0, 3, 0, (byte) urlBase.length()}, 0, 4);
            out.write(urlBase.getBytes(), 0, urlBase.length());
            out.write(0); // no URL extensions
        }
        // The unknown descriptor's length byte of 2 is what lets the decoder step over its two
        // payload bytes.
        out.write(0x7F); // unknown descriptor, skipped
        out.write(2);
        out.write(new byte[2], 0, 2);
        if (urlExtension != null) {
            out.write(0x15); // simple application location
            // The location descriptor's payload is the extension text alone, so its length byte is
            // the extension length.
            out.write(urlExtension.length());
            out.write(urlExtension.getBytes(), 0, urlExtension.length());
        }
        return out.toByteArray();
    }

    @Test
    public void decodesTheApplicationUrl() {
        Metadata metadata = new AitDecoder().decode(
                section(0x74, AppInfoTable.CONTROL_CODE_AUTOSTART, descriptors("http://host/", "app/index.html")));

        assertEquals(1, metadata.length());
        AppInfoTable table = (AppInfoTable) metadata.get(0);
        assertEquals(AppInfoTable.CONTROL_CODE_AUTOSTART, table.controlCode);
        assertEquals("http://host/app/index.html", table.url);
    }

    @Test
    public void givesNothingForOtherTablesOrIncompleteEntries() {
        // 0x75 is not the table id the decoder accepts, even though the entry is complete.
        assertNull(new AitDecoder().decode(section(0x75, 1, descriptors("http://host/", "a.html"))));
        // The location alone, with no transport protocol base, yields no table at all.
        assertNull(new AitDecoder().decode(section(0x74, 1, descriptors(null, "a.html"))));
    }
}
