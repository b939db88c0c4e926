/*
 * Acts as the single home screen. It shows a profile row and, once a session is active, rows
 * counting current, added and removed friends, and it opens a UserGridScreen with the chosen list.
 * The first showing starts a LoginTask thread. That task and ConnectTask call the static
 * buildContent to rebuild the rows from SessionManager state, and LoginTask may also set status,
 * which handleKey checks to lock the keypad into an error or update prompt. Clicks on a page and
 * selections of its row label both end in onItemClicked.
 */
package unnamed;

import facebook.WDM;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MainScreen
extends BaseScreen {
    /**
     * Holds one of the literals "OK", "NETWORK_ERROR", "NON_MANDATORY_UPFATE" or
     * "MANDATORY_UPFATE". handleKey compares by reference, which matches because Java interns
     * equal string literals, so new values must also be assigned as literals.
     */
    String status = "OK";
    private static LocalizedStrings strings = LocalizedStrings.getInstance();
    private TextItem headerLabel = new TextItem(strings.getString(1));
    /**
     * Holds whichever color is not currently in AppState.colorBackground; onHide trades the two,
     * so the first call installs the blended value computed here.
     */
    private int savedColor = UiHelper.blendColor(AppState.colorBackground, -2);
    private TextItem loginLabel;
    private TextItem profileLabel;
    private TextItem addedLabel;
    private TextItem removedLabel;
    private TextItem currentLabel;
    private Menu loginRow;
    private Menu profileRow;
    private Menu addedRow;
    private Menu removedRow;
    private Menu currentRow;
    private Menu2 statusLabel = new Menu2(strings.getString(7));
    /**
     * Page items for the five rows. Only loginPage and profilePage get their row menus in the
     * constructor; the friend pages get theirs in buildContent when their list is non-empty.
     */
    private BaseItem loginPage = null;
    BaseItem profilePage = null;
    private BaseItem addedPage = null;
    private BaseItem removedPage = null;
    BaseItem currentPage = null;
    private RowLayout contentLayout;
    /**
     * Each section is a Palette wrapper around the matching page, and sections are what
     * buildContent lays out and what focus targets.
     */
    private Panel loginSection;
    protected Panel profileSection;
    private Panel addedSection;
    private Panel removedSection;
    protected Panel currentSection;
    private TextItem backItem = new TextItem(DisplayHolder.loadImage("/empty.png"), strings.getString(6));
    private TextItem optionsItem = new TextItem(DisplayHolder.loadImage("/empty.png"), strings.getString(10));
    private TextItem helpItem = new TextItem(DisplayHolder.loadImage("/empty.png"), strings.getString(41));
    private TextItem privacyItem = new TextItem(DisplayHolder.loadImage("/empty.png"), "Privacy policy");
    private static MainScreen instance = null;
    /**
     * Makes only the first onShow start the login; later showings just restore focus.
     */
    private boolean firstRun = true;

    /**
     * Rebuilds the whole screen from session state; it is called on the LoginTask and ConnectTask
     * threads after their network call returns. A session key longer than 10 characters counts as
     * signed in and decides both the profile title and whether friend sections appear.
     */
    static void buildContent(MainScreen screen) {
        Item focused = null;
        // Remembers the focused item only when focusIndex is above 0, and restores it at the end,
        // after the clear.
        if (screen.focusIndex > 0) {
            focused = (Item)screen.focusHistory.elementAt(screen.focusIndex);
        }
        screen.busy = true;
        screen.clear();
        Menu menu = new Menu("");
        screen.setActiveMenu(menu);
        menu.addItem(screen.optionsItem);
        menu.addItem(screen.helpItem);
        menu.addItem(screen.backItem);
        screen.headerLabel.setText(strings.getString(1));
        screen.statusLabel.reset();
        Spacer spacer = new Spacer();
        screen.addItem(spacer);
        Painter painter = DisplayHolder.getInstance().getCurrentScreen().graphics;

        int contentHeight = 0;
        Vector sections = new Vector();
        // A key of 11 or more characters picks string 39 for the profile title; anything shorter
        // picks string 15.
        if (SessionManager.getInstance().getSessionKey().length() > 10) {
            screen.profilePage.setText(strings.getString(39));
            screen.profileLabel.setText(strings.getString(39));
        } else {
            screen.profilePage.setText(strings.getString(15));
            screen.profileLabel.setText(strings.getString(15));
        }
        if (SessionManager.getInstance().getSessionKey().length() > 10) {
            Panel sec;
            int count;
            BaseItem page;
            Menu rowMenu;
            // Sections are collected in a fixed order: current, added, then removed friends, each
            // only when its SessionManager list is not null; profile is always last.
            if (SessionManager.getInstance().currentFriends != null) {
                count = SessionManager.getInstance().currentFriends.size();
                // The title shows the count, e.g. the label, " : " and 3. A list of 0 leaves the
                // page without its row menu.
                screen.currentPage.setText(new StringBuffer().append(strings.getString(24)).append(" : ").append(count).toString());
                page = screen.currentPage;
                rowMenu = screen.currentRow;
                sec = screen.currentSection;
                if (count > 0) {
                    page.setMenu(rowMenu);
                }
                sections.addElement(sec);
            }
            if (SessionManager.getInstance().addedFriends != null) {
                count = SessionManager.getInstance().addedFriends.size();
                screen.addedPage.setText(new StringBuffer().append(strings.getString(21)).append(" : ").append(count).toString());
                page = screen.addedPage;
                rowMenu = screen.addedRow;
                sec = screen.addedSection;
                if (count > 0) {
                    page.setMenu(rowMenu);
                }
                sections.addElement(sec);
            }
            if (SessionManager.getInstance().removedFriends != null) {
                count = SessionManager.getInstance().removedFriends.size();
                screen.removedPage.setText(new StringBuffer().append(strings.getString(25)).append(" : ").append(count).toString());
                page = screen.removedPage;
                rowMenu = screen.removedRow;
                sec = screen.removedSection;
                if (count > 0) {
                    page.setMenu(rowMenu);
                }
                sections.addElement(sec);
            }
        }
        sections.addElement(screen.profileSection);
        // contentHeight sums every section's measured height. Four sections of 40 give 160, so
        // sectionLayout is 168 high and contentLayout, with an inset of 8 at both ends, is 176.
        Enumeration e = sections.elements();
        while (e.hasMoreElements()) {
            contentHeight += ((Item)e.nextElement()).measure(painter);
        }
        // One row per section, each as high as its own measure, stacked in the order collected.
        RowLayout sectionLayout = new RowLayout(sections.size(), contentHeight + 8);
        Enumeration e1 = sections.elements();
        int row = 0;
        while (e1.hasMoreElements()) {
            Item section = (Item)e1.nextElement();
            int h = section.measure(painter);
            sectionLayout.setItem(section, row, h, 0);
            ++row;
        }
        sectionLayout.setPadding(4, 4);
        sectionLayout.stretch = false;
        int inset = 8;
        screen.contentLayout = new RowLayout(1, contentHeight + inset * 2);
        screen.contentLayout.setItem(sectionLayout, 0, 100, 1);
        screen.contentLayout.setBackgroundColor(-2);
        // Margins are inset and inset/2, i.e. 8 and 4.
        screen.contentLayout.setPadding(inset, inset / 2);
        screen.contentLayout.stretch = false;
        screen.addItem(screen.contentLayout);
        sectionLayout.setBackgroundColor(0xFFFFFF);
        screen.profilePage.setBackgroundColor(-2);
        screen.profilePage.layoutWidth = -2;
        screen.addedPage.setBackgroundColor(-2);
        screen.addedPage.layoutWidth = -2;
        screen.removedPage.setBackgroundColor(-2);
        screen.removedPage.layoutWidth = -2;
        screen.currentPage.setBackgroundColor(-2);
        screen.currentPage.layoutWidth = -2;
        // The same spacer instance is added before and after the content.
        screen.addItem(spacer);
        spacer.setBackgroundColor(-2);
        screen.busy = false;
        if (focused != null) {
            screen.setFocusedItem(focused);
        }
        screen.requestRepaint();
    }

    /**
     * While status marks a network error or an update prompt, keys are handled here and false is
     * returned, so the base screen never receives them. Otherwise focus is updated and the key goes
     * to the base class.
     */
    public final boolean handleKey(int keyCode) {
        int action = DisplayHolder.getInstance().getGameAction(keyCode);
        if (this.status == "NETWORK_ERROR") {
            // The right soft key or FIRE calls WDM.showAd, and every key returns false.
            if (keyCode == DisplayHolder.rightSoftKey || action == Canvas.FIRE) {
                WDM.showAd();
            }
            return false;
        }
        if (this.status == "NON_MANDATORY_UPFATE") {
            // The right soft key dismisses the optional update and falls through to normal handling
            if (keyCode != DisplayHolder.rightSoftKey) {
                // The left soft key or FIRE passes the download URL to WDM.showAdOnFailure, then
                // calls WDM.showAd; other keys are swallowed.
                if (keyCode == DisplayHolder.leftSoftKey || action == Canvas.FIRE) {
                    WDM.showAdOnFailure(SessionManager.getInstance().downloadUrl);
                    WDM.showAd();
                    return false;
                }
                return false;
            }
            this.status = "OK";
        } else if (this.status == "MANDATORY_UPFATE") {
            // For a mandatory update no key reaches normal handling. The right soft key calls
            // WDM.showAd, and the left soft key or FIRE hands over the download URL first.
            if (keyCode == DisplayHolder.rightSoftKey) {
                WDM.showAd();
                return false;
            }
            if (keyCode == DisplayHolder.leftSoftKey || action == Canvas.FIRE) {
                WDM.showAdOnFailure(SessionManager.getInstance().downloadUrl);
                WDM.showAd();
                return false;
            }
            return false;
        }
        // Reached with status "OK", or with the right soft key during an optional update.
        this.updateFocus();
        return super.handleKey(keyCode);
    }

    /**
     * Shows the bare header page first, so the screen has content to paint while LoginTask runs on
     * its own thread and later calls buildContent.
     */
    private void startLogin() {
        this.resetPage();
        new Thread(new LoginTask(this)).start();
    }

    /**
     * Builds the five label, row, page and section sets once. Labels become row menus through
     * UiHelper.createMenu, and pages are StyledItems with two background images, each wrapped by
     * Palette.wrapItem with margins 0 and 3.
     */
    private MainScreen() {
        this.titleLabel.font = AppState.fontHeader;
        this.leftKey.font = AppState.fontHeader;
        this.rightKey.font = AppState.fontHeader;
        this.statusLabel.layout();
        this.loginLabel = new TextItem("Login");
        this.profileLabel = new TextItem(strings.getString(15));
        this.addedLabel = new TextItem(strings.getString(26));
        this.removedLabel = new TextItem(strings.getString(26));
        this.currentLabel = new TextItem(strings.getString(26));
        this.headerLabel.alignment = Graphics.TOP | Graphics.HCENTER;
        this.loginRow = UiHelper.createMenu ("", -1, -1, -1, this.loginLabel);
        this.profileRow = UiHelper.createMenu ("", -1, -1, -1, this.profileLabel);
        this.addedRow = UiHelper.createMenu ("", -1, -1, -1, this.addedLabel);
        this.removedRow = UiHelper.createMenu ("", -1, -1, -1, this.removedLabel);
        this.currentRow = UiHelper.createMenu ("", -1, -1, -1, this.currentLabel);
        Item[] itemArray = new Item[]{this.statusLabel, this.headerLabel};
        int itemIndex = 0;
        while (itemIndex < itemArray.length) {
            itemArray[itemIndex].setBackgroundColor(-2);
            ++itemIndex;
        }
        // From here on getInstance returns this object.
        instance = this;
        this.loginPage = new StyledItem("Login", "/bg_lt.png", "/bg_drk.png");
        this.loginPage.setMenu(this.loginRow);
        this.profilePage = new StyledItem(strings.getString(15), "/bg_lt.png", "/bg_drk.png");
        this.profilePage.setMenu(this.profileRow);
        this.addedPage = new StyledItem(strings.getString(21), "/bg_lt.png", "/bg_drk.png");
        this.addedPage.alignment = Graphics.TOP | Graphics.LEFT;
        this.currentPage = new StyledItem(strings.getString(24), "/bg_lt.png", "/bg_drk.png");
        this.removedPage = new StyledItem(strings.getString(25), "/bg_lt.png", "/bg_drk.png");
        this.loginSection = Palette.wrapItem(this.loginPage);
        this.profileSection = Palette.wrapItem(this.profilePage);
        this.addedSection = Palette.wrapItem(this.addedPage);
        this.removedSection = Palette.wrapItem(this.removedPage);
        this.currentSection = Palette.wrapItem(this.currentPage);
        this.loginSection.setPadding(0, 3);
        this.profileSection.setPadding(0, 3);
        this.addedSection.setPadding(0, 3);
        this.removedSection.setPadding(0, 3);
        this.currentSection.setPadding(0, 3);
        DisplayHolder.getInstance();
        Config.getInstance().getString(Config.key, Config.defaultValue).equals(Config.enabledValue);
        DisplayHolder.refresh();
        this.setTitle(Theme.title);
    }

    /**
     * Swaps the two colors, so two calls restore the original; onShow also calls it, and each call
     * flips which color is active.
     */
    public final void onHide() {
        int tmp = AppState.colorBackground;
        AppState.colorBackground = this.savedColor;
        this.savedColor = tmp;
    }

    /**
     * The first showing starts the login and returns. Later showings focus the current friends
     * section if it can take focus, else the profile section, and reset that section's content to
     * its page.
     */
    public final void onShow() {
        this.onHide();
        if (this.firstRun) {
            this.firstRun = false;
            this.startLogin();
            return;
        }
        if (this.canFocus(this.currentSection)) {
            this.setFocusedItem(this.currentSection);
            this.currentSection.setContent(this.currentPage);
            this.requestRepaint();
        } else if (this.canFocus(this.profileSection)) {
            this.setFocusedItem(this.profileSection);
            this.profileSection.setContent(this.profilePage);
            this.requestRepaint();
        }
    }

    public final void onLoad() {
    }

    public final void invalidate(int w, int h) {
        super.invalidate(w, h);
    }

    /**
     * Lazily creates the instance; the constructor itself assigns it.
     */
    public static MainScreen getInstance() {
        if (instance == null) {
            instance = new MainScreen();
        }
        return instance;
    }

    /**
     * Replaces all items with a minimal page: an empty padded TextItem, the header label and the
     * status label, with only backItem in the soft menu.
     */
    private void resetPage() {
        this.busy = true;
        this.clear();
        Menu menu = new Menu("");
        this.setActiveMenu(menu);
        menu.addItem(this.backItem);
        TextItem menuSpacer = new TextItem("");
        menuSpacer.setBackgroundColor(-2);
        this.addItem(menuSpacer);
        this.addItem(this.headerLabel);
        this.addItem(this.statusLabel);
        this.statusLabel.layout();
        this.statusLabel.refresh();
        this.busy = false;
        this.requestRepaint();
    }

    /**
     * Menu entries open other screens or make WDM calls. A label selected inside a row is
     * forwarded to onItemClicked with its page, so row menus and page clicks share one path.
     */
    public final void onItemSelected(Menu menu, Item item) {
        if (item == this.backItem) {
            WDM.showAd();
            return;
        }
        if (item == this.optionsItem) {
            OptionsScreen screen = OptionsScreen.getInstance();
            DisplayHolder.getInstance().showScreen(screen);
            return;
        }
        if (item == this.privacyItem) {
            // Passes a fixed privacy-policy address to WDM.showAdOnFailure.
            WDM.showAdOnFailure("http://vendor.example/privacy");
            return;
        }
        if (item == this.helpItem) {
            HelpScreen screen = HelpScreen.getInstance();
            DisplayHolder.getInstance().showScreen(screen);
            return;
        }
        if (item == this.loginLabel) {
            this.onItemClicked(this.loginPage);
            return;
        }
        if (item == this.profileLabel) {
            this.onItemClicked(this.profilePage);
            return;
        }
        if (item == this.addedLabel) {
            this.onItemClicked(this.addedPage);
            return;
        }
        if (item == this.removedLabel) {
            this.onItemClicked(this.removedPage);
            return;
        }
        if (item == this.currentLabel) {
            this.onItemClicked(this.currentPage);
        }
    }

    public final void onItemClicked(Item item) {
        if (item == this.loginPage) {
            // A key of 10 characters or fewer means not signed in, and only then is message 3
            // shown.
            if (SessionManager.getInstance().getSessionKey().length() <= 10) {
                DisplayHolder.showMessage(3, strings.getString(17), strings.getString(23));
            }
        } else if (item == this.profilePage) {
            // "0|0-0|0" has 7 characters, so it must be tested before the length check, which
            // would send it to startLogin. This branch opens the connect address with the Base64
            // UDID appended.
            if (SessionManager.getInstance().getSessionKey().equals("0|0-0|0")) {
                WDM.showAdOnFailure(new StringBuffer().append(SessionManager.getServer()).append("/connect?p=j2me&di=").append(SessionManager.getInstance().getBase64Udid()).toString());
                WDM.showAd();
                return;
            }
            // When signed in, the screen is cleared and rebuilt through ConnectTask; otherwise the
            // login starts again.
            if (SessionManager.getInstance().getSessionKey().length() > 10) {
                this.clear();
                this.resetPage();
                new Thread(new ConnectTask(this)).start();
            } else {
                this.startLogin();
            }
        } else if (item == this.addedPage) {
            // Each friend page opens a new UserGridScreen with the matching SessionManager vector,
            // and only when that vector is non-empty. Here the vector must not be null, unlike in
            // buildContent, which checks for null.
            if (SessionManager.getInstance().addedFriends.size() > 0) {
                UserGridScreen screen = new UserGridScreen(strings.getString(21));
                screen.setUsers(SessionManager.getInstance().addedFriends);
                DisplayHolder.getInstance().showScreen(screen);
            }
        } else if (item == this.removedPage) {
            if (SessionManager.getInstance().removedFriends.size() > 0) {
                UserGridScreen screen = new UserGridScreen(strings.getString(25));
                screen.setUsers(SessionManager.getInstance().removedFriends);
                DisplayHolder.getInstance().showScreen(screen);
            }
        } else if (item == this.currentPage && SessionManager.getInstance().currentFriends.size() > 0) {
            UserGridScreen screen = new UserGridScreen(strings.getString(24));
            screen.setUsers(SessionManager.getInstance().currentFriends);
            DisplayHolder.getInstance().showScreen(screen);
        }
    }

    /**
     * Gives LoginTask and ConnectTask access to the private strings table.
     */
    static LocalizedStrings getStrings() {
        return strings;
    }

}
