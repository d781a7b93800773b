// Stand-in for the face-liveness engine, a native library reached through JNA that cannot be had
// here. Its image functions do their work in Java (NV21 flip, rotate and convert to RGB, the JPEG
// comment insert into memory that Native.free releases, random keys). liveInit is the engine's
// licence and expiry check: this stand-in holds no licence, so it always answers THID_LIC_ERROR,
// and the detection calls, which need a successful init, answer THID_NEED_INIT.
package com.dravelin.live.vl.sdk;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

public interface THIDLiveDetectLibrary extends Library {
    THIDLiveDetectLibrary INSTANCE = new Engine();

    void setLiveConfig(String key, String value);

    /** 0 = ok, 1 key error, 2 licence expired, 3 licence error, 4 model error, 5 init needed */
    int liveInit(String dataDir, String licKey, String customKey);

    void getRandomKey(byte[] buf, int len);

    void liveReset();

    void liveDestroy();

    void liveDetectSingle(byte[] rgb, int width, int height, THIDFaceLiveResult result);

    int liveDetectFrame(byte[] rgb, int width, int height, int actionCode, int stable, THIDFaceLiveResult result);

    void setFlashColor(int color);

    void yuv420spFlip(byte[] nv21, int width, int height);

    void yuv420spRotate(byte[] nv21, int width, int height, int rotation, int mirror);

    void yuv420sp2rgb(byte[] nv21, byte[] rgb, int width, int height);

    void put_software_comment(byte[] jpeg, int jpegLen, String comment, int commentLen, PointerByReference out, IntByReference outLen);

    /** Writes a Base64 key into buf (type 1: a 16-byte IV, type 2: a 32-byte AES key), returns its length. */
    int dequeueKeyType(Pointer buf, int type);

    class Engine implements THIDLiveDetectLibrary {
        private static final int LIC_ERROR = 3;
        private static final int NEED_INIT = 5;
        private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        private final SecureRandom random = new SecureRandom();

        @Override
        public void setLiveConfig(String key, String value) {
        }

        @Override
        public int liveInit(String dataDir, String licKey, String customKey) {
            return LIC_ERROR;
        }

        @Override
        public void getRandomKey(byte[] buf, int len) {
            for (int i = 0; i < len; i++) {
                buf[i] = (byte) KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length()));
            }
        }

        @Override
        public void liveReset() {
        }

        @Override
        public void liveDestroy() {
        }

        @Override
        public void liveDetectSingle(byte[] rgb, int width, int height, THIDFaceLiveResult result) {
        }

        @Override
        public int liveDetectFrame(byte[] rgb, int width, int height, int actionCode, int stable, THIDFaceLiveResult result) {
            return NEED_INIT;
        }

        @Override
        public void setFlashColor(int color) {
        }

        /** 180° in place: the luma plane and the VU pairs in reverse order. */
        @Override
        public void yuv420spFlip(byte[] nv21, int width, int height) {
            int size = width * height;
            for (int i = 0, j = size - 1; i < j; i++, j--) {
                byte t = nv21[i];
                nv21[i] = nv21[j];
                nv21[j] = t;
            }
            for (int i = size, j = size + size / 2 - 2; i < j; i += 2, j -= 2) {
                for (int k = 0; k < 2; k++) {
                    byte t = nv21[i + k];
                    nv21[i + k] = nv21[j + k];
                    nv21[j + k] = t;
                }
            }
        }

        /** Clockwise by 90 or 270 in place, then mirrored left to right if asked: height wide, width tall. */
        @Override
        public void yuv420spRotate(byte[] nv21, int width, int height, int rotation, int mirror) {
            int size = width * height;
            byte[] src = nv21.clone();
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    nv21[turn(x, y, width, height, rotation, mirror)] = src[y * width + x];
                }
            }
            for (int y = 0; y < height / 2; y++) {
                for (int x = 0; x < width / 2; x++) {
                    int to = size + 2 * turn(x, y, width / 2, height / 2, rotation, mirror);
                    int from = size + 2 * (y * (width / 2) + x);
                    nv21[to] = src[from];
                    nv21[to + 1] = src[from + 1];
                }
            }
        }

        private static int turn(int x, int y, int width, int height, int rotation, int mirror) {
            int nx = rotation == 90 ? height - 1 - y : y;
            int ny = rotation == 90 ? x : width - 1 - x;
            if (mirror != 0) {
                nx = height - 1 - nx;
            }
            return ny * height + nx;
        }

        /** BT.601 video range to R, G, B bytes. */
        @Override
        public void yuv420sp2rgb(byte[] nv21, byte[] rgb, int width, int height) {
            int size = width * height;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int c = size + (y / 2) * width + (x / 2) * 2;
                    int l = Math.max((nv21[y * width + x] & 0xFF) - 16, 0) * 1192;
                    int v = (nv21[c] & 0xFF) - 128;
                    int u = (nv21[c + 1] & 0xFF) - 128;
                    int o = (y * width + x) * 3;
                    rgb[o] = clamp((l + 1634 * v) >> 10);
                    rgb[o + 1] = clamp((l - 833 * v - 400 * u) >> 10);
                    rgb[o + 2] = clamp((l + 2066 * u) >> 10);
                }
            }
        }

        private static byte clamp(int value) {
            return (byte) Math.min(255, Math.max(0, value));
        }

        /** A COM segment (FF FE, length, text) right after the JPEG's SOI, in malloc'ed memory. */
        @Override
        public void put_software_comment(byte[] jpeg, int jpegLen, String comment, int commentLen, PointerByReference out, IntByReference outLen) {
            byte[] text = comment.getBytes(StandardCharsets.UTF_8);
            int n = Math.min(commentLen, text.length);
            int at = Math.min(2, jpegLen);
            int total = jpegLen + 4 + n;
            Pointer p = new Pointer(Native.malloc(total));
            p.write(0, jpeg, 0, at);
            p.write(at, new byte[]{(byte) 0xFF, (byte) 0xFE, (byte) ((n + 2) >> 8), (byte) (n + 2)}, 0, 4);
            p.write(at + 4, text, 0, n);
            p.write(at + 4 + n, jpeg, at, jpegLen - at);
            out.setValue(p);
            outLen.setValue(total);
        }

        @Override
        public int dequeueKeyType(Pointer buf, int type) {
            byte[] key = new byte[type == 1 ? 16 : 32];
            random.nextBytes(key);
            byte[] text = Base64.getEncoder().encode(key);
            buf.write(0, text, 0, text.length);
            return text.length;
        }
    }
}
