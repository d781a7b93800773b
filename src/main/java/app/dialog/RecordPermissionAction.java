package app.dialog;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

public class RecordPermissionAction implements LoadFailedDialog.ClickAction {
    public final Activity activity;

    public RecordPermissionAction(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(LoadFailedDialog dialog) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        dialog.dismiss();
    }
}
