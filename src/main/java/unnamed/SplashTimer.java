/*
 * Fires once, two seconds after the splash screen was built, and moves on to the next screen.
 */
package unnamed;

import java.util.TimerTask;

final class SplashTimer extends TimerTask {
    private final SplashScreen screen;

    SplashTimer(SplashScreen screen) {
        this.screen = screen;
    }

    public void run() {
        SplashScreen.openNextScreen(this.screen);
    }
}
