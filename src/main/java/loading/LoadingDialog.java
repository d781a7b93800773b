/*
 * Wraps a title-less Dialog whose content is a translucent rounded panel holding a self-drawn arc.
 * show starts an endless linear rotation of that arc, and dismiss cancels it. The setters return
 * the same instance. level is read only when show builds the animator, so setLevel must be called
 * before show.
 */
package loading;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;

import com.dravelin.ivs.easy.view.BackgroundLayout;

import app.util2.DisplayUtils;

/**
 * Progress HUD: a spinner on a rounded translucent panel over the screen.
 */
public class LoadingDialog {
    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Dialog dialog;
    private final View spinner;
    private ObjectAnimator spin;
    /**
     * Seconds per full turn. It defaults to 1, and setLevel keeps it at 1 or more.
     */
    private int level = 1;

    private LoadingDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The spinner is 40 dp square with 20 dp of panel padding around it, converted to pixels
        // for this display.
        int size = (int) DisplayUtils.dpToPx(40, context);
        int padding = (int) DisplayUtils.dpToPx(20, context);
        BackgroundLayout panel = new BackgroundLayout(context);
        panel.setBaseColor(0xB1000000);
        panel.setCornerRadius(10);
        panel.setPadding(padding, padding, padding, padding);
        spinner = new Spinner(context);
        panel.addView(spinner, size, size);
        dialog.setContentView(panel);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    public LoadingDialog setStyle(Style style) {
        return this;
    }

    public LoadingDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    /**
     * Speed of the spinner: one turn takes level seconds.
     */
    public LoadingDialog setLevel(int level) {
        // Values below 1 become 1, so 0 or -5 give a one-second turn and the duration never
        // reaches zero.
        this.level = Math.max(1, level);
        return this;
    }

    public void show() {
        // Does nothing when the dialog is already showing, so repeated calls do not start a second
        // animator.
        if (!dialog.isShowing()) {
            spin = ObjectAnimator.ofFloat(spinner, View.ROTATION, 0f, 360f);
            // Level 3 gives 3000 ms per 360-degree turn.
            spin.setDuration(1000L * level);
            spin.setRepeatCount(ValueAnimator.INFINITE);
            spin.setInterpolator(new LinearInterpolator());
            spin.start();
            dialog.show();
        }
    }

    public void dismiss() {
        // spin is null if show never ran.
        if (spin != null) {
            spin.cancel();
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private static class Spinner extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Spinner(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The stroke is a tenth of the width and the arc is inset by it. A 100 px view gets a
            // 10 px stroke on an arc spanning 10 to 90, drawn over 270 degrees so that the open
            // quarter makes the rotation visible.
            float stroke = getWidth() / 10f;
            paint.setStrokeWidth(stroke);
            canvas.drawArc(stroke, stroke, getWidth() - stroke, getHeight() - stroke, 0, 270, false, paint);
        }
    }
}
