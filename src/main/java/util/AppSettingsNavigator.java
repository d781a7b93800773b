/*
 * Starts the system's app-details settings screen for the calling activity's own package.
 */
package util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class AppSettingsNavigator {

    /**
     * Opens the app's own page in the system settings, where permissions can be granted.
     */
    public static void openAppSettings(Activity activity) {
        // Uri.fromParts gives "package:" followed by the package name, with no fragment.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
