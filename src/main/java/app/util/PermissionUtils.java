/*
 * Checks a runtime permission against the context held by the AdManager singleton, so that
 * singleton must hold a context before hasPermission is called.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import speech.ad.AdManager;

public class PermissionUtils {
    
    public static boolean hasPermission(@NonNull String permission) {
        Context context = AdManager.Holder.INSTANCE.getContext();
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
