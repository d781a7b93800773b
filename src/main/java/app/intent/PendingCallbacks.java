/*
 * Holds callbacks in two static maps so they can be handed back later, either under a random UUID
 * carried as an Intent extra or under a caller-chosen string key. Each remove call returns the
 * entry and deletes it.
 */
package app.intent;

import android.content.Intent;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.UUID;

public final class PendingCallbacks {
    // 回调按 Intent 中的 UUID 或字符串 key 暂存，取出时移除
    private final static HashMap<UUID, PendingCallback> uuidCallbacks = new HashMap<>();
    private final static HashMap<String, PendingCallback> keyCallbacks = new HashMap<>();
    private final static String PUT_UUID_KEY = "i_uuid_b_c";

    public static PendingCallback removeByIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        // A missing extra, or one that is not a UUID, returns null and leaves the map untouched.
        Serializable uuid = intent.getSerializableExtra(PUT_UUID_KEY);
        if (uuid instanceof UUID) {
            return uuidCallbacks.remove(uuid);
        } else {
            return null;
        }
    }

    public static PendingCallback removeByKey(String callbackKey) {
        if (TextUtils.isEmpty(callbackKey)) {
            return null;
        } else {
            return keyCallbacks.remove(callbackKey);
        }
    }

    public static void putInIntent(PendingCallback callback, Intent intent) {
        if (callback == null || intent == null) {
            return;
        }

        // A fresh UUID is made on every call, so putting the same callback twice creates two
        // separate entries.
        UUID uuid = UUID.randomUUID();
        uuidCallbacks.put(uuid, callback);
        intent.putExtra(PUT_UUID_KEY, uuid);
    }

    public static void putByKey(PendingCallback callback, String callbackKey) {
        if (callback == null || TextUtils.isEmpty(callbackKey)) {
            return;
        }
        // An existing entry under the same key is replaced.
        keyCallbacks.put(callbackKey, callback);
    }
}
