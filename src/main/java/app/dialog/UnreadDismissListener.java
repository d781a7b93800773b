package app.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class UnreadDismissListener extends AnimatorListenerAdapter {
    public final UnreadChaptersDialog dialog;

    public UnreadDismissListener(UnreadChaptersDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        dialog.dismiss();
    }
}
