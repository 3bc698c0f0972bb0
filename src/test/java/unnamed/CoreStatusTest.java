/*
 * Checks that CoreStatus survives a JSON round trip, with fields never set staying null instead of
 * taking defaults. It also checks that truncated JSON falls back to state idle and reason none.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** core_state.json: what the service writes is what the plugin reads back. */
@RunWith(RobolectricTestRunner.class)
public class CoreStatusTest {
    @Test
    public void roundTripKeepsUnreportedFieldsNull() {
        CoreStatus status = new CoreStatus();
        status.state = "connected";
        // Zero is set on purpose: it must come back as 0, not null.
        status.sinceMs = 0L;
        status.uploadTotal = 42;
        status.alwaysOn = false;

        CoreStatus back = CoreStatus.fromJson(status.toJson());

        assertEquals("connected", back.state);
        assertEquals(Long.valueOf(0), back.sinceMs);
        assertEquals(42, back.uploadTotal);
        assertEquals(Boolean.FALSE, back.alwaysOn);
        // Boxed fields left unset must read back as null.
        assertNull(back.verifyDelayMs);
        assertNull(back.error);
    }

    @Test
    public void malformedInputGivesDefaults() {
        // The JSON is cut off after a key, so parsing fails as a whole.
        CoreStatus status = CoreStatus.fromJson("{\"state\":\"connected\",\"sinceMs\":");
        assertEquals("idle", status.state);
        assertEquals("none", status.reason);
        assertNull(status.sinceMs);
    }
}
