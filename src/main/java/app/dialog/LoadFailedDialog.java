package app.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meltara.speech.voicereadsdk.R;

import app.util.ActivityStack;

public class LoadFailedDialog extends BaseDialog {

    public static final int DEFAULT_MODE = 0;

    public ViewGroup rootView;
    public TextView titleText;
    public TextView messageText;
    public TextView retryButton;
    public TextView exitButton;
    public ClickAction retryAction;
    public ClickAction exitAction;

    public interface ClickAction {
        void onAction(LoadFailedDialog dialog);
    }

    public LoadFailedDialog(@NonNull Context context) {
        super(context, R.style.g);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.L, null);
        titleText = rootView.findViewById(R.id.d5);
        messageText = rootView.findViewById(R.id.d3);

        retryButton = rootView.findViewById(R.id.c3);
        retryButton.setOnClickListener(v -> {
            if (retryAction != null) {
                retryAction.onAction(LoadFailedDialog.this);
            } else {
                dismiss();
            }
        });

        exitButton = rootView.findViewById(R.id.Y2);
        exitButton.getPaint().setAntiAlias(true);
        exitButton.getPaint().setFlags(exitButton.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        exitButton.setOnClickListener(v -> {
            if (exitAction != null) {
                exitAction.onAction(LoadFailedDialog.this);
            } else {
                dismiss();
            }
        });
    }

    public static LoadFailedDialog createLoadFailed(Context context) {
        LoadFailedDialog dialog = new LoadFailedDialog(context);
        if (dialog.titleText != null) {
            dialog.titleText.setText("加载失败");
        }
        if (dialog.messageText != null) {
            dialog.messageText.setText("直播间数据加载失败，请检查网络连接状态");
        }
        if (dialog.exitButton != null) {
            dialog.exitButton.setText("退出");
        }
        dialog.exitAction = (d) -> {
            d.dismiss();
            ActivityStack.SingletonHolder.INSTANCE.closeAllAds();
        };
        if (dialog.retryButton != null) {
            dialog.retryButton.setText("重新加载");
        }

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(rootView);
    }
}
