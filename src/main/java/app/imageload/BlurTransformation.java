/*
 * Blurs images for Glide: the bitmap is first center-cropped to the requested size by the parent
 * CenterCrop, then shrunk to 15% and blurred on RenderScript's intrinsic blur. Each transform call
 * builds its own RenderScript context and frees it before returning, so no native state is shared
 * between calls.
 */
package app.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.security.MessageDigest;


public class BlurTransformation extends CenterCrop {

    public Context appContext;
    public final float radius;

    public BlurTransformation(Context context, float radius) {
        this.appContext = context.getApplicationContext();
        this.radius = radius;
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The crop runs first, so the 15% downscale below keeps the target aspect ratio; for
        // example, a 400x300 request yields a 60x45 bitmap.
        toTransform = super.transform(pool, toTransform, outWidth, outHeight);
        int scaledWidth = (int) (outWidth * 0.15d);
        int scaledHeight = (int) (outHeight * 0.15d);
        Bitmap inputBitmap = Bitmap.createScaledBitmap(toTransform, scaledWidth, scaledHeight, false);
        // The copy has the scaled bitmap's size and config, so it can receive the blur output.
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);
        RenderScript renderScript = RenderScript.create(appContext);
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        Allocation inAllocation = Allocation.createFromBitmap(renderScript, inputBitmap);
        Allocation outAllocation = Allocation.createFromBitmap(renderScript, outputBitmap);
        // ScriptIntrinsicBlur accepts only radii above 0 and up to 25, so the radius given to the
        // constructor must fall in that range.
        script.setRadius(radius);
        script.setInput(inAllocation);
        script.forEach(outAllocation);
        outAllocation.copyTo(outputBitmap);
        // The allocations are freed before the script and the RenderScript context that created
        // them, and the returned bitmap stays at the scaled size, not outWidth by outHeight.
        inAllocation.destroy();
        outAllocation.destroy();
        script.destroy();
        renderScript.destroy();
        return outputBitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
