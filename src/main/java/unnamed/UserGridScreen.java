/*
 * Shows a list of users, each with a placeholder avatar and a name, and loads their real pictures
 * over HTTP on a background thread. setUsers must be called before the screen is shown, because
 * onShow reads the user vector to build one selectable item per entry and queues an (item, url)
 * pair for each. run walks that queue, reuses images from imageCache keyed by URL, fetches the
 * rest through loadImage, and swaps the scaled picture into the item. The stopped flag, or a newer
 * loader, ends the loading thread early. The flag is set from the exit item or the toggle, and the
 * toggle's choice is saved in AppSettings.showImage.
 */
package unnamed;

import facebook.WDM;

import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UserGridScreen extends BaseScreen implements Runnable {
    private static LocalizedStrings strings = LocalizedStrings.getInstance();
    private TextItem headerLabel = new TextItem(strings.getString(1));
    private static String startLabel = strings.getString(16);
    private static String stopLabel = strings.getString(18);
    private HttpClient httpClient;
    /**
     * Queue of Object[2] pairs {TextItem, url}, created lazily in onShow and appended to on every
     * showing; run reads it by index and nothing in this class removes entries.
     */
    private Vector pendingImages;
    /**
     * Downloaded images keyed by URL, so a picture already fetched is reused when loading
     * restarts; emptied when run hits an OutOfMemoryError.
     */
    private Hashtable imageCache = new Hashtable();
    private TextItem backItem = new TextItem(DisplayHolder.loadImage("/empty.png"), strings.getString(6));
    private TextItem exitItem = new TextItem(DisplayHolder.loadImage("/empty.png"), strings.getString(8));
    private TextItem toggleItem = new TextItem(DisplayHolder.loadImage("/empty.png"), startLabel);
    private Menu2 statusLabel = new Menu2(strings.getString(7));
    private Vector users;
    /**
     * Checked by run before each queue entry; setting it true lets the current download finish and
     * then ends the thread.
     */
    private boolean stopped;
    /**
     * The thread started last; an older one ends at its next queue entry.
     */
    private Thread loader;
    private AppSettings settings;
    /**
     * Edge length in pixels of both the placeholder and the downloaded avatars. Being static, it
     * keeps whatever an earlier instance chose when the measured side falls between 300 and 340,
     * starting from 40.
     */
    private static int thumbSize = 40;

    public UserGridScreen(String title) {
        new Command(strings.getString(8), Command.BACK, 1);
        new Command(startLabel, Command.OK, 1);
        this.stopped = false;
        this.settings = AppSettings.getInstance();
        this.titleLabel.font = AppState.fontHeader;
        this.leftKey.font = AppState.fontHeader;
        this.rightKey.font = AppState.fontHeader;
        DisplayHolder.getInstance();
        Config.getInstance().getString(Config.key, Config.defaultValue).equals(Config.enabledValue);
        DisplayHolder.refresh();
        this.setTitle(title);
        this.httpClient = new HttpClient(new HttpTransport());
        
        // Pick the thumbnail size from the shorter screen side
        if (DisplayHolder.getInstance().getScreenWidth() > DisplayHolder.getInstance().getWidth()) {
            // When getScreenWidth exceeds the canvas width, the height decides: 280 gives 28, 360
            // gives 50, and 320 keeps the current value.
            if (DisplayHolder.getInstance().getHeight() < 300) {
                thumbSize = 28;
            } else if (DisplayHolder.getInstance().getHeight() > 340) {
                thumbSize = 50;
            }
        } else if (DisplayHolder.getInstance().getWidth() < 300) {
            thumbSize = 28;
        } else if (DisplayHolder.getInstance().getWidth() > 340) {
            thumbSize = 50;
        }
    }

    public final void onLoad() {
    }

    /**
     * Builds the screen in two passes: first a bare header with the title and status label, painted
     * at once, then the full user list with a footer menu. users must already be set, or size() is
     * called on null.
     */
    public final void onShow() {
        this.onHide();
        this.statusLabel.reset();
        // busy is raised around each batch of item changes and dropped just before requestRepaint.
        this.busy = true;
        this.clear();
        Menu menu = new Menu("");
        this.setActiveMenu(menu);
        this.headerLabel.alignment = Graphics.TOP | Graphics.HCENTER;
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
        this.busy = true;
        this.clear();
        Vector itemList = new Vector();
        int i = 0;
        while (i < this.users.size()) {
            Friend friend = (Friend)this.users.elementAt(i);
            // Every row starts with the bundled /user.png scaled to thumbSize; the real picture
            // replaces it only if run loads one.
            ImageWrapper avatar = DisplayHolder.loadImage("/user.png").scale(thumbSize, thumbSize);
            TextItem item = new TextItem(avatar, friend.name);
            item.setSelectable(true);
            if (this.pendingImages == null) {
                this.pendingImages = new Vector();
            }
            // Stored as {item, url}; run casts entry[0] and entry[1] in that order.
            this.pendingImages.addElement(new Object[]{item, friend.url});
            itemList.addElement(item);
            ++i;
        }
        i = 0;
        while (i < itemList.size()) {
            TextItem item = (TextItem)itemList.elementAt(i);
            this.addItem(item);
            // A one-pixel Spacer follows every row, and only the first row gets focus.
            this.addItem(new Spacer(1));
            if (i == 0) {
                this.setFocusedItem(item);
            }
            ++i;
        }
        this.statusLabel.layout();
        Menu footerMenu = new Menu("");
        this.setActiveMenu(footerMenu);
        footerMenu.addItem(this.toggleItem);
        footerMenu.addItem(this.exitItem);
        footerMenu.addItem(this.backItem);
        this.busy = false;
        this.requestRepaint();
        // Loading starts automatically only when the saved setting asks for pictures, and the
        // toggle then offers to stop.
        if (this.settings.showImage) {
            this.stopped = false;
            this.toggleItem.setText(stopLabel);
            (this.loader = new Thread(this)).start();
        }
    }

    /**
     * Fetches one URL with GET and decodes it, returning null on no response, a non-200 status,
     * memory trouble or any other failure. Only InterruptedIOException escapes, after the response
     * is closed, so run can end its whole loop. Every path closes the response and ignores errors
     * from close.
     */
    private Image loadImage(String url) throws InterruptedIOException {
        HttpResponse response = null;
        try {
            response = this.httpClient.request(url, "GET", null, null, false);
            if (response != null && response.getStatusCode() == 200) {
                Image img = null;
                String contentLength = response.getHeader("Content-Length");
                if (contentLength != null) {
                    int length = Integer.parseInt(contentLength.trim());
                    // Needs twice the declared size free: a Content-Length of 30000 with 50000
                    // bytes free fails, since 60000 > 50000. The thrown Exception lands in the
                    // Throwable handler, which yields null.
                    if (length <= 0 || length << 1 > Runtime.getRuntime().freeMemory()) {
                        throw new Exception("Not enought memory to load image.");
                    }
                    byte[] data = new byte[length];
                    InputStream in = response.openStream();
                    int read = 0;
                    int total = 0;
                    // A read may return fewer bytes than asked. The loop continues until the
                    // declared length is reached or the stream reports -1, and a zero-byte read
                    // simply tries again.
                    while (read != -1 && total < length) {
                        if ((read = in.read(data, total, length - total)) > 0) {
                            total += read;
                        }
                    }
                    // A stream that ends early still yields an image built from the bytes
                    // received; no bytes at all leaves img null.
                    if (total > 0) {
                        img = Image.createImage(data, 0, total);
                    }
                } else {
                    // Without a Content-Length the stream is decoded directly, with no memory
                    // check.
                    img = Image.createImage(response.openStream());
                }
                try {
                    if (response != null) {
                        response.close();
                    }
                } catch (Exception exception) {
                    // empty catch block
                }
                return img;
            }
            try {
                if (response != null) {
                    response.close();
                }
            } catch (Exception exception) {
                // empty catch block
            }
            return null;
        }
        catch (OutOfMemoryError e) {
            System.gc();
            try {
                if (response != null) {
                    response.close();
                }
            }
            catch (Exception exception) {
                // empty catch block
            }
            return null;
        }
        catch (Throwable t) {
            // Interruption is the one failure passed to the caller.
            if (t instanceof InterruptedIOException) {
                try {
                    if (response != null) {
                        response.close();
                    }
                }
                catch (Exception exception) {
                    // empty catch block
                }
                throw (InterruptedIOException)t;
            }
            try {
                if (response != null) {
                    response.close();
                }
            }
            catch (Exception exception) {
                // empty catch block
            }
            return null;
        }
    }

    // Loads the user pictures one after another until stopped
    public final void run() {
        // Does nothing if no queue exists, which is the case until onShow has run.
        if (this.pendingImages != null) {
            try {
                int i = 0;
                // Always starts at index 0, so after the toggle restarts loading, earlier entries
                // are served from imageCache without a new download.
                while (i < this.pendingImages.size() && !this.stopped && this.loader == Thread.currentThread()) {
                    Object[] entry = (Object[])this.pendingImages.elementAt(i);
                    TextItem item = (TextItem)entry[0];
                    String url = (String)entry[1];
                    Image img = (Image)this.imageCache.get(url);
                    if (img == null) {
                        img = this.loadImage(url);
                    }
                    if (img != null) {
                        this.imageCache.put(url, img);
                        // The cache keeps the unscaled image, and each item gets its own scaled
                        // copy.
                        item.setIcon(new ImageWrapper(img).scale(thumbSize, thumbSize));
                        // Skips the repaint while the active menu is open.
                        if (!this.activeMenu.open) {
                            this.requestRepaint();
                        }
                    }
                    ++i;
                }
            }
            catch (InterruptedIOException e) {
            }
            catch (OutOfMemoryError e) {
                // All cached images are dropped and the thread ends; thumbnails already set stay
                // on their items.
                this.imageCache.clear();
                System.gc();
            }
        }
    }

    public final boolean handleKey(int code) {
        DisplayHolder.getInstance().getGameAction(code);
        return super.handleKey(code);
    }

    /**
     * backItem calls WDM.showAd, and exitItem stops loading before goTo(this). The toggle flips
     * between startLabel and stopLabel, either starting a new loader thread or stopping the
     * current one, and persists the choice.
     */
    public final void onItemSelected(Menu menu, Item item) {
        if (item == this.backItem) {
            WDM.showAd();
            return;
        }
        if (item == this.exitItem) {
            this.stopped = true;
            DisplayHolder.getInstance().goTo(this);
            return;
        }
        if (item == this.toggleItem) {
            // The label currently shown tells the state: startLabel means loading is off.
            if (this.toggleItem.text == startLabel) {
                this.stopped = false;
                this.toggleItem.setText(stopLabel);
                (this.loader = new Thread(this)).start();
                this.settings.showImage = true;
            } else {
                this.stopped = true;
                this.toggleItem.setText(startLabel);
                this.settings.showImage = false;
            }
            // Saved after either branch, so the next showing starts or skips loading to match.
            this.settings.save();
        }
    }

    /**
     * Keeps the caller's vector itself, not a copy; items are built from it on the next onShow.
     */
    public final void setUsers(Vector users) {
        this.users = users;
        this.clear();
    }

    public final void onItemClicked(Item item) {
    }

}
