/*
 * Base of every element of the toolkit: a rectangle that measures its height, paints itself into
 * the space its group gives it and may take keys. It keeps the group it sits in (parent), the
 * screen it belongs to (root), its colours (-1 the default colour, -2 transparent), its background
 * images, its slot size in a Layout (layoutWidth, layoutHeight as the weight) and a dirty flag that
 * tells the partial redraws of the screen whether it must be painted again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Item {
    public ListScreen root;
    public ItemGroup parent;
    public int width;
    public int height;
    public boolean dirty = true;
    public boolean focused;
    public boolean selectable;
    public boolean visible = true;
    public ImageWrapper background;
    public ImageWrapper activeBackground;
    public int backgroundColor = -1;
    public int foregroundColor = -1;
    public int layoutWidth;
    public int layoutHeight;
    public int paddingLeft;
    public int paddingTop;
    public int spacing;
    public int[] bounds = new int[4];

    /**
     * Height of the item for the painter's current clip; the base item is its height plus the
     * vertical padding on both sides.
     */
    public int measure(Painter p) {
        return this.height + 2 * this.paddingTop;
    }

    protected void paint(Painter p, int w, int h) {
    }

    /**
     * Paints the item clipped to w by h at the current origin and marks it clean.
     */
    public final void draw(Painter p, int w, int h) {
        int cx = p.graphics.getClipX(), cy = p.graphics.getClipY();
        int cw = p.graphics.getClipWidth(), ch = p.graphics.getClipHeight();
        p.clipRect(0, 0, w, h);
        this.width = w;
        this.paint(p, w, h);
        p.setClip(cx, cy, cw, ch);
        this.dirty = false;
    }

    public void invalidate(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean needsRepaint() {
        return this.dirty;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
        this.dirty = true;
    }

    /**
     * An item is focused when its group has it (or the item it leads to) selected and the group is
     * focused itself; an item outside any group counts as focused.
     */
    public boolean isFocused() {
        if (this.parent == null) {
            return true;
        }
        Item group = (Item) this.parent;
        Item selected = group.getSelectedItem();
        return (selected == this || selected == this.getSelectedItem()) && group.isFocused();
    }

    public boolean isFocusable() {
        return this.selectable && this.visible;
    }

    public final void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        this.dirty = true;
    }

    /**
     * Whether painting the item shows anything.
     */
    public boolean hasContent() {
        return this.visible;
    }

    public boolean handleKey(int keyCode) {
        return false;
    }

    /**
     * The item that keys and clicks reach: the item itself unless it is a group.
     */
    public Item getSelectedItem() {
        return this;
    }

    /**
     * The menu of actions that belongs to this item, if any.
     */
    public Menu getSubMenu() {
        return null;
    }

    public void setListener(ListScreen root) {
        this.root = root;
    }

    public void setParent(ItemGroup parent) {
        this.parent = parent;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        this.dirty = true;
    }

    public void setBackgroundImages(ImageWrapper normal, ImageWrapper active) {
        this.background = normal;
        this.activeBackground = active;
        this.dirty = true;
    }

    public final void setForegroundColor(int color) {
        this.foregroundColor = color;
        this.dirty = true;
    }

    public void setPadding(int left, int top) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.dirty = true;
    }

    public void setLayoutWidth(int layoutWidth) {
        this.width = layoutWidth;
    }

    public int getWidth() {
        return this.width;
    }

    public boolean requestRepaint() {
        return this.root != null && this.root.requestRepaint();
    }

    /**
     * Fills the region with the item's background colour, or the focused or normal image, and
     * returns the colour used for text on it.
     */
    protected final int paintBackground(Painter p, int w, int h) {
        ImageWrapper image = this.isFocused() && this.activeBackground != null ? this.activeBackground : this.background;
        if (image != null) {
            this.drawBackground(p, image, 0, 0, w, h, 0, 0);
        } else if (this.backgroundColor != -2) {
            p.setColor(this.backgroundColor >= 0 ? this.backgroundColor : AppState.colorBackground);
            p.fillRect(0, 0, w, h);
        }
        return this.foregroundColor >= 0 ? this.foregroundColor : AppState.colorDarkGray;
    }

    /**
     * Tiles the image over the w by h region at (x, y) of the current origin, as if the region
     * were cut from (srcX, srcY) of an endless tiling, so neighbouring regions line up.
     */
    public final void drawBackground(Painter p, ImageWrapper image, int srcX, int srcY, int w, int h, int x, int y) {
        int iw = image.image.getWidth(), ih = image.image.getHeight();
        int cx = p.graphics.getClipX(), cy = p.graphics.getClipY();
        int cw = p.graphics.getClipWidth(), ch = p.graphics.getClipHeight();
        p.clipRect(x, y, w, h);
        for (int ty = y - srcY % ih; ty < y + h; ty += ih) {
            for (int tx = x - srcX % iw; tx < x + w; tx += iw) {
                p.drawImage(image, tx, ty, Graphics.TOP | Graphics.LEFT);
            }
        }
        p.setClip(cx, cy, cw, ch);
    }

    /**
     * Draws a one-pixel frame inside the given region.
     */
    protected final void drawFrame(Painter p, int y, int w, int h) {
        p.setColor(AppState.colorMidGray);
        p.graphics.drawRect(0, y, w - 1, h - y - 1);
    }
}
