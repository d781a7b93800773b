/*
 * Timer task for CountdownController: it makes the controller's tipView visible, or, when no tip
 * view is attached, shows tipText as a toast instead.
 */
package app.landing;

import android.view.View;
import android.widget.TextView;

import app.util.ToastUtils;

public class DelayedVisibleRunnable implements Runnable {
    public final CountdownController owner;

    public DelayedVisibleRunnable(CountdownController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        TextView tipView = owner.tipView;
        if (tipView != null) {
            tipView.setVisibility(View.VISIBLE);
            return;
        }
        ToastUtils.showToast(owner.context, owner.tipText);
    }
}
