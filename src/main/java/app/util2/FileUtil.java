/*
 * File and resource helpers: resource ids by type and name in the app's own package, and directory
 * creation and recursive clearing.
 */
package app.util2;

import android.content.Context;

import java.io.File;

public class FileUtil {

    /**
     * Id of the resource of this type and name in the app's package, 0 when there is none.
     */
    public static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Gives the same result as getResId, with the same argument order.
     */
    public static int getResourceId(Context context, String type, String name) {
        return getResId(context, type, name);
    }

    public static void createDir(String path) {
        // mkdirs creates missing parent directories as well; its boolean result is not reported
        // back to the caller.
        new File(path).mkdirs();
    }

    /**
     * Deletes everything below path, and path itself when deleteSelf is set.
     */
    public static void clearDir(String path, boolean deleteSelf) {
        File dir = new File(path);
        // listFiles returns null when path is not a directory or can't be read, and then nothing
        // below it is touched.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    // Subdirectories are emptied depth-first and then removed, because File.delete
                    // only removes empty directories.
                    clearDir(f.getPath(), true);
                } else {
                    f.delete();
                }
            }
        }
        if (deleteSelf) {
            dir.delete();
        }
    }
}
