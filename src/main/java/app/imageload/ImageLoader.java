/*
 * Static entry point for image loading: calls go to one shared IVoiceImageLoad, which is a
 * VoiceImageLoader created on first use.
 */
package app.imageload;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.meltara.speech.voicereadsdk.component.image.IVoiceImageLoad;

public class ImageLoader {

    public static volatile IVoiceImageLoad instance;

    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * keeps two racing threads from each creating a loader.
     */
    public static IVoiceImageLoad getInstance() {
        if (instance == null) {
            synchronized (IVoiceImageLoad.class) {
                if (instance == null) {
                    instance = new VoiceImageLoader();
                }
            }
        }
        return instance;
    }


    /**
     * 加载 Gif
     */
    public static void loadGif(Context context, @DrawableRes int id, ImageView imageView) {

        getInstance().loadGifImage(context, id, imageView);
    }

    /**
     * 加载图片
     */
    public static void loadImage(Context context, String url, ImageView view) {
        getInstance().loadImage(context, url, view);
    }
}
