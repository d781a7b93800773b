/*
 * Implements IVoiceImageLoad on Glide, covering still images, GIFs, blurred images and a URL fetch
 * with no view. Every method first asks isContextAlive and silently does nothing for a null,
 * finishing or destroyed Activity context. Glide.with refuses to start a load for a destroyed
 * Activity, which is why this check guards every request. Still images are center-cropped with no
 * fade-in; the blur path routes through BlurTransformation.
 */
package app.imageload;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltara.speech.voicereadsdk.component.image.IVoiceImageLoad;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class VoiceImageLoader implements IVoiceImageLoad {

    /**
     * 判断 context 是否还有效
     */
    public final boolean isContextAlive(Context context) {
        // A null context counts as not alive, so callers never reach Glide.with(null).
        if (context == null) {
            return false;
        }
        boolean isAlive = true;
        // The loop unwraps ContextWrapper layers until it reaches an Activity. A theme wrapper
        // around a finishing Activity gives false. An application context, or any non-wrapper that
        // is not an Activity, gives true.
        Context c = context;
        while (c != null) {
            if (c instanceof Activity) {
                Activity activity = (Activity) c;
                if (activity.isDestroyed() || activity.isFinishing()) {
                    isAlive = false;
                }
                break;
            }
            if (c instanceof ContextWrapper) {
                c = ((ContextWrapper) c).getBaseContext();
            } else {
                break;
            }
        }

        return isAlive;
    }

    @Override
    public void loadImage(Context context, int id, ImageView view) {

        // Resource-id loads have no empty check, because any int is passed straight to Glide.
        if (!isContextAlive(context)) {
            return;
        }

        RequestOptions options = new RequestOptions()
                .centerCrop()
                .dontAnimate();

        Glide.with(context)
                .load(id)
                .apply(options)
                .into(view);
    }


    @Override
    public void loadImage(Context context, String url, ImageView view) {

        if (!isContextAlive(context)) {
            return;
        }

        // A null or empty URL returns without touching the view, so any image it already shows
        // stays in place.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        RequestOptions options = new RequestOptions()
                .centerCrop()
                .dontAnimate();
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(view);
    }


    @Override
    public void loadGifImage(Context context, int id, ImageView imageView) {

        if (!isContextAlive(context)) {
            return;
        }

        // asGif decodes an animated GIF, and ARGB_8888 keeps full colour and alpha for its frames.
        RequestOptions requestOptions = new RequestOptions()
                .format(DecodeFormat.PREFER_ARGB_8888);
        Glide.with(context)
                .applyDefaultRequestOptions(new RequestOptions()
                        .format(DecodeFormat.PREFER_ARGB_8888))
                .asGif()
                .load(id)
                .apply(requestOptions)
                .into(imageView);
    }

    @Override
    public void loadGifImage(Context context, String url, ImageView imageView) {

        // Unlike the still-image URL overload, this one has no empty-URL check, so an empty string
        // still reaches Glide.
        if (!isContextAlive(context)) {
            return;
        }
        RequestOptions requestOptions = new RequestOptions()
                .format(DecodeFormat.PREFER_ARGB_8888);
        Glide.with(context)
                .applyDefaultRequestOptions(new RequestOptions()
                        .format(DecodeFormat.PREFER_ARGB_8888))
                .asGif()
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    @Override
    public void loadBlurImage(Context context, String url, float blurRadius, ImageView imageView) {

        if (!isContextAlive(context)) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        // A new transformation is built per call and carries the caller's radius, which must suit
        // ScriptIntrinsicBlur's range.
        BlurTransformation blurTransformation = new BlurTransformation(context, blurRadius);

        // BlurTransformation performs its own center crop before blurring, so the crop is in place
        // even though bitmapTransform sets the transformation.
        RequestOptions options = new RequestOptions().centerCrop()
                .apply(RequestOptions.bitmapTransform(blurTransformation))
                .dontAnimate();

        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }


    @Override
    public void loadImage(Context context, String url) {

        if (!isContextAlive(context)) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The bitmap is decoded in RGB_565, which halves the memory of ARGB_8888 but drops alpha.
        // The target does nothing with it, so only the request itself takes effect.
        Glide.with(context)
                .applyDefaultRequestOptions(new RequestOptions()
                        .format(DecodeFormat.PREFER_RGB_565))
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    }
                });
    }
}
