package b5;

import a5.g_2;

import androidx.annotation.Nullable;

import g6.a0_2;

import j6.d_2;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class b_2 extends g_2 {

    /**
     * Parses one cue sample into a cue list. It returns null when no entry has both a typeface box
     * and a text box.
     */
    @Nullable
    private static a5.a_2 c(a0_2 buffer) {
        buffer.r(12);
        int textLength = buffer.h(12);

        // End of the entries, excluding the trailing 4 bytes.
        int position = buffer.d() + textLength - 4;
        buffer.r(44);
        buffer.s(buffer.h(12));
        buffer.r(16);
        ArrayList cues = new ArrayList<>();
        // Reads entries until the end computed above. Each entry carries its own length, and its
        // boxes are read up to that length.
        while (buffer.d() < position) {
            buffer.r(48);
            int cueId = buffer.h(8);
            buffer.r(4);
            int length = buffer.h(12);
            int nextPointer = buffer.d() + length;
            String text = null;
            String typeface = null;
            while (buffer.d() < nextPointer) {
                int type = buffer.h(8);
                int boxLength = buffer.h(8);
                int boxEnd = buffer.d() + boxLength;
                if (type == 0x02) {
                    int innerType = buffer.h(16);
                    buffer.r(8);
                    if (innerType == 0x03) {
                        // A typeface box may hold several typeface records. The last one read is
                        // kept, and each record's trailing fields are skipped.
                        while (buffer.d() < boxEnd) {
                            typeface = buffer.l(buffer.h(8), d_2.a);
                            int fontCount = buffer.h(8);
                            for (int i = 0; i < fontCount; i++) {
                                buffer.s(buffer.h(8));
                            }
                        }
                    }
                } else if (type == 0x15) {
                    text = buffer.l(boxLength, d_2.a);
                }
                // Every box ends at boxEnd whatever its branch read, so unknown types and partly
                // read boxes do not shift the next box.
                buffer.p(8 * boxEnd);
            }
            buffer.p(8 * nextPointer);
            // Only entries with both boxes become a cue. The typeface is placed in front of the
            // text.
            if (typeface != null && text != null) {
                cues.add(new a_2(cueId, typeface + text));
            }
        }
        return !cues.isEmpty() ? new a5.a_2(cues) : null;
    }

    /**
     * Only buffers whose first byte is 0x74 are parsed; any other sample yields null.
     */
    @Nullable
    @Override
    protected a5.a_2 b(a5.d_2 subtitleInputBuffer, ByteBuffer byteBuffer) {
        byte firstByte = byteBuffer.get();
        if (firstByte == 0x74) {
            // The reader is built from the backing array's start up to the limit, so the byte just
            // read by get() is included. ByteBuffer.array() throws for buffers without an
            // accessible array.
            a0_2 data = new a0_2(byteBuffer.array(), byteBuffer.limit());
            return c(data);
        }
        return null;
    }
}
