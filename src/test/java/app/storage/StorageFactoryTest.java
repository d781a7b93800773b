/*
 * Checks what StorageFactory supplies: a seekable DownloadOutput over a file, a key hasher and a
 * config limit of 3. Runs on plain JUnit, with its files in a TemporaryFolder that is removed
 * after each test.
 */
package app.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import fileoutput.DownloadOutput;

public class StorageFactoryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void outputFactoryWritesBufferedBytesAndSyncsThem() throws Exception {
        File file = folder.newFile("part.bin");
        StorageFactory factory = new StorageFactory();
        assertTrue(factory.outputFactory().supportSeek());

        DownloadOutput output = factory.outputFactory().create(file);
        // Sizes the file to 8 bytes. Bytes not yet written read back as zeros.
        output.setLength(8);
        // Writes 4 bytes from offset 1 of the array, bcde, at file position 0.
        output.write("abcdef".getBytes(StandardCharsets.US_ASCII), 1, 4);
        // After flushAndSync the bytes are on disk, so the file can be read while it is still
        // open.
        output.flushAndSync();
        assertArrayEquals("bcde\0\0\0\0".getBytes(StandardCharsets.US_ASCII), Files.readAllBytes(file.toPath()));
        // Seeks past the zeros to position 6 and writes xy into the last two bytes; close writes
        // them out.
        output.seek(6);
        output.write(new byte[] {'x', 'y'}, 0, 2);
        output.close();
        assertArrayEquals("bcde\0\0xy".getBytes(StandardCharsets.US_ASCII), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void keyIsTheHashOfTheMd5OfUrlAndPath() throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5")
                .digest("http://host/fppath/f@dir".getBytes(StandardCharsets.UTF_8));
        // %032x keeps the MD5 hex at 32 digits, leading zeros included.
        String hex = String.format("%032x", new BigInteger(1, md5));
        StorageFactory factory = new StorageFactory();

        // With the flag true, the key is the String hashCode of that hex; with the flag false it
        // comes out different.
        assertEquals(hex.hashCode(), factory.keyHasher().hashKey("http://host/f", "path/f", true));
        assertNotEquals(hex.hashCode(), factory.keyHasher().hashKey("http://host/f", "path/f", false));
        assertEquals(3, factory.configLimit());
    }
}
