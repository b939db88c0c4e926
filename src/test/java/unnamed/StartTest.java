package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 1 and 9: the start through splash to the main screen, and the end from the main menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
    static MainScreen main;

    @BeforeClass
    public static void start() throws Exception {
        main = Emulator.start(FRIENDS);
    }

    @Test
    public void a_startShowsMainScreenThatLogsIn() {
        assertSame(main, screen());
        assertEquals(string(1), main.getTitle());
        assertEquals(string(15), rows(main));
    }

    @Test
    public void b_backEntryOfMainMenuEndsApp() {
        key(RIGHT_SOFT);
        assertTrue(main.activeMenu.open);
        key(DOWN, DOWN, FIRE);
        assertTrue(ended());
    }
}
