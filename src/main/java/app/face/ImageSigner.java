/*
 * Builds signed JPEGs and encrypted data packets. signImage compresses a bitmap and embeds an
 * encrypted, Base64-encoded description as a software comment through the native library. It then
 * hashes the image around that comment and writes the hash back into the same comment bytes.
 * buildPacket frames raw bytes with markers, AES-encrypts them with a key derived from a salt and
 * hint, and prepends a header and the reversed salt. Both public methods catch every exception and
 * return null.
 */
package app.face;

import android.graphics.Bitmap;
import android.util.Base64;

import com.dravelin.live.vl.sdk.THIDLiveDetectLibrary;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据基础图像生成带有数字签名的图像
 * 使用THIDLiveDetectLibrary中的put_software_comment
 * 生成图像数字签名
 */
public class ImageSigner {

    /*
     *返回sub在src中第一次出现的索引,未找到时返回-1
     */
    private static int indexOfBytes(byte[] src, byte[] sub) {
        // 定位在匹配索引
        int srcPos = 0;
        int subPos = 0;
        // 扫描缓冲区
        int offset = 0;
        // 在源文件中所有的搜索
        while (srcPos < src.length - sub.length) {
            // 当第一子匹配,跟踪
            subPos = 0;
            // offset records the start of the candidate match; subPos counts how many bytes of sub
            // matched from srcPos.
            while (subPos < sub.length && src[srcPos + subPos] == sub[subPos]) {
                offset = srcPos;
                subPos ++;
            }
            // 完整匹配时返回该索引
            if (subPos == sub.length) {
                return offset;
            }
            srcPos++;
        }
        return -1;
    }

    /*
     *颠倒了字符串
     */
    private static String reverseString(String source) {
        return new StringBuilder(source).reverse().toString();
    }

    /*
     *返回加上时间戳的图像描述
     */
    private static String withTimestamp(JSONObject obj) throws JSONException {
        // put changes the caller's JSONObject too, so the time field stays on curImageExtra after
        // signing.
        obj.put("time", currentTimestamp());
        return obj.toString();
    }

    /*
     *获取当前时间戳的sha - 256
     */
    private static byte[] timestampDigest() {
        // Allocated up front so the method still returns 32 bytes if hashing fails.
        byte[] digest = new byte[32];
        try {
            byte[] bytData = currentTimestamp().getBytes(StandardCharsets.UTF_8);
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(bytData);
            digest = md.digest();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return digest;
    }

    /*
     *将注释写入JPEG图像
     */
    private static byte[] embedComment(Bitmap image, String comment) throws IOException {
        ByteArrayOutputStream baosImageBuffer = new ByteArrayOutputStream();
        // Compressed as JPEG at quality 80; the comment is added to these bytes, not to the
        // bitmap.
        image.compress(Bitmap.CompressFormat.JPEG, 80, baosImageBuffer);
        byte[] baImage = baosImageBuffer.toByteArray();
        baosImageBuffer.close();

        PointerByReference ptrOut = new PointerByReference();
        IntByReference outLen = new IntByReference(0);
        THIDLiveDetectLibrary.INSTANCE.put_software_comment(
                baImage, baImage.length, comment, comment.length(), ptrOut, outLen
        );
        // The native call allocates the output; it is copied into a Java array, then freed with
        // Native.free, and the pointer is set to 0.
        byte[] buf = ptrOut.getValue().getByteArray(0, outLen.getValue());
        Native.free(Pointer.nativeValue(ptrOut.getValue()));
        Pointer.nativeValue(ptrOut.getValue(), 0);
        return buf;
    }

    /**
     * 生成图像数字签名
     *
     * @param image 源图像数据
     * @param curImageExtra 当前图像中额外的描述信息
     * @return 包含数字签名的图像数据
     */
    public static byte[] signImage(Bitmap image, JSONObject curImageExtra) {
        try {
            String header = String.format("IVL-%s;", curImageExtra.getString("sdkVer"));
            String info = withTimestamp(curImageExtra);
            Pointer pKey1 = new Memory(64);
            // The native library fills up to 64 bytes with Base64 text and returns its length. Key
            // type 2 becomes the AES key and key type 1 the IV below.
            int nKeyLen = THIDLiveDetectLibrary.INSTANCE.dequeueKeyType(pKey1, 1);
            final byte[] baKey1 = Base64.decode(pKey1.getByteArray(0, nKeyLen), Base64.NO_WRAP);
            Pointer pKey2 = new Memory(64);
            nKeyLen = THIDLiveDetectLibrary.INSTANCE.dequeueKeyType(pKey2, 2);
            final byte[] baKey2 = Base64.decode(pKey2.getByteArray(0, nKeyLen), Base64.NO_WRAP);
            final byte[] encryptedExtra = aesEncrypt(
                    info.getBytes(StandardCharsets.UTF_8),
                    baKey2, baKey1);
            // The first 32 bytes hold the timestamp digest for now and are replaced later by the
            // image digest. The placeholder keeps the Base64 text at its final length. For example
            // 48 encrypted bytes give an 80-byte buffer and 108 Base64 characters.
            final byte[] buffer = new byte[32 + encryptedExtra.length];
            System.arraycopy(timestampDigest(), 0, buffer, 0, 32);
            System.arraycopy(encryptedExtra, 0, buffer, 32, encryptedExtra.length);
            String content = header + Base64.encodeToString(buffer, Base64.NO_WRAP);
            byte[] withCommentImage = embedComment(image, content);
            byte[] contentBytes = content.getBytes(StandardCharsets.UTF_8);
            // Finds where the comment text sits in the output JPEG so the bytes before and after
            // it can be hashed without it.
            final int commentIndex = indexOfBytes(withCommentImage, contentBytes);
            final byte[] afterCommentIndex = new byte[withCommentImage.length - commentIndex - contentBytes.length];
            System.arraycopy(withCommentImage, commentIndex + contentBytes.length, afterCommentIndex, 0, afterCommentIndex.length);
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // The digest covers the image bytes before the comment, the bytes after it, and the
            // plain JSON text, in that order.
            md.update(withCommentImage, 0, commentIndex);
            md.update(afterCommentIndex);
            md.update(info.getBytes(StandardCharsets.UTF_8));
            byte[] digest = md.digest();
            System.arraycopy(digest, 0, buffer, 0, 32);
            String newContent = header + Base64.encodeToString(buffer, Base64.NO_WRAP);
            // The new text overwrites the old in place. Buffer length and header are unchanged, so
            // the Base64 and the whole string have the same byte length and the JPEG size does not
            // change.
            System.arraycopy(newContent.getBytes(StandardCharsets.UTF_8), 0, withCommentImage, commentIndex, contentBytes.length);
            return withCommentImage;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static byte[] sha256(byte[] in) {
        byte[] out = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            out = md.digest(in);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return out;
    }

    /**
     * 创建包含信息的加密数据
     *
     * @param rawData 原始数据
     * @param keyHint 密钥提示
     * @param salt 盐值
     * @return 包含加密数据的buffer
     */
    public static byte[] buildPacket(byte[] rawData, String keyHint, String salt) {
        byte[] packet = null;
        try {
            final String headTail = "IVS";
            final byte[] header = headTail.getBytes(StandardCharsets.UTF_8);
            final byte[] tail = reverseString(headTail).getBytes(StandardCharsets.UTF_8);
            // Wraps the data as "IVS" + rawData + "SVI" before encryption. For example 10 raw
            // bytes give 16 bytes here.
            final byte[] unpacked = new byte[rawData.length + header.length + tail.length];
            System.arraycopy(header, 0, unpacked, 0, header.length);
            System.arraycopy(rawData, 0, unpacked, header.length, rawData.length);
            System.arraycopy(tail, 0, unpacked, header.length + rawData.length, tail.length);
            final byte[] packed = aesEncrypt(
                    unpacked,
                    sha256((salt + keyHint).getBytes(StandardCharsets.UTF_8)),
                    salt.getBytes(StandardCharsets.UTF_8)
            );
            final byte[] version = new byte[] { 1 };
            final byte[] reversedSalt = reverseString(salt).getBytes(StandardCharsets.UTF_8);
            // 反转后的盐值固定占16字节
            packet = new byte[header.length + version.length + 16 + packed.length];
            System.arraycopy(header, 0, packet, 0, header.length);
            System.arraycopy(version, 0, packet, header.length, version.length);
            System.arraycopy(reversedSalt, 0, packet, header.length + version.length, 16);
            System.arraycopy(packed, 0, packet, header.length + version.length + 16, packed.length);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return packet;
    }

    /*
     *CBC模式PKCS5Padding AES加密
     */
    private static byte[] aesEncrypt(byte[] raw, byte[] key, byte[] iv)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final IvParameterSpec ivSpec = new IvParameterSpec(iv);
        final SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        final Cipher c = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        c.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        return c.doFinal(raw);
    }

    /*
     *获得当前东八区时间戳
     */
    private static String currentTimestamp() {
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Fixed to GMT+08 and Locale.US, so the string, and any digest of it, does not depend on
        // device time zone or locale.
        sdfDate.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        return sdfDate.format(new Date());
    }
}
