/*
 * Reveals the close button and restores the main button label, filled with the current displayed
 * seconds, when the dialog's auto-trigger countdown ends or is cut short.
 */
package app.dialog;

import android.view.View;

public class ButtonRevealTask extends RewardTaskDialog.CountdownTask {
    public final RewardTaskDialog dialog;

    public ButtonRevealTask(RewardTaskDialog dialog) {
        dialog.super();
        this.dialog = dialog;
    }

    @Override
    public void onFinish() {
        dialog.closeButton.setVisibility(View.VISIBLE);
        dialog.actionButton.setText(dialog.formatHtmlText(dialog.mainButtonText, dialog.displayedSeconds));
    }
}
