package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import org.junit.Test;

/** Job 3: an unlinked device opens the connect address with its Base64 udid and ends. */
public class ConnectTest {

    @Test
    public void fireOnConnectRowOpensConnectAddressAndEnds() throws Exception {
        MainScreen main = Emulator.start(FRIENDS);
        assertEquals(string(15), rows(main));
        key(FIRE);
        assertTrue(output().contains(server + "/connect?p=j2me&di=" + SessionManager.getInstance().getBase64Udid()));
        assertTrue(ended());
    }
}
