package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.microemu.MIDletBridge;

import facebook.WDM;

/**
 * Starts the stand-in server on a free port with a data file of the test's own, then the MIDlet
 * headless in MicroEmulator pointed at it, once per test JVM, and drives it through the canvas.
 */
final class Emulator {
    static final int FIRE = -5, UP = -1, DOWN = -2, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static final String FRIENDS = "friend = Anna Berg, anna\nfriend = Carl Dunn, carl\nfriend = Eva Fox, eva\n";
    static final ByteArrayOutputStream out = new ByteArrayOutputStream();
    static File data;
    static String server;
    static Process standIn;
    static File log;

    static void setData(String text) throws Exception {
        Files.write(data.toPath(), ("account = 7\n" + text).getBytes(StandardCharsets.UTF_8));
    }

    /** Starts everything and waits for the main screen's first login to finish. */
    static MainScreen start(String text) throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        data = File.createTempFile("stand-in", ".txt");
        setData(text);
        server = "http://127.0.0.1:" + port;
        standIn = new ProcessBuilder("python3", "stubs/server.py", "" + port, data.getPath()).redirectErrorStream(true)
                .redirectOutput(log = File.createTempFile("stand-in", ".log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(standIn::destroy));
        waitFor(() -> {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return true;
            } catch (Exception e) {
                return false;
            }
        });
        File jad = File.createTempFile("app", ".jad");
        try (FileOutputStream f = new FileOutputStream(jad)) {
            f.write(("MIDlet-1: App, /logo.png, facebook.WDM\nMIDlet-Name: App\nMIDlet-Vendor: test\n"
                    + "MIDlet-Version: 1.0\nServer-URL: " + server + "\n").getBytes(StandardCharsets.UTF_8));
        }
        PrintStream console = System.out;
        System.setOut(new PrintStream(new java.io.OutputStream() {
            public void write(int b) {
                console.write(b);
                synchronized (out) {
                    out.write(b);
                }
            }
        }, true));
        org.microemu.app.Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
                "--propertiesjad", jad.getPath(), "facebook.WDM" });
        waitFor(() -> MainScreen.getInstance() == DisplayHolder.getInstance().getCurrentScreen());
        MainScreen main = MainScreen.getInstance();
        waitFor(() -> main.canFocus(main.profileSection) && main.profileSection.isFocused());
        return main;
    }

    /** Links the running app's device to the account, as the sign-in page would. */
    static void link() throws Exception {
        try (InputStream in = new URL(server + "/connect?p=j2me&di=" + SessionManager.getInstance().getBase64Udid()).openStream()) {
            in.read();
        }
    }

    /** Freezes or thaws the stand-in, so that the app's requests wait as on a slow network. */
    static void freeze(boolean frozen) throws Exception {
        Object pid = Process.class.getMethod("pid").invoke(standIn);
        new ProcessBuilder("kill", frozen ? "-STOP" : "-CONT", "" + pid).start().waitFor();
    }

    /** Waits up to ten seconds for the condition; one that throws, on a screen being rebuilt, waits on. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++, Thread.sleep(50)) {
            try {
                if (condition.call()) {
                    return;
                }
            } catch (RuntimeException e) {
                // not there yet
            }
        }
        throw new AssertionError("timed out");
    }

    /** Presses the keys, letting the screen paint after each one as it would between a person's keys. */
    static void key(int... codes) {
        for (int code : codes) {
            DisplayHolder.getInstance().keyPressed(code);
            DisplayHolder.getInstance().repaint(screen());
        }
    }

    static ListScreen screen() {
        return DisplayHolder.getInstance().getCurrentScreen();
    }

    /** The titles of the main screen's rows, top to bottom. */
    static String rows(MainScreen main) {
        Layout sections = (Layout) ((Layout) main.items.elementAt(1)).items[0];
        StringBuilder titles = new StringBuilder();
        for (Item section : sections.items) {
            titles.append(titles.length() > 0 ? " / " : "").append(((TextItem) ((Panel) section).items[1]).text);
        }
        return titles.toString();
    }

    /** The text of the message shown over the current screen, or null. */
    static String message() {
        ListScreen screen = screen();
        return screen.overlays.isEmpty() ? null : ((TextItem) ((Menu) screen.overlays.lastElement()).items.lastElement()).text;
    }

    static String output() {
        synchronized (out) {
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    static boolean ended() {
        return WDM.instance == null && !(MIDletBridge.getCurrentMIDlet() instanceof WDM);
    }

    static String string(int id) {
        return LocalizedStrings.getInstance().getString(id);
    }
}
