package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import java.net.URLDecoder;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** An unlinked device opens the connect address with its Base64 udid and ends. */
public class ConnectTest {

    @Test
    public void fireOnConnectRowOpensConnectAddressAndEnds() throws Exception {
        MainScreen main = Emulator.start(FRIENDS);
        assertEquals(string(15), rows(main));
        key(FIRE);
        // the line is written a byte at a time: wait for the whitespace that ends the address
        Matcher url = Pattern.compile("URL: " + Pattern.quote(server) + "/connect\\?p=j2me&di=(\\S+)\\s").matcher("");
        waitFor(() -> url.reset(output()).find());
        String udid = new String(Base64.getDecoder().decode(URLDecoder.decode(url.group(1), "UTF-8")), "UTF-8");
        assertEquals(SessionManager.getInstance().udid, udid);
        assertEquals(32, udid.length());
        assertTrue(ended());
    }
}
