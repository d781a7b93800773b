package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.landing.AdvertTypeConfig;

import app.imageload.ImageLoader;
import app.util.ThrottledClickListener;

public class ReadTipsDialog extends BaseDialog {
    public DialogInterface.OnClickListener clickListener;

    public ReadTipsDialog(@NonNull Context context, AdvertTypeConfig.ReadTipsDialogConfig config) {
        super(context, R.style.g);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.W);

        findViewById(R.id.Y).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                dismiss();
            }
        });
        TextView actionBtn = findViewById(R.id.c3);
        actionBtn.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(ReadTipsDialog.this, v.getId());
                }
            }
        });
        actionBtn.setText(config.getButton());

        TextView contentText = findViewById(R.id.a5);
        contentText.setText(config.getContent());

        ImageView headerImg = findViewById(R.id.L0);
        ImageLoader.loadImage(context, config.getTitlePic(), headerImg);
    }
}
