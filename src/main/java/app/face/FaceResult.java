package app.face;

import android.graphics.Bitmap;

/**
 * Plain holder of one face outcome; every field is public and set without checks.
 */
public class FaceResult {
    public float score;
    public FaceType faceType;
    public float blur;
    public float yaw;
    public float pitch;
    public float roll;
    public byte[] imageData;
    public Bitmap faceImage;
}
