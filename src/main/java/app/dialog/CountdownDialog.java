/*
 * Shows a non-cancelable dialog that is closed by its claim button or by the end of an optional
 * countdown. Either way it dismisses itself and fires confirmListener with which set to 1. By
 * default that listener closes all ads through the ActivityStack singleton. startCountdown runs at
 * most one timer at a time. dismiss cancels any running timer, so a manual claim stops the
 * countdown from firing the listener a second time.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meltara.speech.voicereadsdk.R;

import app.util.ActivityStack;
import app.util.StringUtils;
import app.util.ThrottledClickListener;

@SuppressLint("DefaultLocale")
public class CountdownDialog extends BaseDialog{
    /**
     * 确定点击事件
     */
    public DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            ActivityStack.SingletonHolder.INSTANCE.closeAllAds();
        }
    };

    public TextView titleTextView;
    public TextView claimButton;

    public CountDownTimer countDownTimer;

    public CountdownDialog(@NonNull Context context) {
        super(context, R.style.g);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.S);
        titleTextView = findViewById(R.id.d5);
        claimButton = findViewById(R.id.c3);

        claimButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(CountdownDialog.this, 1);
                }
            }
        });
    }

    public void startCountdown(int duration) {
        if (duration > 0 && countDownTimer == null) {
            // Duration is in seconds: 5 gives a 5000 ms timer that ticks once per second. Each
            // tick relabels the button with the remaining time formatted by
            // StringUtils.secondsCeil.
            countDownTimer = new CountDownTimer(1000L * duration, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    claimButton.setText(String.format("去领奖（%ss）", StringUtils
                            .secondsCeil(millisUntilFinished)));
                }

                @Override
                public void onFinish() {
                    dismiss();
                    if (confirmListener != null) {
                        confirmListener.onClick(CountdownDialog.this, 1);
                    }
                    // Cleared so a later startCountdown can create a new timer; the dismiss call
                    // above has already cleared it as well.
                    countDownTimer = null;
                }
            }.start();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
