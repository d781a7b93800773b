/*
 * Stores a comma-joined list of IDs in a file named FILE_NAME in the app's files directory and,
 * with write permission, under a hidden directory on external storage. splitIds and joinIds
 * convert between the list and the stored string, and savedId keeps the last string saved.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IdStorage {

    private static final String FILE_NAME = ".o_a";

    public static String savedId;

    public static String readExternalId() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        File oaidFile = new File(path + File.separator + ".acme", FILE_NAME);
        return FileUtils.readFileToString(oaidFile);
    }

    public static String readInternalId(Context appContext) {
        File oaidFile = new File(appContext.getFilesDir(), FILE_NAME);
        return FileUtils.readFileToString(oaidFile);
    }

    /**
     * For example, [a, b] gives "a,b" and an empty list gives "".
     */
    public static String joinIds(List<String> ids) {
        StringBuilder oaidString = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            oaidString.append(i == 0 ? "" : ",").append(ids.get(i));
        }
        return oaidString.toString();
    }

    /**
     * Null or empty input gives an empty ArrayList that callers may add to. split drops trailing
     * empty parts, so "a,,b," gives [a, "", b].
     */
    public static List<String> splitIds(String joinedIds) {
        List<String> ids = new ArrayList<>();
        if (!TextUtils.isEmpty(joinedIds)) {
            String[] split = joinedIds.split(",");
            ids.addAll(Arrays.asList(split));
        }
        return ids;
    }

    public static void saveIds(Context appContext, String oaidString) {
        // The external copy is written only with write permission; the internal copy below is
        // always attempted.
        if (PermissionUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // 写入外部
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            File oaidFile = new File(path + File.separator + ".acme", FILE_NAME);
            FileUtils.writeStringToFile(oaidFile, oaidString, false);
        }
        // 保存一份到内部
        FileUtils.writeStringToFile(new File(appContext.getFilesDir(), FILE_NAME), oaidString, false);
        // Set whether or not the writes succeeded, since their results are ignored.
        savedId = oaidString;
    }

}
