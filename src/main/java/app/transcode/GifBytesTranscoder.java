/*
 * Glide transcoder that returns a GIF drawable's underlying encoded data as a byte array resource.
 */
package app.transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.util.ByteBufferUtil;

import java.nio.ByteBuffer;

public class GifBytesTranscoder implements ResourceTranscoder<GifDrawable, byte[]>  {

  @Nullable
  @Override
  public Resource<byte[]> transcode(@NonNull Resource<GifDrawable> gifResource, @NonNull Options options) {
    GifDrawable gifData = gifResource.get();
    // The buffer comes from the GifDrawable itself, so the output is its source bytes rather than
    // a re-encoding of its frames.
    ByteBuffer byteBuffer = gifData.getBuffer();
    // ByteBufferUtil.toBytes turns the buffer into a byte array, which the new BytesResource
    // holds.
    return new BytesResource(ByteBufferUtil.toBytes(byteBuffer));
  }
}
