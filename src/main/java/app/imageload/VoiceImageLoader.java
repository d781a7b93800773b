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

import m0.i_2;

import n0.g_2;

public class VoiceImageLoader implements IVoiceImageLoad {

    /**
     * 判断 context 是否还有效
     */
    public final boolean isContextAlive(Context context) {
        if (context == null) {
            return false;
        }
        boolean isAlive = true;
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

        if (!isContextAlive(context)) {
            return;
        }

        i_2 options = new i_2()
                .j()
                .g();

        com.bumptech.glide.b_2.t(context)
                .o(id)
                .a(options)
                .z0(view);
    }


    @Override
    public void loadImage(Context context, String url, ImageView view) {

        if (!isContextAlive(context)) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        i_2 options = new i_2()
                .j()
                .g();
        com.bumptech.glide.b_2.t(context)
                .p(url)
                .a(options)
                .z0(view);
    }


    @Override
    public void loadGifImage(Context context, int id, ImageView imageView) {

        if (!isContextAlive(context)) {
            return;
        }

        i_2 requestOptions = new i_2()
                .k(v.b_2.PREFER_ARGB_8888);
        com.bumptech.glide.b_2.t(context)
                .d(new i_2()
                        .k(v.b_2.PREFER_ARGB_8888))
                .i()
                .C0(id)
                .a(requestOptions)
                .z0(imageView);
    }

    @Override
    public void loadGifImage(Context context, String url, ImageView imageView) {

        if (!isContextAlive(context)) {
            return;
        }
        i_2 requestOptions = new i_2()
                .k(v.b_2.PREFER_ARGB_8888);
        com.bumptech.glide.b_2.t(context)
                .d(new i_2()
                        .k(v.b_2.PREFER_ARGB_8888))
                .i()
                .E0(url)
                .a(requestOptions)
                .z0(imageView);
    }

    @Override
    public void loadBlurImage(Context context, String url, float blurRadius, ImageView imageView) {

        if (!isContextAlive(context)) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        BlurTransformation blurTransformation = new BlurTransformation(context, blurRadius);

        i_2 options = new i_2().j()
                .a(i_2.n0(blurTransformation))
                .g();

        com.bumptech.glide.b_2.t(context)
                .p(url)
                .a(options)
                .z0(imageView);
    }


    @Override
    public void loadImage(Context context, String url) {

        if (!isContextAlive(context)) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        com.bumptech.glide.b_2.t(context)
                .d(new i_2()
                        .k(v.b_2.PREFER_RGB_565))
                .g()
                .E0(url)
                .w0(new g_2() {
                    @Override
                    public void a(@NonNull Object resource, @Nullable o0.b_2 transition) {
                        Bitmap bitmap = (Bitmap) resource;
                    }
                });
    }
}
