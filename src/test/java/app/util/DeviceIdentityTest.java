/*
 * Checks how DeviceIdUtils and DeviceInfo settle on an id. A stored file id overrides a differing
 * preference and is written back into it, and the shared-storage file takes over once the storage
 * permission is granted. load delivers a JSON identity and caches it. Both tests rely on setUp
 * clearing the SDK and the static DeviceInfo.deviceId, since otherwise a value cached by an
 * earlier test would answer first.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.Manifest;
import android.content.Context;
import android.os.Environment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;

import adserver.TestAdServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdentityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestAdServer.resetSdk();
        DeviceInfo.deviceId = null;
    }

    @Test
    public void theStoredIdReplacesADifferentPreference() {
        // A file in the app-specific documents directory, which needs no permission to read.
        File stored = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), ".xz.txt");
        FileUtils.writeStringToFile(stored, "stored-id", false);
        // Uses commit rather than apply, so the preference is written before the read below.
        SpeechPrefs.getPrefs().edit().putString("minor_uuid", "older-id").commit();

        assertEquals("stored-id", DeviceIdUtils.getMinorUuid(context));
        // The file's id is copied into the preference.
        assertEquals("stored-id", SpeechPrefs.getPrefs().getString("minor_uuid", ""));

        // With the storage permission the shared files' id wins the same way.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The shared-storage copy, now readable, takes precedence over both the app file and the
        // preference.
        FileUtils.writeStringToFile(new File(Environment.getExternalStorageDirectory(), ".xz.txt"), "shared-id", false);
        assertEquals("shared-id", DeviceIdUtils.getMinorUuid(context));
        assertEquals("shared-id", SpeechPrefs.getPrefs().getString("minor_uuid", ""));
    }

    @Test
    public void loadHandsOnTheIdentityOnceTheOaidLookupAnswers() {
        String[] identity = new String[1];
        // The callback has run by the time load returns, since its value is read on the very next
        // line.
        DeviceInfo.load(context, value -> identity[0] = value);

        JsonObject json = JsonParser.parseString(identity[0]).getAsJsonObject();
        String deviceId = json.get("deviceId").getAsString();
        assertFalse(deviceId.isEmpty());
        // oaid is present in the JSON, as an empty string here.
        assertEquals("", json.get("oaid").getAsString());
        assertEquals(identity[0], DeviceInfo.cachedIdentity);
        DeviceInfo.deviceId = null;
        // With the static field cleared, getDeviceId still returns the same id, so the id is
        // recovered from somewhere other than that field.
        assertEquals(deviceId, DeviceInfo.getDeviceId(context));
    }
}
