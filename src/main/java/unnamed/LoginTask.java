/*
 * Runs the initial sign-in off the UI thread. It asks SessionManager for a token response,
 * rebuilds MainScreen through buildContent, moves focus to the current friends or profile section,
 * and then reports the response. Error and update responses also set the screen's status, which
 * locks MainScreen.handleKey into the matching prompt.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class LoginTask implements Runnable {
    private final MainScreen screen;

    LoginTask(MainScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        // resp is compared with equals below, so it must not be null.
        String resp = SessionManager.getInstance().getAccessToken();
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
        // JSON_ERROR shows a message but leaves status unchanged, so keys keep working; any
        // unmatched response shows nothing.
        if (resp.equals("JSON_ERROR")) {
            DisplayHolder.showMessage(1, MainScreen.getStrings().getString(11), MainScreen.getStrings().getString(12));
        } else if (resp.equals("NETWORK_ERROR")) {
            this.screen.status = "NETWORK_ERROR";
            DisplayHolder.showMessage(1, MainScreen.getStrings().getString(11), MainScreen.getStrings().getString(13), "", MainScreen.getStrings().getString(6), Graphics.TOP | Graphics.HCENTER);
        } else if (resp.equals("NON_MANDATORY_UPFATE")) {
            this.screen.status = "NON_MANDATORY_UPFATE";
            DisplayHolder.showMessage(3, SessionManager.getInstance().updateTitle, SessionManager.getInstance().updateMessage, MainScreen.getStrings().getString(22), MainScreen.getStrings().getString(14), Graphics.TOP | Graphics.LEFT);
        } else if (resp.equals("MANDATORY_UPFATE")) {
            this.screen.status = "MANDATORY_UPFATE";
            DisplayHolder.showMessage(3, SessionManager.getInstance().updateTitle, SessionManager.getInstance().updateMessage, MainScreen.getStrings().getString(22), MainScreen.getStrings().getString(6), Graphics.TOP | Graphics.LEFT);
        }
    }
}
