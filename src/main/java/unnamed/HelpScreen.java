/*
 * The help of the application, opened from the main menu: the help text of the strings file,
 * scrolled with UP and DOWN when it is longer than the screen, and a back entry that returns to
 * the main screen.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class HelpScreen extends BaseScreen {
    private static HelpScreen instance;
    private static LocalizedStrings strings = LocalizedStrings.getInstance();
    private TextItem helpText = new TextItem(strings.getString(42));
    private TextItem backItem = new TextItem(DisplayHolder.loadImage("/empty.png"), strings.getString(2));

    private HelpScreen() {
        this.setTitle(strings.getString(41));
        this.helpText.setWrapEnabled(true);
    }

    public static HelpScreen getInstance() {
        if (instance == null) {
            instance = new HelpScreen();
        }
        return instance;
    }

    public void onShow() {
        this.busy = true;
        this.clear();
        this.scrollOffset = 0;
        Menu menu = new Menu("");
        this.setActiveMenu(menu);
        menu.addItem(this.backItem);
        this.addItem(this.helpText);
        this.busy = false;
        this.requestRepaint();
    }

    /**
     * UP and DOWN move the text by one line while no menu is open.
     */
    public boolean handleKey(int keyCode) {
        int action = DisplayHolder.getInstance().getGameAction(keyCode);
        if ((action == Canvas.UP || action == Canvas.DOWN) && !this.activeMenu.open) {
            int line = AppState.fontSmall.getHeight();
            this.scrollBy(action == Canvas.UP ? line : -line);
            this.invalidate(true);
            this.requestRepaint();
            return true;
        }
        return super.handleKey(keyCode);
    }

    public void onItemSelected(Menu menu, Item item) {
        if (item == this.backItem) {
            DisplayHolder.getInstance().goTo(this);
        }
    }
}
