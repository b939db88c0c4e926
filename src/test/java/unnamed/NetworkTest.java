package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import org.junit.Test;

/** With the server down the network error locks the keys until the app is ended. */
public class NetworkTest {

    @Test
    public void serverDownShowsNetworkErrorUntilRightSoftKeyEnds() throws Exception {
        MainScreen main = Emulator.start(FRIENDS);
        standIn.destroy();
        standIn.waitFor();
        new LoginTask(main).run();
        assertEquals("NETWORK_ERROR", main.status);
        assertEquals(string(13), message());
        key(DOWN, LEFT_SOFT);
        assertEquals(string(13), message());
        assertFalse(ended());
        key(RIGHT_SOFT);
        assertTrue(ended());
    }
}
