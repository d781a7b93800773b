package app.face;

import java.io.Serializable;

public class FrameData implements Serializable {
    byte[] data;
    int width;
    int height;
    int rotation;
    boolean mirror;
    int format;

    public synchronized void setFrame(byte[] d, int f, int w, int h, int a, boolean m){
        // Format 0 takes 1.5 bytes per pixel, e.g. 640x480 gives 460800; format 1 takes 3 and
        // format 2 takes 2.
        if (f == 0){
            data = new byte[w * h * 3 / 2];
        } else if (f == 1){
            data = new byte[w * h * 3];
        } else if (f == 2){
            data = new byte[w * h * 2];
        }
        // Copies so the caller may reuse d; d must hold at least data.length bytes.
        System.arraycopy(d, 0, data, 0, data.length);
        format = f;
        width = w;
        height = h;
        rotation = a;
        mirror = m;
    }
}
