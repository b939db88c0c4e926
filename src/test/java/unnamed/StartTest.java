/*
 * Starts the app once without linking and checks the splash-to-main path and the exit from the
 * main menu. The tests run in name order. Once b has ended the app, the later tests call private
 * members through reflection or draw on an image of their own, so they do not need the running
 * screens.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The start through splash to the main screen, and the end from the main menu; then
 * what the start rests on: the device check, the strings file and the text drawing.
 */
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
        // An unlinked device shows the row list string(15), which is also the list the disconnect
        // in SessionTest returns to.
        assertEquals(string(15), rows(main));
    }

    @Test
    public void b_backEntryOfMainMenuEndsApp() {
        key(RIGHT_SOFT);
        assertTrue(main.activeMenu.open);
        // The third entry of the main menu ends the app.
        key(DOWN, DOWN, FIRE);
        assertTrue(ended());
    }

    @Test
    public void c_deviceWithoutPlatformNameIsNotSupported() throws Exception {
        Method features = AppState.class.getDeclaredMethod("features");
        features.setAccessible(true);
        // The property is restored in finally even if features throws, so that later code sees the
        // platform name again.
        String platform = System.clearProperty("microedition.platform");
        try {
            features.invoke(null);
        } finally {
            System.setProperty("microedition.platform", platform);
        }
        assertFalse(AppState.isSupported());
    }

    @Test
    public void d_stringsFileKeepsLastLineWithoutNewline() throws Exception {
        // The private constructor takes resource paths and a language. "/last" ends without a
        // newline, yet its second string still loads.
        Constructor<LocalizedStrings> load = LocalizedStrings.class.getDeclaredConstructor(String[].class, String.class);
        load.setAccessible(true);
        assertEquals("Two", load.newInstance(new String[] { "/last" }, "en").getString(2));
    }

    @Test
    public void e_rendererFontDrawsTextAndRestoresOrigin() {
        Painter painter = new Painter(Image.createImage(40, 20).getGraphics());
        painter.font = new FontRenderer();
        // The text is centered at x 20 on a 40-pixel-wide image. Drawing translates the graphics,
        // so the origin has to come back to 0 afterwards.
        painter.drawString("Friends", 20, 0, Graphics.TOP | Graphics.HCENTER);
        assertEquals(0, painter.graphics.getTranslateX());
    }
}
