/*
 * Handles the login reply that starts an ad load. An error ends the load and goes to the listener;
 * success picks a debug advert type, from a dialog choice in debug mode and 1 otherwise, then goes
 * on to manager.fetchAdvertDetails.
 */
package speech.ad;

import android.content.Context;
import android.content.DialogInterface;

import app.dialog.ConfirmDialog;

import com.meltara.speech.voicereadsdk.bean.AdSlot;
import com.meltara.speech.voicereadsdk.bean.resp.LoginResult;

import net.ApiError;
import net.ResultCallback;

public class LoginCallback extends ResultCallback<LoginResult> {
    public final AdManager manager;
    public final Context context;
    public final AdSlot slot;
    public final AdLoadListener listener;

    public LoginCallback(AdManager manager, Context context, AdSlot slot, AdLoadListener listener) {
        this.manager = manager;
        this.context = context;
        this.slot = slot;
        this.listener = listener;
    }

    /**
     * The dialog's item index is zero-based and the debug advert type starts at 1, so the first
     * item selects type 1.
     */
    private void onDebugTypeSelected(AdSlot slot, LoginResult result, AdLoadListener loadListener, DialogInterface dialogInterface, int which) {
        // The dialog is dismissed before the fetch starts, so it does not stay on screen while
        // details load.
        dialogInterface.dismiss();
        manager.config.setDebugAdvertType(which + 1);
        manager.fetchAdvertDetails(slot, result, "", loadListener);
    }

    @Override
    public void onError(ApiError error) {
        // Clearing the flag lets a later loadAd call start instead of getting the loading error.
        manager.loading.set(false);

        AdLoadListener loadListener = listener;
        // With a null listener the error is not reported anywhere; only the cleared flag records
        // it.
        if (loadListener != null) {
            loadListener.onAdLoadError(error.code, error.message);
        }
    }

    @Override
    public void onSuccess(LoginResult data) {
        // In debug mode the fetch waits for the dialog choice. If the dialog cannot be shown, the
        // code falls through to the default type 1 below.
        if (manager.config.isDebug()) {
            // Building or showing the dialog can throw, for example when the context cannot host a
            // window.
            try {
                ConfirmDialog dialog = new ConfirmDialog(context);
                // The lambda captures this call's slot, login result and listener for use when an
                // item is clicked.
                dialog.clickListener = (dialogInterface, which) -> LoginCallback.this.onDebugTypeSelected(slot, data, listener, dialogInterface, which);
                dialog.show();
                // Returning here skips the default path, so in this case the fetch starts only
                // from the dialog's click.
                return;
            } catch (Exception ignore) {
            }
        }

        // Outside debug mode the type is always set to 1, overwriting any choice made earlier.
        manager.config.setDebugAdvertType(1);
        manager.fetchAdvertDetails(slot, data, "", listener);
    }
}
