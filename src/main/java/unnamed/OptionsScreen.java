/*
 * The options of the application, opened from the main menu: one row that switches whether the
 * friend lists load their pictures (FIRE on it changes and saves the setting), and a back entry
 * that returns to the main screen.
 */
package unnamed;

public final class OptionsScreen extends BaseScreen {
    private static OptionsScreen instance;
    private static LocalizedStrings strings = LocalizedStrings.getInstance();
    private TextItem pictureItem = new TextItem("");
    private TextItem backItem = new TextItem(DisplayHolder.loadImage("/empty.png"), strings.getString(2));

    private OptionsScreen() {
        this.setTitle(strings.getString(10));
        this.pictureItem.setSelectable(true);
    }

    public static OptionsScreen getInstance() {
        if (instance == null) {
            instance = new OptionsScreen();
        }
        return instance;
    }

    public void onShow() {
        this.busy = true;
        this.clear();
        Menu menu = new Menu("");
        this.setActiveMenu(menu);
        menu.addItem(this.backItem);
        this.addItem(this.pictureItem);
        this.showSetting();
        this.setFocusedItem(this.pictureItem);
        this.busy = false;
        this.requestRepaint();
    }

    /**
     * The row offers the change: stop pictures while they load, start them otherwise.
     */
    private void showSetting() {
        this.pictureItem.setText(strings.getString(AppSettings.getInstance().showImage ? 18 : 16));
    }

    public void onItemClicked(Item item) {
        if (item == this.pictureItem) {
            AppSettings settings = AppSettings.getInstance();
            settings.showImage = !settings.showImage;
            settings.save();
            this.showSetting();
            this.requestRepaint();
        }
    }

    public void onItemSelected(Menu menu, Item item) {
        if (item == this.backItem) {
            DisplayHolder.getInstance().goTo(this);
        }
    }
}
