/*
 * The loading calls the SDK's views use: by drawable id or URL, still or animated, blurred by a
 * given radius, or only fetched into the cache.
 */
package com.meltara.speech.voicereadsdk.component.image;

import android.content.Context;
import android.widget.ImageView;

/**
 * Image loading for the SDK's pages; ImageLoader hands out the instance.
 */
public interface IVoiceImageLoad {

    void loadImage(Context context, int id, ImageView view);

    void loadImage(Context context, String url, ImageView view);

    void loadGifImage(Context context, int id, ImageView imageView);

    void loadGifImage(Context context, String url, ImageView imageView);

    void loadBlurImage(Context context, String url, float blurRadius, ImageView imageView);

    /**
     * Loads the image into the cache only.
     */
    void loadImage(Context context, String url);
}
