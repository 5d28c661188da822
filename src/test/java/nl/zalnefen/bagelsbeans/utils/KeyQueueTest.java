/*
 * Checks that removeKeyFromQueue drops every copy of a key added twice, while other keys stay.
 */
package nl.zalnefen.bagelsbeans.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyQueueTest {

    @Test
    public void anAnsweredKeyLeavesTheQueueWithAllItsCopiesAndOthersStay() {
        KeyQueue queue = KeyQueue.getInstance();
        // The singleton is not reset between tests, so it is cleared first; the size check needs
        // an empty start.
        queue.getQueue().clear();
        queue.addKeyToQueue("-k1");
        queue.addKeyToQueue("-k2");
        queue.addKeyToQueue("-k1");

        queue.removeKeyFromQueue("-k1");

        assertFalse(queue.isKeyInQueue("-k1"));
        assertTrue(queue.isKeyInQueue("-k2"));
        assertEquals(1, queue.getKeyQueueSize());
    }
}
