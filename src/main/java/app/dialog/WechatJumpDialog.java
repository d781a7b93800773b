package app.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meltara.speech.voicereadsdk.R;

public class WechatJumpDialog extends BaseDialog {
    public ImageView icon;
    public TextView message;

    public WechatJumpDialog(@NonNull Context context) {
        super(context, R.style.g);
        setContentView(R.layout.V);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        icon = findViewById(R.id.L0);
        message = findViewById(R.id.L3);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getAttributes().dimAmount = 0f;

        ValueAnimator anim = ValueAnimator.ofInt(0, 4);
        anim.setDuration(1000);
        anim.setRepeatCount(2);
        anim.addUpdateListener(new LoadingDotsListener(this));
        anim.addListener(new WechatJumpDismissListener(this));
        anim.start();
    }
}
