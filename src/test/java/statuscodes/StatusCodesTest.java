/*
 * Pins StatusCodes.isKnownCode to exactly 105, 106, 201, 202 and 203, rejecting zero and the
 * neighbours just outside each run.
 */
package statuscodes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StatusCodesTest {

    @Test
    public void knowsExactlyTheFiveCardCodes() {
        for (int code : new int[] {105, 106, 201, 202, 203}) {
            assertTrue(StatusCodes.isKnownCode(code));
        }
        for (int code : new int[] {0, 104, 107, 200, 204}) {
            assertFalse(StatusCodes.isKnownCode(code));
        }
    }
}
