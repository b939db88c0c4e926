/*
 * Takes a linked device through one session: it is started, linked and logged in once, and the
 * tests then run in name order on the shared screens. Each test returns to the main screen so that
 * the next one can reach its menu entries from there. The two d_ tests run listMenu before
 * menuStop, because "l" sorts before "m". The picture setting left by one test is the state that
 * the next test expects.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A linked device: the counts, a friend list with pictures and its saved
 * setting, Options, Help scrolled by keys and by pointer drags, then the disconnect.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SessionTest {
    static MainScreen main;

    @BeforeClass
    public static void start() throws Exception {
        main = Emulator.start(FRIENDS);
        link();
        new LoginTask(main).run();
    }

    @Test
    public void a_loginOfLinkedDeviceShowsCounts() {
        // The rows are joined with " / ", and the last row is the Disconnect entry.
        assertEquals("Friends : 3 / Added : 0 / Removed : 0 / Disconnect", rows(main));
    }

    @Test
    public void b_friendRemovedSinceLastLoginIsCounted() throws Exception {
        // Against the list saved at the previous login, one name here is new and one is missing,
        // so the total stays 3 while Added and Removed are each 1.
        setData("friend = Anna Berg, anna\nfriend = Eva Fox, eva\nfriend = Ida Moss, ida\n");
        new LoginTask(main).run();
        assertEquals("Friends : 3 / Added : 1 / Removed : 1 / Disconnect", rows(main));
    }

    @Test
    public void c_friendListShowsNamesAndFetchedPictures() throws Exception {
        main.onItemClicked(main.currentPage);
        ListScreen list = screen();
        assertTrue(list instanceof UserGridScreen);
        TextItem first = (TextItem) list.items.elementAt(0);
        assertEquals("Anna Berg", first.text);
        // The third name sits at index 4, so there is not one item per friend.
        assertEquals("Ida Moss", ((TextItem) list.items.elementAt(4)).text);
        // The placeholder's top-left pixel is taken at the icon's size, and the wait ends once the
        // icon's pixel differs from it, that is, once a fetched picture has replaced the
        // placeholder.
        int size = first.icon.image.getWidth();
        int[] placeholder = new int[1];
        DisplayHolder.loadImage("/user.png").scale(size, size).image.getRGB(placeholder, 0, 1, 0, 0, 1, 1);
        waitFor(() -> {
            int[] pixel = new int[1];
            first.icon.image.getRGB(pixel, 0, 1, 0, 0, 1, 1);
            return pixel[0] != placeholder[0];
        });
    }

    @Test
    public void d_listMenuStopsPicturesSavesItAndExits() throws Exception {
        // The first entry of the list menu turns pictures off, and this is saved as '0' in the
        // first byte of record 1 of the "settings" store.
        key(RIGHT_SOFT, FIRE);
        assertFalse(AppSettings.getInstance().showImage);
        RecordStore store = RecordStore.openRecordStore("settings", false);
        assertEquals('0', store.getRecord(1)[0]);
        store.closeRecordStore();
        // The second entry of the list menu returns to the main screen.
        key(RIGHT_SOFT, DOWN, FIRE);
        assertSame(main, screen());
    }

    @Test
    public void d_menuStopAndStartWhileAPictureLoadsFetchesEachPictureOnce() throws Exception {
        main.onItemClicked(main.currentPage);
        // The log offset taken here lets only the requests made by this test be counted.
        long before = log.length();
        freeze(true);
        key(RIGHT_SOFT, FIRE);
        // Pictures start off after the previous test, so these three toggles turn them on, off and
        // on again while the pictures are still loading.
        key(RIGHT_SOFT, FIRE, RIGHT_SOFT, FIRE);
        freeze(false);
        // The wait lasts until no thread is inside UserGridScreen.run, which means all loading has
        // finished before the log is read.
        waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(s -> Arrays.toString(s).contains("UserGridScreen.run")));
        String requests = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).substring((int) before);
        // The split count is parts minus one: "a GET /pic/eva b" splits into 2 parts, which counts
        // 1. The trailing space stops longer paths from matching.
        assertEquals(1, requests.split("GET /pic/eva ").length - 1);
        assertEquals(1, requests.split("GET /pic/ida ").length - 1);
        // Turning pictures off again leaves the state that e_options expects.
        key(RIGHT_SOFT, FIRE);
        key(RIGHT_SOFT, DOWN, FIRE);
        assertSame(main, screen());
    }

    @Test
    public void e_optionsSwitchesPicturesBackOn() {
        // The first entry of the main menu is Options, and its first item's label follows
        // showImage, so FIRE flips both.
        key(RIGHT_SOFT, FIRE);
        ListScreen options = screen();
        assertTrue(options instanceof OptionsScreen);
        assertEquals(string(16), ((TextItem) options.items.elementAt(0)).text);
        key(FIRE);
        assertTrue(AppSettings.getInstance().showImage);
        assertEquals(string(18), ((TextItem) options.items.elementAt(0)).text);
        key(RIGHT_SOFT);
        assertSame(main, screen());
    }

    @Test
    public void f_helpTextScrollsByKeysAndDragsAndGoesBack() {
        // The second entry of the main menu is Help.
        key(RIGHT_SOFT, DOWN, FIRE);
        ListScreen help = screen();
        assertTrue(help instanceof HelpScreen);
        assertEquals(string(42), ((TextItem) help.items.elementAt(0)).text);
        key(DOWN);
        assertNotEquals(0, help.scrollOffset);
        key(UP);
        assertEquals(0, help.scrollOffset);
        DisplayHolder holder = DisplayHolder.getInstance();
        // A drag moves the offset by the pointer's travel, 150 to 140 giving -10. Large drags
        // clamp at the bottom end and at 0.
        holder.pointerPressed(50, 150);
        holder.pointerDragged(50, 140);
        assertEquals(-10, help.scrollOffset);
        holder.pointerDragged(50, -1000);
        int end = help.scrollOffset;
        assertTrue(end < -10);
        holder.pointerDragged(50, -2000);
        assertEquals(end, help.scrollOffset);
        holder.pointerPressed(50, 0);
        holder.pointerDragged(50, 3000);
        assertEquals(0, help.scrollOffset);
        key(RIGHT_SOFT);
        assertSame(main, screen());
    }

    @Test
    public void g_fireOnProfileRowDisconnects() throws Exception {
        // The fourth row is Disconnect. It completes some time after FIRE, so the test waits for
        // the start rows and a message to appear.
        key(DOWN, DOWN, DOWN, FIRE);
        waitFor(() -> string(15).equals(rows(main)) && message() != null);
        assertEquals(string(20), message());
    }
}
