package app.transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import options.Options;

import resource.Resource;

public final class DrawableTranscoder implements ResourceTranscoder<Drawable, byte[]> {
  private final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
  private final ResourceTranscoder<GifDrawable, byte[]> gifTranscoder;
  private final pool.BitmapPool bitmapPool;

  public DrawableTranscoder(
      @NonNull pool.BitmapPool bitmapPool,
      @NonNull ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder,
      @NonNull ResourceTranscoder<GifDrawable, byte[]> gifTranscoder) {
    this.bitmapPool = bitmapPool;
    this.bitmapTranscoder = bitmapTranscoder;
    this.gifTranscoder = gifTranscoder;
  }

  @Nullable
  @Override
  public Resource<byte[]> transcode(@NonNull Resource<Drawable> toTranscode, @NonNull Options options) {
    // The result type depends only on the runtime class of the drawable.
    Drawable drawable = toTranscode.get();
    if (drawable instanceof BitmapDrawable) {
      Resource<Bitmap> bitmapResource =
          bitmap.BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), bitmapPool);
      return bitmapTranscoder.transcode(bitmapResource, options);
    } else if (drawable instanceof GifDrawable) {
      // The unchecked cast is sound only because of the instanceof check just above.
      return gifTranscoder.transcode(asGifResource(toTranscode), options);
    } else {
      // Other drawable types are not supported
      return null;
    }
  }

  @NonNull
  @SuppressWarnings("unchecked")
  private static Resource<GifDrawable> asGifResource(@NonNull Resource<Drawable> toTranscode) {
    return (Resource<GifDrawable>) (Resource<?>) toTranscode;
  }
}
