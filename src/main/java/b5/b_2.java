package b5;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataInputBuffer;
import com.google.android.exoplayer2.metadata.SimpleMetadataDecoder;
import com.google.android.exoplayer2.metadata.dvbsi.AppInfoTable;
import com.google.android.exoplayer2.util.ParsableBitArray;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public final class b_2 extends SimpleMetadataDecoder {

    /**
     * Parses one cue sample into a cue list. It returns null when no entry has both a typeface box
     * and a text box.
     */
    @Nullable
    private static Metadata c(ParsableBitArray buffer) {
        buffer.skipBits(12);
        int textLength = buffer.readBits(12);

        // End of the entries, excluding the trailing 4 bytes.
        int position = buffer.getBytePosition() + textLength - 4;
        buffer.skipBits(44);
        buffer.skipBytes(buffer.readBits(12));
        buffer.skipBits(16);
        ArrayList cues = new ArrayList<>();
        // Reads entries until the end computed above. Each entry carries its own length, and its
        // boxes are read up to that length.
        while (buffer.getBytePosition() < position) {
            buffer.skipBits(48);
            int cueId = buffer.readBits(8);
            buffer.skipBits(4);
            int length = buffer.readBits(12);
            int nextPointer = buffer.getBytePosition() + length;
            String text = null;
            String typeface = null;
            while (buffer.getBytePosition() < nextPointer) {
                int type = buffer.readBits(8);
                int boxLength = buffer.readBits(8);
                int boxEnd = buffer.getBytePosition() + boxLength;
                if (type == 0x02) {
                    int innerType = buffer.readBits(16);
                    buffer.skipBits(8);
                    if (innerType == 0x03) {
                        // A typeface box may hold several typeface records. The last one read is
                        // kept, and each record's trailing fields are skipped.
                        while (buffer.getBytePosition() < boxEnd) {
                            typeface = buffer.readBytesAsString(buffer.readBits(8), StandardCharsets.US_ASCII);
                            int fontCount = buffer.readBits(8);
                            for (int i = 0; i < fontCount; i++) {
                                buffer.skipBytes(buffer.readBits(8));
                            }
                        }
                    }
                } else if (type == 0x15) {
                    text = buffer.readBytesAsString(boxLength, StandardCharsets.US_ASCII);
                }
                // Every box ends at boxEnd whatever its branch read, so unknown types and partly
                // read boxes do not shift the next box.
                buffer.setPosition(8 * boxEnd);
            }
            buffer.setPosition(8 * nextPointer);
            // Only entries with both boxes become a cue. The typeface is placed in front of the
            // text.
            if (typeface != null && text != null) {
                cues.add(new AppInfoTable(cueId, typeface + text));
            }
        }
        return !cues.isEmpty() ? new Metadata(cues) : null;
    }

    /**
     * Only buffers whose first byte is 0x74 are parsed; any other sample yields null.
     */
    @Nullable
    @Override
    protected Metadata decode(MetadataInputBuffer subtitleInputBuffer, ByteBuffer byteBuffer) {
        byte firstByte = byteBuffer.get();
        if (firstByte == 0x74) {
            // The reader is built from the backing array's start up to the limit, so the byte just
            // read by get() is included. ByteBuffer.array() throws for buffers without an
            // accessible array.
            ParsableBitArray data = new ParsableBitArray(byteBuffer.array(), byteBuffer.limit());
            return c(data);
        }
        return null;
    }
}
