package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;

import app.util.ThrottledClickListener;

import com.meltara.speech.voicereadsdk.R;

public class ConfirmDialog extends Dialog {
    public DialogInterface.OnClickListener clickListener;

    public ConfirmDialog(@NonNull Context context) {
        super(context, R.style.g);
        setContentView(R.layout.K);
        setCancelable(false);

        findViewById(R.id.k1).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(ConfirmDialog.this, 0);
                }
            }
        });

        findViewById(R.id.l1).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(ConfirmDialog.this, 1);
                }
            }
        });
    }

}
