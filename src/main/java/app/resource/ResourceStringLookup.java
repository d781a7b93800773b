/*
 * Looks up string resources by a hashed name. The key is encoded as UTF-8, hashed with SHA-256,
 * turned into text by ByteEncoder and given the agc_ prefix. The result is then resolved as a
 * string resource in the given package. Each failure on the way returns the caller's default.
 */
package app.resource;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class ResourceStringLookup implements StringProvider {
    private final Context context;
    private final String packageName;

    ResourceStringLookup(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    // Resource name is "agc_" followed by the encoded SHA-256 digest of the key.
    private static String resourceKey(String key) {
        try {
            return "agc_" + ByteEncoder.encode(sha256(key.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException unused) {
            return "";
        }
    }

    private static byte[] sha256(byte[] bytes) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-256").digest(bytes);
    }

    @Override
    public String lookupString(String key, String def) {
        // An empty name means encoding or hashing failed, and in that case the method returns def
        // before asking Resources.
        String resourceKey = resourceKey(key);
        if (TextUtils.isEmpty(resourceKey)) {
            return def;
        }
        int identifier = this.context.getResources().getIdentifier(resourceKey, "string", this.packageName);
        // getIdentifier returns 0 when packageName has no string resource with that name.
        if (identifier == 0) {
            return def;
        }
        try {
            return this.context.getResources().getString(identifier);
        } catch (Resources.NotFoundException unused) {
            return def;
        }
    }
}
