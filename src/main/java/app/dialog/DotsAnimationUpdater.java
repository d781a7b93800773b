package app.dialog;

import android.animation.ValueAnimator;

public class DotsAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final UnreadChaptersDialog dialog;

    public DotsAnimationUpdater(UnreadChaptersDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        int count = (int) animator.getAnimatedValue();
        StringBuilder txt = new StringBuilder("正在前往微信");
        for (int i = 0; i < count; i++) {
            txt.append(".");
        }
        dialog.titleText.setText(txt);
    }
}
