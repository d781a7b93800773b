package app.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meltara.speech.voicereadsdk.R;

public class LoadingDialog extends BaseDialog {
    public View container;
    public View spinner;
    public TextView messageText;
    public ImageView iconView;

    public ObjectAnimator rotationAnimator;

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.g);
        setCancelable(false);
        setContentView(R.layout.Y);

        container = findViewById(R.id.B0);
        spinner = findViewById(R.id.I0);
        messageText = findViewById(R.id.t4);
        iconView = findViewById(R.id.K0);

        Window win = getWindow();
        win.setWindowAnimations(R.style.h);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.dimAmount = 0.8f;
        win.setAttributes(lp);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            rotationAnimator = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rotationAnimator = ObjectAnimator.ofFloat(spinner, "rotation", 0f, 360f);
        rotationAnimator.setDuration(5000);
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.start();
    }
}
