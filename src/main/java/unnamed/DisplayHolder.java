/*
 * The one Canvas of the application. It holds the Display, the stack of screens with the current
 * one on top, the soft-key codes and the images every screen shares. Screens paint into an
 * off-screen image through a Painter that stays valid between paints, so a screen can redraw only
 * what changed and measure its items outside paint; the canvas shows that image. Keys and pointer
 * drags go to the current screen under the lock.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DisplayHolder extends Canvas {
    private static DisplayHolder instance;
    private static final Object lock = new Object();
    private static Display display;
    /**
     * Right soft key: opens the screen's menu and picks entries in menus (selectKey, keyNone).
     * Left soft key: opens the menu of the selected row and closes menus (backKey).
     */
    public static int leftSoftKey = -6;
    public static int rightSoftKey = -7;
    public static int selectKey;
    public static int backKey;
    public static int keyNone;
    public ImageWrapper icon;
    private ImageWrapper[] images;
    private final Vector screens = new Vector();
    private ListScreen current;
    private Image buffer;
    private Painter painter;
    private int pointerY;

    private DisplayHolder() {
        this.setFullScreenMode(true);
    }

    public static DisplayHolder getInstance() {
        if (instance == null) {
            instance = new DisplayHolder();
        }
        return instance;
    }

    public static void setDisplay(Display d) {
        display = d;
        setSoftKeys(leftSoftKey, rightSoftKey);
    }

    public static void setSoftKeys(int left, int right) {
        leftSoftKey = left;
        rightSoftKey = right;
        backKey = left;
        selectKey = right;
        keyNone = right;
    }

    /**
     * null shows the canvas again; any other Displayable, such as a TextBox, replaces it.
     */
    public static void setCurrent(Displayable d) {
        display.setCurrent(d == null ? getInstance() : d);
    }

    public static Object getLock() {
        return lock;
    }

    public static ImageWrapper loadImage(String path) {
        try {
            return ImageWrapper.load(path);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The application icon first, then the icons of the message types 1 to 3.
     */
    public void setImages(ImageWrapper icon, ImageWrapper type1, ImageWrapper type2, ImageWrapper type3) {
        this.icon = icon;
        this.images = new ImageWrapper[] { icon, type1, type2, type3 };
    }

    public int getScreenWidth() {
        return this.getWidth();
    }

    public int getScreenHeight() {
        return this.getHeight();
    }

    public int getAvailableHeight() {
        return this.getHeight();
    }

    public ListScreen getCurrentScreen() {
        return this.current;
    }

    /**
     * Hides the current screen and shows the given one on top of the stack.
     */
    public void showScreen(ListScreen screen) {
        synchronized (lock) {
            if (this.current != null) {
                this.current.onHide();
            }
            this.screens.removeElement(screen);
            this.screens.addElement(screen);
            this.show(screen);
        }
    }

    /**
     * Takes the screen off the stack; when it was shown, the screen before it is shown again.
     */
    public void goTo(ListScreen screen) {
        synchronized (lock) {
            if (!this.screens.removeElement(screen) || screen != this.current) {
                return;
            }
            screen.onHide();
            this.show((ListScreen) this.screens.lastElement());
        }
    }

    private void show(ListScreen screen) {
        this.current = screen;
        screen.invalidate(this.getWidth(), this.getHeight());
        screen.onShow();
        screen.requestRepaint();
    }

    /**
     * Paints the screen into the off-screen image when it is the one shown and not being rebuilt,
     * then asks for the canvas to be shown again.
     */
    public void repaint(ListScreen screen) {
        synchronized (lock) {
            if (screen != this.current || screen.isBusy()) {
                return;
            }
            if (this.buffer == null || this.buffer.getWidth() != this.getWidth() || this.buffer.getHeight() != this.getHeight()) {
                this.buffer = Image.createImage(this.getWidth(), this.getHeight());
                this.painter = new Painter(this.buffer.getGraphics());
                screen.invalidate(this.getWidth(), this.getHeight());
            }
            Graphics g = this.painter.graphics;
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.setClip(0, 0, this.getWidth(), this.getHeight());
            screen.paint(this.painter);
        }
        this.repaint();
    }

    protected void paint(Graphics g) {
        if (this.buffer != null) {
            g.drawImage(this.buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    protected void keyPressed(int keyCode) {
        synchronized (lock) {
            if (this.current != null) {
                this.current.handleKey(keyCode);
            }
        }
    }

    protected void keyRepeated(int keyCode) {
        synchronized (lock) {
            if (this.current != null) {
                this.current.handleRepeatKey(keyCode);
            }
        }
    }

    protected void pointerPressed(int x, int y) {
        this.pointerY = y;
    }

    /**
     * Scrolls the current screen by the distance the pointer moved since it was pressed or last
     * dragged.
     */
    protected void pointerDragged(int x, int y) {
        synchronized (lock) {
            if (this.current != null) {
                this.current.scrollBy(y - this.pointerY);
                this.pointerY = y;
                this.current.invalidate(true);
                this.current.requestRepaint();
            }
        }
    }

    protected void sizeChanged(int w, int h) {
        if (this.current != null) {
            this.current.requestRepaint();
        }
    }

    /**
     * Schedules a full redraw of the screen shown now, for when it has settled.
     */
    public static void refresh() {
        Scheduler.executor.schedule(new RefreshTask(getInstance(), getInstance().current), 500L);
    }

    static void refresh(DisplayHolder loader, ListScreen screen) {
        synchronized (lock) {
            if (screen != null && screen == loader.current) {
                screen.setFocused(true);
                screen.requestRepaint();
            }
        }
    }

    public static void showMessage(int type, String title, String text) {
        showMessage(type, title, text, "", LocalizedStrings.getInstance().getString(9), Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Shows a message box over the current screen: the title, the text beside the icon of the
     * type, aligned by anchor, and the two soft-key labels. Either soft key or FIRE closes it.
     */
    public static void showMessage(int type, String title, String text, String leftLabel, String rightLabel, int anchor) {
        synchronized (lock) {
            DisplayHolder holder = getInstance();
            TextItem body = new TextItem(holder.images[type], text);
            body.setWrapEnabled(true);
            body.alignment = anchor;
            Menu message = UiHelper.createMenu(title, 8, holder.getHeight() / 4, holder.getWidth() - 16, body);
            message.leftLabel = leftLabel;
            message.rightLabel = rightLabel;
            holder.current.showOverlay(message);
        }
    }
}
