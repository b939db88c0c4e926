/*
 * Drives an InputItem on a bare ListScreen through the emulator's display: FIRE must open a
 * TextBox titled with the label and holding the text, and OK must bring the canvas back with the
 * new text kept.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/** The edit field: FIRE opens its text box, and OK stores the text and sizes the field to it. */
public class InputItemTest {

    @Test
    public void fireOpensTextBoxAndOkStoresText() throws Exception {
        // Only the running MIDlet and DisplayHolder are needed; the friend data plays no part.
        Emulator.start(FRIENDS);
        ListScreen form = new ListScreen();
        InputItem field = new InputItem("Name", "Anna Berg");
        form.addItem(field);
        form.setFocusedItem(field);
        DisplayHolder.getInstance().showScreen(form);
        DisplayHolder.getInstance().repaint(form);
        // Height laid out with the first text, compared after the edit.
        int height = field.height;
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        key(FIRE);
        waitFor(() -> display.getCurrent() instanceof TextBox);
        TextBox box = (TextBox) display.getCurrent();
        assertEquals("Name", box.getTitle());
        assertEquals("Anna Berg", box.getString());
        // getCommands is not public, so reflection is used to find the box's OK command.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Command ok = null;
        for (Object c : (Vector<?>) commands.invoke(box)) {
            ok = ((Command) c).getCommandType() == Command.OK ? (Command) c : ok;
        }
        box.setString("Carl Dunn");
        // Fires OK as if the user had chosen it.
        display.commandAction(ok, box);
        waitFor(() -> display.getCurrent() == DisplayHolder.getInstance());
        assertTrue(field.isActive());
        assertEquals(1, form.items.size());
        DisplayHolder.getInstance().repaint(form);
        assertTrue(field.height < height);
        // Reopening the box shows the stored text.
        key(FIRE);
        waitFor(() -> display.getCurrent() instanceof TextBox);
        assertEquals("Carl Dunn", ((TextBox) display.getCurrent()).getString());
    }
}
