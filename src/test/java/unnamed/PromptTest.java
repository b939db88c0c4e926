/*
 * Checks the prompts that one login leaves behind and the keys that clear them, against a single
 * app that is started and linked once. Each test swaps in new server data with setData, runs
 * LoginTask directly and then checks status, message and keys. The tests run in name order and
 * share the emulator, so each one must leave the app able to take the next login.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The prompts of the login, as MainScreen's LoginTask leaves them, and their keys. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PromptTest {
    static MainScreen main;

    @BeforeClass
    public static void start() throws Exception {
        main = Emulator.start(FRIENDS);
        link();
    }

    @Test
    public void a_answerThatIsNotJsonShowsJsonError() throws Exception {
        // The extra line breaks the answer, yet status stays "OK": the failure shows only as the
        // message string(12), and FIRE clears it.
        setData(FRIENDS + "broken = yes\n");
        new LoginTask(main).run();
        assertEquals(string(12), message());
        assertEquals("OK", main.status);
        key(FIRE);
        assertNull(message());
    }

    @Test
    public void b_laterOnOptionalUpdateGivesKeysBack() throws Exception {
        // A lowest below latest gives the optional-update status, whose message is the
        // update.message text.
        setData(FRIENDS + "latest = 1.1\nlowest = 1.0\nupdate.message = Version 1.1 is out.\n");
        new LoginTask(main).run();
        assertEquals("NON_MANDATORY_UPFATE", main.status);
        assertEquals("Version 1.1 is out.", message());
        // DOWN leaves the prompt up, and RIGHT_SOFT dismisses it; a second RIGHT_SOFT opens the
        // menu, which shows the keys are back.
        key(DOWN);
        assertEquals("Version 1.1 is out.", message());
        key(RIGHT_SOFT);
        assertNull(message());
        key(RIGHT_SOFT);
        assertTrue(main.activeMenu.open);
        key(LEFT_SOFT);
        assertFalse(main.activeMenu.open);
    }

    @Test
    public void c_downloadOnMandatoryUpdateOpensAddressAndEnds() throws Exception {
        // Here lowest equals latest, which makes the update mandatory, and update.url is the
        // address that LEFT_SOFT passes to the platform.
        setData(FRIENDS + "latest = 2.0\nlowest = 2.0\nupdate.url = http://127.0.0.1/app.jad\n");
        new LoginTask(main).run();
        assertEquals("MANDATORY_UPFATE", main.status);
        key(DOWN);
        assertFalse(ended());
        key(LEFT_SOFT);
        // The platform request reaches the emulator output only after some delay, so the test
        // polls for it before it checks that the app ended.
        waitFor(() -> output().contains("handle the following URL: http://127.0.0.1/app.jad"));
        assertTrue(ended());
    }
}
