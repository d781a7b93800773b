/*
 * Metadata decoder that reads application information sections. Each application entry that
 * carries both a URL base and a URL extension becomes an AppInfoTable holding its control code and
 * the joined URL. decode filters on the first byte and hands parseAit a bit reader over the whole
 * buffer. parseAit walks the section header, then each entry, then each entry's descriptors, and
 * resets the position to every recorded end so that bad lengths do not shift later reads.
 */
package metadata;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataInputBuffer;
import com.google.android.exoplayer2.metadata.SimpleMetadataDecoder;
import com.google.android.exoplayer2.metadata.dvbsi.AppInfoTable;
import com.google.android.exoplayer2.util.ParsableBitArray;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public final class AitDecoder extends SimpleMetadataDecoder {

    /**
     * Parses one application information section into its application entries. It returns null
     * when no entry has both a URL base and a URL extension.
     */
    @Nullable
    private static Metadata parseAit(ParsableBitArray buffer) {
        // The reader starts at the table id byte, so these 12 bits are that byte plus 4 more bits.
        // The 12-bit length that follows ends at byte 3.
        buffer.skipBits(12);
        int sectionLength = buffer.readBits(12);

        // End of the entries, excluding the trailing 4 bytes.
        int endOfSection = buffer.getBytePosition() + sectionLength - 4;
        // After the 44 skipped bits, a 12-bit count gives the bytes to skip, and then 16 bits are
        // skipped unread. Entries are bounded by endOfSection instead: with sectionLength 100,
        // endOfSection is 3 + 100 - 4 = 99.
        buffer.skipBits(44);
        buffer.skipBytes(buffer.readBits(12));
        buffer.skipBits(16);
        ArrayList<AppInfoTable> appInfoTables = new ArrayList<>();
        // Reads entries until the end computed above. Each entry carries its own length, and its
        // descriptors are read up to that length.
        while (buffer.getBytePosition() < endOfSection) {
            // Each entry has 48 skipped bits, an 8-bit control code, 4 skipped bits and a 12-bit
            // length. If that length ends at byte 20 and holds 30, entryEnd is 50.
            buffer.skipBits(48);
            int controlCode = buffer.readBits(8);
            buffer.skipBits(4);
            int length = buffer.readBits(12);
            int entryEnd = buffer.getBytePosition() + length;
            String urlExtension = null;
            String urlBase = null;
            while (buffer.getBytePosition() < entryEnd) {
                int descriptorTag = buffer.readBits(8);
                int descriptorLength = buffer.readBits(8);
                int descriptorEnd = buffer.getBytePosition() + descriptorLength;
                if (descriptorTag == 0x02) {
                    int protocolId = buffer.readBits(16);
                    buffer.skipBits(8);
                    // Other protocol ids leave urlBase unchanged, and the setPosition below skips
                    // their bytes.
                    if (protocolId == 0x03) {
                        // A transport protocol descriptor may hold several URL records. The last
                        // URL base read is kept, and each record's URL extensions are skipped.
                        while (buffer.getBytePosition() < descriptorEnd) {
                            urlBase = buffer.readBytesAsString(buffer.readBits(8), StandardCharsets.US_ASCII);
                            int extensionCount = buffer.readBits(8);
                            for (int i = 0; i < extensionCount; i++) {
                                buffer.skipBytes(buffer.readBits(8));
                            }
                        }
                    }
                } else if (descriptorTag == 0x15) {
                    // The whole payload is the extension. A later tag 0x15 descriptor in the same
                    // entry replaces an earlier one.
                    urlExtension = buffer.readBytesAsString(descriptorLength, StandardCharsets.US_ASCII);
                }
                // Every descriptor ends at descriptorEnd whatever its branch read, so unknown tags
                // and partly read descriptors do not shift the next descriptor.
                buffer.setPosition(8 * descriptorEnd);
            }
            // This also pulls the reader back when a descriptor's declared length ran past the end
            // of the entry.
            buffer.setPosition(8 * entryEnd);
            // Only entries with both a URL base and a URL extension become an application. The
            // base is placed in front of the extension.
            if (urlBase != null && urlExtension != null) {
                // A base "a/" and an extension "b" give the URL "a/b".
                appInfoTables.add(new AppInfoTable(controlCode, urlBase + urlExtension));
            }
        }
        // Returns null when no entry had both parts.
        return !appInfoTables.isEmpty() ? new Metadata(appInfoTables) : null;
    }

    /**
     * Only sections whose table id (first byte) is 0x74 are parsed; any other section yields null.
     */
    @Nullable
    @Override
    protected Metadata decode(MetadataInputBuffer inputBuffer, ByteBuffer byteBuffer) {
        byte firstByte = byteBuffer.get();
        if (firstByte == 0x74) {
            // The reader is built from the backing array's start up to the limit, so the byte just
            // read by get() is included. ByteBuffer.array() throws for buffers without an
            // accessible array.
            ParsableBitArray data = new ParsableBitArray(byteBuffer.array(), byteBuffer.limit());
            return parseAit(data);
        }
        return null;
    }
}
