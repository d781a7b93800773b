/*
 * Holds a private copy of one camera frame with its format, size, rotation and mirror flag.
 * setFrame is synchronized on the instance so a writer and a reader locking the same object see a
 * complete frame.
 */
package app.face;

import java.io.Serializable;

public class FrameData implements Serializable {
    byte[] data;
    int width;
    int height;
    int rotation;
    boolean mirror;
    int format;

    public synchronized void setFrame(byte[] frame, int format, int width, int height, int rotation, boolean mirror){
        // Buffer size depends on format: 0 gives w*h*3/2, the YUV420 size; 1 gives w*h*3; 2 gives
        // w*h*2. For example 640x480 with format 0 needs 460800 bytes.
        if (format == 0){
            // Any other format value allocates nothing, so the previous buffer (or null on first
            // use) is what the copy below uses.
            data = new byte[width * height * 3 / 2];
        } else if (format == 1){
            data = new byte[width * height * 3];
        } else if (format == 2){
            data = new byte[width * height * 2];
        }
        // Copies so the caller may reuse frame; frame must hold at least data.length bytes.
        System.arraycopy(frame, 0, data, 0, data.length);
        this.format = format;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.mirror = mirror;
    }
}
