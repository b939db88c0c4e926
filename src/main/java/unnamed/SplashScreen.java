/*
 * Shows the logo and a loading label. After two seconds a SplashTimer leads to openNextScreen,
 * which registers the soft key codes with DisplayHolder and moves on to the MainScreen singleton.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class SplashScreen
extends BaseScreen {
    private static LocalizedStrings strings = LocalizedStrings.getInstance();
    private RowLayout splashLayout;

	public SplashScreen() {
        // Any exception while building the layout is swallowed, and the timer below is scheduled
        // regardless.
        try {
            AppState.softKeyLeft = strings.getString(2);
            AppState.softKeyRight = strings.getString(3);
            AppState.softKeyMenu = strings.getString(4);
            AppState.actionsLabel = strings.getString(5);
            this.titleLabel.font = AppState.fontHeader;
            this.leftKey.font = AppState.fontHeader;
            this.rightKey.font = AppState.fontHeader;
            // Five rows: spacer, logo, label, spacer, spacer; the same Spacer instance fills rows
            // 0, 3 and 4.
            this.splashLayout = new RowLayout(5, -1);
            Spacer spacer = new Spacer(0);
            this.splashLayout.setItem(spacer, 0, 50, 1);
            this.setTitle(Theme.title);
            ImageWrapper logo = ImageWrapper.load("/logo.png");
            TextItem label = new TextItem(new StringBuffer().append(strings.getString(1)).append("...").toString());
            label.setBackgroundColor(-2);
            TextItem ts = new TextItem(logo);
            ts.setBackgroundColor(-2);
            ts.alignment = Graphics.HCENTER | Graphics.VCENTER;
            this.splashLayout.setItem(ts, 1, logo.image.getHeight() + 10, 0);
            label.alignment = Graphics.HCENTER | Graphics.VCENTER;
            this.splashLayout.setItem(label, 2, AppState.fontSmall.getHeight(), 0);
            this.splashLayout.stretch = false;
            this.splashLayout.setItem(spacer, 3, 50, 1);
            this.splashLayout.setItem(spacer, 4, 50, 1);
            this.addItem(this.splashLayout);
            this.splashLayout.setBackgroundColor(-2);
        }
        catch (Exception e) {
            // empty catch block
        }
        Scheduler.executor.schedule(new SplashTimer(this), 2000L);
	}

	public final void onItemSelected(Menu m, Item i) {
        if (i == null) {
            // With no item or no menu, the key code mapped to the game action FIRE is sent
            // through handleKey as if pressed.
            int keyCode = DisplayHolder.getInstance().getKeyCode(Canvas.FIRE);
            this.handleKey(keyCode);
        } else if (m == null) {
            int keyCode = DisplayHolder.getInstance().getKeyCode(Canvas.FIRE);
            this.handleKey(keyCode);
        }
	}

	public final boolean handleKey(int code) {
        return super.handleKey(code);
	}
	
	static void openNextScreen(SplashScreen screen) {
        // Runs under DisplayHolder's lock, and any parse or display exception is ignored.
        synchronized (DisplayHolder.getLock()) {
            try {
	            String softKeys = new StringBuffer().append(DisplayHolder.leftSoftKey).append(",").append(DisplayHolder.rightSoftKey).toString();
	            if (softKeys != null) {
	                // Codes -6 and -7 give "-6,-7", which is split at the comma at index 2 and
	                // parsed back to -6 and -7 for setSoftKeys.
	                int sepIndex = softKeys.indexOf(',');
	                if (sepIndex != -1) {
	                    DisplayHolder.setSoftKeys(Integer.parseInt(softKeys.substring(0, sepIndex)), Integer.parseInt(softKeys.substring(sepIndex + 1)));
	                    MainScreen mainForm = MainScreen.getInstance();
	                    // The main screen is shown before goTo is given the splash.
	                    DisplayHolder.getInstance().showScreen(mainForm);
	                    DisplayHolder.getInstance().goTo(screen);
	                }
	            }
	        }
	        catch (Exception e) {
	            // empty catch block
	        }
        }
	}

}
