/*
 * Runs a session reset off the UI thread, then rebuilds MainScreen and moves focus as LoginTask
 * does. It shows a message for JSON_ERROR, NETWORK_ERROR or OK, and never changes
 * MainScreen.status.
 */
package unnamed;

final class ConnectTask implements Runnable {
    private final MainScreen screen;

    ConnectTask(MainScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        // resp must be non-null for the equals checks below.
        String resp = SessionManager.getInstance().resetSession();
        MainScreen.buildContent(this.screen);
        if (this.screen.canFocus(this.screen.currentSection)) {
            this.screen.setFocusedItem(this.screen.currentSection);
            this.screen.currentSection.setContent(this.screen.currentPage);
            this.screen.requestRepaint();
        } else if (this.screen.canFocus(this.screen.profileSection)) {
            this.screen.setFocusedItem(this.screen.profileSection);
            this.screen.profileSection.setContent(this.screen.profilePage);
            this.screen.requestRepaint();
        }
        if (resp.equals("JSON_ERROR")) {
            DisplayHolder.showMessage(1, MainScreen.getStrings().getString(11), MainScreen.getStrings().getString(12));
        } else if (resp.equals("NETWORK_ERROR")) {
            DisplayHolder.showMessage(3, MainScreen.getStrings().getString(11), MainScreen.getStrings().getString(13));
        } else if (resp.equals("OK")) {
            DisplayHolder.showMessage(2, "", MainScreen.getStrings().getString(20));
        }
    }
}
