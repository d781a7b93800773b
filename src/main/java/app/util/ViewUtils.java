/*
 * View helpers for drawing a view into a bitmap, putting an icon before text, showing a centred
 * custom toast, adjusting margins, testing the screen aspect ratio, underlining text and attaching
 * a press animation once per view. The margin setters share one private helper that edits
 * MarginLayoutParams in place and applies them again, and does nothing for other kinds of layout
 * params.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.redpacket.anim.AttachListener;
import app.redpacket.anim.SlideAnimations;
import app.span.IconSpan;

import com.meltara.speech.voicereadsdk.R;

public class ViewUtils {
    
    /**
     * 将 View 绘制为 Bitmap
     */
    public static Bitmap createViewBitmap(View view) {
        if (view == null) {
            return null;
        }
        Bitmap bitmap;
        // 记录 viewCache 是否已经开启，不能直接关闭，不然用户自己也调用视图缓存的时候，会影响原有状态
        boolean viewCacheEnabled = view.isDrawingCacheEnabled();
        boolean willNotCache = view.willNotCacheDrawing();
        // 开启 view 的缓存
        view.setDrawingCacheEnabled(true);
        view.setWillNotCacheDrawing(false);
        
        Bitmap cache = view.getDrawingCache();
        // A view that was never laid out has no cache. Measuring with UNSPECIFIED on both axes
        // lets it take the size its content wants, with no parent limit.
        if (cache == null || cache.isRecycled()) {
            // 若没有缓存，手动测量 view 的大小并建立缓存
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                         View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // 给 view 设置大小，已达到显示全部内容的大小
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            // 建立 view 的缓存
            view.buildDrawingCache();
            
            Bitmap drawingCache = view.getDrawingCache();
            if (drawingCache == null || drawingCache.isRecycled()) {
                // 缓存没有成功，按测量的大小绘制
                bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);
            } else {
                // 成功创建缓存
                bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);
            }
        } else {
            // 若本身就有缓存，不用重复的生成缓存
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
        }
        // 恢复原有状态，避免影响用户自己本身开启的视图缓存
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheEnabled(viewCacheEnabled);
        return bitmap;
    }
    
    /**
     * TextView 添加文字小图标
     */
    public static Spanned prependIconText(Context context, CharSequence text) {
        // The leading non-breaking space separates the icon from the text. The text is parsed as
        // HTML, so any markup in it is rendered.
        Spanned htmlText = Html.fromHtml("&nbsp;" + text);
        
        int iconResId = R.drawable.I;
        float ratio = 1;
        CharSequence csIcon;
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        Drawable drawable = ContextCompat.getDrawable(context, iconResId);
        if (drawable == null) {
            // Without the drawable nothing is put before the text, and the result is just the
            // parsed HTML.
            csIcon = "";
        } else {
            csIcon = " ";
            SpannableString icon = new SpannableString(csIcon);
            int w = (int) (drawable.getIntrinsicWidth() * ratio);
            int h = (int) (drawable.getIntrinsicHeight() * ratio);
            drawable.setBounds(0, 0, w, h);
            // The icon span covers the one space character and draws the drawable over it.
            icon.setSpan(new IconSpan(drawable), 0, csIcon.length(), Spanned.SPAN_MARK_MARK);
            csIcon = icon;
        }
        ssb.append(csIcon);
        ssb.append(htmlText);
        return ssb;
    }
    
    public static void showToast(Context context, String text) {
        context = context.getApplicationContext();
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LayoutInflater inflate = LayoutInflater.from(context);
        @SuppressLint("InflateParams") View contentView = inflate.inflate(R.layout.K0, null);
        ((TextView) contentView.findViewById(R.id.d3)).setText(text);
        toast.setView(contentView);
        toast.show();
    }
    
    public static void setMarginStart(View view, int marginStart) {
        callbackMarginLayoutParams(view, new ValueCallback() {
            @Override
            public void onReceiveValue(Object o) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) o;
                // leftMargin serves code that reads the absolute value, while setMarginStart sets
                // the relative margin that is resolved against layout direction.
                lp.leftMargin = marginStart;
                lp.setMarginStart(marginStart);
            }
        });
    }
    
    public static void setMarginTop(View view, int marginTop) {
        callbackMarginLayoutParams(view, new ValueCallback() {
            @Override
            public void onReceiveValue(Object o) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) o;
                lp.topMargin = marginTop;
            }
        });
    }
    
    public static void setMarginTopWithStatusBar(View view, int marginTop) {
        // The status bar height is added to the given margin; for example, a 24 px bar and a
        // marginTop of 16 give 40.
        setMarginTop(view, StatusBarUtils.getStatusBarHeight(view.getContext()) + marginTop);
    }
    
    private static void callbackMarginLayoutParams(View view, ValueCallback callback) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            callback.onReceiveValue(layoutParams);
            // Setting the same params object again requests a new layout, so the change takes
            // effect.
            view.setLayoutParams(layoutParams);
        }
    }
    
    public static boolean isTallScreen(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // 屏幕的宽高比
        int contentHeight = metrics.heightPixels;
        int contentWidth = metrics.widthPixels;
        // Height divided by width in pixels: 2340 by 1080 gives about 2.17, which counts as tall,
        // while 1920 by 1080 gives about 1.78. In landscape the ratio is below 1.
        float ratio = contentHeight * 1f / contentWidth;
        return ratio > 2;
    }
    
    public static void setUnderline(TextView textView) {
        //给控件添加下划线和设置抗锯齿
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
    }
    
    public static void setPressAnimation(View view, int type) {
        
        // 已设置过动画则跳过
        if (view.getTag(R.id.w2) != null) {
            return;
        }
        
        SlideAnimations.AnimationHandle animHandle = null;
        // Type 1 pulses the scale between 0.95 and 1.05, and type 2 wobbles with an attach
        // listener bound to the handle. Any other type sets no tag, so a later call can still add
        // an animation.
        if (type == 1) {
            animHandle = SlideAnimations.pulseScale(view, 800L, 0.95f, 1.05f);
        }
        if (type == 2) {
            animHandle = new SlideAnimations.AnimationHandle();
            SlideAnimations.wobble(view, animHandle);
            view.addOnAttachStateChangeListener(new AttachListener(animHandle));
        }
        
        if (animHandle != null) {
            view.setTag(R.id.w2, animHandle);
        }
    }
}
