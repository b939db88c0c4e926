/*
 * Stand-in for the ad SDK that the MIDlet calls (VservManager): it shows no ads. showAtStart lets
 * the main application start at once, showAtEnd ends the MIDlet.
 */
package facebook;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager {
    public static boolean startMainApp;
    private final MIDlet midlet;

    public VservManager(MIDlet midlet, Hashtable config) {
        this.midlet = midlet;
    }

    public void showAtStart() {
        startMainApp = true;
        ((WDM) this.midlet).constructorMainApp();
        ((WDM) this.midlet).startMainApp();
    }

    public void showAtEnd() {
        this.midlet.notifyDestroyed();
    }
}
