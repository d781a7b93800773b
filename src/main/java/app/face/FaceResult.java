/*
 * Carries one detected face's score, type, blur, head angles, box, and its image as bytes and
 * bitmap, as passed to onFaceResult.
 */
package app.face;

import android.graphics.Bitmap;

public class FaceResult {
    public float score;
    public FaceType faceType;
    public float blur;
    public float yaw;
    public float pitch;
    public float roll;
    /**
     * face box in the detected frame's pixels
     */
    public float x;
    public float y;
    public float width;
    public float height;
    public byte[] imageData;
    public Bitmap faceImage;
}
