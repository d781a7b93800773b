package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Returns null when the path is not a regular file or hashing fails. The hex string keeps leading
 * zeros, so it has the 32 characters md5Bytes gives.
 */
public class Md5Utils {
    public static String computeFileMd5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest;
        FileInputStream in = null;
        byte buffer[] = new byte[8192];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads in 8 KB chunks so large files are never held fully in memory. Only the first
            // len bytes of each read are hashed.
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            // Signum 1 makes the digest read as a positive number, so the hex never starts with a
            // minus sign; it is zero-padded to 32 characters.
            BigInteger bigInt = new BigInteger(1, digest.digest());
            return String.format("%032x", bigInt);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * md5加密
     */
    public static String md5String(String text) {
        try {
            return md5Bytes(text.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String md5Bytes(byte[] bytes) {
        // Stays empty if MD5 is unavailable, which makes the result "".
        byte[] secretBytes = new byte[0];
        try {
            secretBytes = MessageDigest.getInstance("MD5").digest(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuilder builder = new StringBuilder(secretBytes.length * 2);
        for (byte secretByte : secretBytes) {
            int item = secretByte & 0xFF;
            // Pads to two digits per byte, e.g. 0x0A becomes "0a", so the result is always 32
            // characters.
            if (item < 16) {
                builder.append("0");
            }
            builder.append(Integer.toHexString(item));
        }
        return builder.toString();
    }

    public static String fileMd5ByPath(String path) {
        String md5 = null;
        try {
            md5 = computeFileMd5(new File(path));
        } catch (Exception ignored) {
        }
        return md5;
    }

}
