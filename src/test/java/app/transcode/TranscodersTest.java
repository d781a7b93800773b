/*
 * Checks two Glide transcoders. BitmapDrawableTranscoder wraps a bitmap resource in a
 * BitmapDrawable, and DrawableTranscoder turns a drawable into encoded bytes through either a
 * bitmap or a GIF transcoder. Native graphics mode lets those bytes be decoded back to real
 * dimensions.
 */
package app.transcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.transcode.BitmapBytesTranscoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TranscodersTest {

    @Test
    public void transcodesBitmapsToDrawablesAndDrawablesToBytes() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        Bitmap bitmap = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Glide's pool that stores nothing, so every get makes a new bitmap.
        BitmapPoolAdapter pool = new BitmapPoolAdapter();

        BitmapDrawable drawable = new BitmapDrawableTranscoder(resources)
                .transcode(BitmapResource.obtain(bitmap, pool), new Options()).get();
        // The drawable holds the same bitmap instance, not a copy.
        assertSame(bitmap, drawable.getBitmap());

        // The bitmap and GIF transcoders are the two paths. For a BitmapDrawable, the bytes decode
        // back to the 6x4 image.
        DrawableTranscoder toBytes = new DrawableTranscoder(pool, new BitmapBytesTranscoder(), new GifBytesTranscoder());
        byte[] bytes = toBytes.transcode(new SimpleResource<Drawable>(drawable), new Options()).get();
        Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(6, decoded.getWidth());
        assertEquals(4, decoded.getHeight());

        // A ColorDrawable fits neither path, so transcode returns null rather than a resource.
        assertNull(toBytes.transcode(new SimpleResource<Drawable>(new ColorDrawable(Color.RED)), new Options()));
    }
}
