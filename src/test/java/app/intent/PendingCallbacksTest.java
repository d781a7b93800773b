/*
 * Checks that a callback stored in an Intent, or under a string key, can be taken back exactly
 * once.
 */
package app.intent;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PendingCallbacksTest {

    @Test
    public void callbackTravelsInAnIntentAndIsTakenOnce() {
        PendingCallback callback = new PendingCallback() { };
        Intent intent = new Intent();
        PendingCallbacks.putInIntent(callback, intent);

        // A copy of the intent: the callback is found through what the intent carries, not through
        // the original object.
        Intent received = new Intent(intent);
        assertSame(callback, PendingCallbacks.removeByIntent(received));
        // Removal happens only once, so the second take returns null.
        assertNull(PendingCallbacks.removeByIntent(received));

        // The key-based store follows the same rule.
        PendingCallbacks.putByKey(callback, "k");
        assertSame(callback, PendingCallbacks.removeByKey("k"));
        assertNull(PendingCallbacks.removeByKey("k"));
    }
}
