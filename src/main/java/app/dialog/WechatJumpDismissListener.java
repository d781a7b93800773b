package app.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class WechatJumpDismissListener extends AnimatorListenerAdapter {
    public final WechatJumpDialog dialog;

    public WechatJumpDismissListener(WechatJumpDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        dialog.dismiss();
    }
}
