/*
 * Glide transcoder that turns a Drawable resource into bytes by choosing a delegate from the
 * drawable's runtime type. BitmapDrawables go to the bitmap-to-bytes transcoder, GifDrawables go
 * to the GIF-to-bytes transcoder, and any other type yields null. The pool is used only to wrap a
 * drawable's Bitmap in a resource that the bitmap transcoder can take.
 */
package app.transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public final class DrawableTranscoder implements ResourceTranscoder<Drawable, byte[]> {
  private final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
  private final ResourceTranscoder<GifDrawable, byte[]> gifTranscoder;
  private final BitmapPool bitmapPool;

  public DrawableTranscoder(
      @NonNull BitmapPool bitmapPool,
      @NonNull ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder,
      @NonNull ResourceTranscoder<GifDrawable, byte[]> gifTranscoder) {
    this.bitmapPool = bitmapPool;
    this.bitmapTranscoder = bitmapTranscoder;
    this.gifTranscoder = gifTranscoder;
  }

  @Nullable
  @Override
  public Resource<byte[]> transcode(@NonNull Resource<Drawable> toTranscode, @NonNull Options options) {
    Drawable drawable = toTranscode.get();
    if (drawable instanceof BitmapDrawable) {
      // The extracted Bitmap is wrapped in a new pool-backed resource, so the bitmap transcoder
      // receives a plain Bitmap resource.
      Resource<Bitmap> bitmapResource =
          BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), bitmapPool);
      return bitmapTranscoder.transcode(bitmapResource, options);
    } else if (drawable instanceof GifDrawable) {
      // The original resource is passed through under a new static type, so no new wrapper is made
      // for GIFs.
      return gifTranscoder.transcode(asGifResource(toTranscode), options);
    } else {
      // Other drawable types are not supported
      return null;
    }
  }

  @NonNull
  @SuppressWarnings("unchecked")
  private static Resource<GifDrawable> asGifResource(@NonNull Resource<Drawable> toTranscode) {
    // The cast goes through a wildcard because Java generics forbid casting Resource<Drawable>
    // straight to Resource<GifDrawable>. It holds only because the caller has already checked that
    // the drawable is a GifDrawable.
    return (Resource<GifDrawable>) (Resource<?>) toTranscode;
  }
}
