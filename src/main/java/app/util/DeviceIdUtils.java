/*
 * Keeps one identifier consistent across SharedPreferences key "minor_uuid", a hidden file in the
 * app's external documents directory and, when WRITE_EXTERNAL_STORAGE is granted, three hidden
 * files in shared external storage. getMinorUuid reads the file copies through readConsensusUuid,
 * which also rewrites any file that disagrees. A value found in files wins and is copied into
 * preferences. Otherwise the preferences value is written back to the files, and if both are empty
 * a random UUID is created and stored everywhere.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class DeviceIdUtils {
    public static String getMinorUuid(Context context) {
        String minorUuid;
        // The app-specific copy; it is the only file read when the permission is missing, and
        // otherwise it is only written, never read.
        List<File> files = Collections.singletonList(new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), ".xz.txt"));
        // With the permission, the three shared-storage files are the source; the app-specific
        // file is written only when none of them holds a value.
        if (PermissionUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            List<File> extraFiles = Arrays.asList(
                    new File(absolutePath, ".xz.txt"),
                    new File(absolutePath + File.separator + "Android", ".xz.txt"),
                    new File(absolutePath + File.separator + "DCIM", ".xz.txt")
            );
            // Returns "" when every file is empty, and has already made all three files equal to
            // the value it returns.
            minorUuid = readConsensusUuid(extraFiles);
            String localUuid = SpeechPrefs.getPrefs().getString("minor_uuid", "");
            if (!TextUtils.isEmpty(minorUuid)) {
                // Preferences are rewritten only when they differ, so a matching value causes no
                // write.
                if (!TextUtils.equals(minorUuid, localUuid)) {
                    SharedPreferences.Editor editor = SpeechPrefs.getPrefs().edit();
                    editor.putString("minor_uuid", minorUuid);
                    editor.apply();
                }
            } else if (!TextUtils.isEmpty(localUuid)) {
                // Files are empty but preferences still hold a value, so every file is restored
                // from preferences.
                writeUuidToFiles(extraFiles, localUuid);
                writeUuidToFiles(files, localUuid);
                minorUuid = localUuid;
            } else {
                // Neither source has a value: a fresh random UUID goes to preferences first, then
                // to every file.
                minorUuid = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = SpeechPrefs.getPrefs().edit();
                editor.putString("minor_uuid", minorUuid);
                editor.apply();
                writeUuidToFiles(extraFiles, minorUuid);
                writeUuidToFiles(files, minorUuid);
            }
        } else {
            // Same three-way choice as above, limited to the app-specific file.
            minorUuid = readConsensusUuid(files);
            String localUuid = SpeechPrefs.getPrefs().getString("minor_uuid", "");
            if (!TextUtils.isEmpty(minorUuid)) {
                if (!TextUtils.equals(minorUuid, localUuid)) {
                    SharedPreferences.Editor editor = SpeechPrefs.getPrefs().edit();
                    editor.putString("minor_uuid", minorUuid);
                    editor.apply();
                }
            } else if (!TextUtils.isEmpty(localUuid)) {
                writeUuidToFiles(files, localUuid);
                minorUuid = localUuid;
            } else {
                minorUuid = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = SpeechPrefs.getPrefs().edit();
                editor.putString("minor_uuid", minorUuid);
                editor.apply();
                writeUuidToFiles(files, minorUuid);
            }
        }
        return minorUuid;
    }

    // Returns the first non-empty stored value and rewrites every file that differs from it.
    public static String readConsensusUuid(List<File> files) {
        String uuid = null;
        // Contents are kept by index so the second pass knows which file to rewrite; e.g. files a,
        // b, c reading "", "X", "Y" give "X" and rewrite a and c.
        List<String> readUuids = new ArrayList<>(files.size());
        for (File file : files) {
            String content = FileUtils.readFileToString(file);
            readUuids.add(content);
            if (TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(content)) {
                uuid = content;
            }
        }
        // Every file was empty, so nothing is rewritten and the caller treats "" as no value.
        if (TextUtils.isEmpty(uuid)) {
            return "";
        }
        for (int i = 0; i < readUuids.size(); i++) {
            if (!TextUtils.equals(uuid, readUuids.get(i))) {
                FileUtils.writeStringToFile(files.get(i), uuid, false);
            }
        }
        return uuid;
    }

    /**
     * Writes the same value to each file whatever it currently holds.
     */
    public static void writeUuidToFiles(List<File> files, String uuid) {
        for (int i = 0; i < files.size(); i++) {
            FileUtils.writeStringToFile(files.get(i), uuid, false);
        }
    }
}
