/*
 * Checks that ResourceStringLookup reads the string resource named agc_ followed by the SHA-256
 * hex of the lookup key, in the package it was given, and returns the default otherwise.
 * packageWith builds a Context whose Resources know exactly one such name. Each miss below
 * therefore breaks just one part of that rule.
 */
package app.resource;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceStringLookupTest {

    /** A package whose only string is the test's own value under the hashed name of its own key. */
    private static Context packageWith(String name, String value) {
        Context base = RuntimeEnvironment.getApplication();
        Resources own = base.getResources();
        // Built on the application's assets, display metrics and configuration, with only the two
        // lookups used here replaced.
        Resources resources = new Resources(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration()) {
            @Override
            public int getIdentifier(String resName, String defType, String defPackage) {
                // Returns a fixed id only for this exact name, the type string and the package
                // test.pkg. Anything else gets 0, the id the platform also returns when nothing is
                // found.
                return resName.equals(name) && "string".equals(defType) && "test.pkg".equals(defPackage) ? 0x7f990001 : 0;
            }

            @Override
            public String getString(int id) {
                if (id != 0x7f990001) {
                    // Any other id, 0 included, throws, as the platform does for a missing
                    // resource.
                    throw new NotFoundException();
                }
                return value;
            }
        };
        return new ContextWrapper(base) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    @Test
    public void readsTheStringUnderTheHashedNameElseTheDefault() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest("test.key".getBytes(StandardCharsets.UTF_8));
        // %064x keeps leading zeros, so the name is always agc_ followed by 64 hex digits.
        String name = "agc_" + String.format("%064x", new BigInteger(1, digest));
        StringProvider lookup = new ResourceStringLookup(packageWith(name, "test value"), "test.pkg");

        assertEquals("test value", lookup.lookupString("test.key", "default"));
        // A different key hashes to a different name, so getIdentifier returns 0 and the default
        // comes back.
        assertEquals("default", lookup.lookupString("other.key", "default"));
        // The right name under another package also misses.
        assertEquals("default", new ResourceStringLookup(packageWith(name, "x"), "other.pkg")
                .lookupString("test.key", "default"));
    }
}
