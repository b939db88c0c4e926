/*
 * Places a fixed number of slots along one axis (orientation 1 is down the screen, 0 across it).
 * setItem gives a slot its item, its size in pixels (layoutWidth) and a weight (layoutHeight):
 * slots of weight 0 keep their size, a slot whose size is negative takes what is left, and
 * otherwise the weighted slots share it in proportion to their sizes; the last slot takes at least
 * what the others leave. A colour or background
 * image given to the layout makes its items transparent, so the layout's background shows
 * through them. The subclass says how an axis is measured, drawn and
 * stepped along. As a group it keeps one selected slot: keys go to that item first, and UP and
 * DOWN move the selection along a vertical layout.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public abstract class Layout extends Item implements ItemGroup {
    public Item[] items;
    public int orientation;
    public int defaultAlign;
    public boolean stretch = true;
    public boolean opaque = true;
    private int selected = -1;

    protected Layout(int count) {
        this.items = new Item[count];
        this.backgroundColor = -2;
    }

    public void setItem(Item item, int index, int size, int weight) {
        this.items[index] = item;
        item.layoutWidth = size;
        item.layoutHeight = weight;
        item.setListener(this.root);
        item.setParent(this);
    }

    protected abstract int getItemSize(int index);

    protected abstract int measure(Painter graphics, int axis);

    protected abstract void paintItem(int index, Painter graphics, int x, int y, int size);

    protected abstract void paintImage(Painter graphics, int x, int y, int width, int axisOffset, int size);

    protected abstract void translateOrigin(Painter graphics, int offset);

    public int measure(Painter p) {
        return this.height = this.measure(p, this.orientation);
    }

    protected void paint(Painter p, int w, int h) {
        if (this.background != null) {
            this.paintImage(p, 0, 0, w, 0, h);
        } else if (this.opaque && this.backgroundColor != -2) {
            this.paintBackground(p, w, h);
        }
        int tx = p.graphics.getTranslateX(), ty = p.graphics.getTranslateY();
        p.translate(this.paddingLeft, this.paddingTop);
        w -= 2 * this.paddingLeft;
        h -= 2 * this.paddingTop;
        int along = this.orientation == 1 ? h : w;
        int fixed = 0, weights = 0, fills = 0;
        for (int i = 0; i < this.items.length; i++) {
            if (this.items[i] != null) {
                int size = this.getItemSize(i);
                if (size < 0) {
                    fills++;
                } else if (this.items[i].layoutHeight > 0) {
                    weights += size;
                } else {
                    fixed += size;
                }
            }
        }
        along -= (this.items.length - 1) * this.spacing;
        int free = Math.max(along - fixed, 0);
        for (int i = 0; i < this.items.length; i++) {
            if (this.items[i] == null) {
                continue;
            }
            int size = this.getItemSize(i);
            if (size < 0) {
                size = free / fills;
            } else if (this.items[i].layoutHeight > 0) {
                size = fills > 0 ? 0 : free * size / weights;
            }
            if (i == this.items.length - 1) {
                size = Math.max(size, along);
            }
            this.paintItem(i, p, this.orientation == 1 ? w : h, 0, size);
            this.translateOrigin(p, size + this.spacing);
            along -= size;
        }
        p.translate(tx - p.graphics.getTranslateX(), ty - p.graphics.getTranslateY());
    }

    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        for (int i = 0; i < this.items.length; i++) {
            if (this.items[i] != null) {
                this.items[i].setBackgroundColor(color);
            }
        }
    }

    public void setBackgroundImages(ImageWrapper normal, ImageWrapper active) {
        super.setBackgroundImages(normal, active);
        for (int i = 0; i < this.items.length; i++) {
            if (this.items[i] != null) {
                this.items[i].setBackgroundColor(-2);
            }
        }
    }

    public void invalidate(boolean dirty) {
        this.dirty = dirty;
        for (int i = 0; i < this.items.length; i++) {
            if (this.items[i] != null) {
                this.items[i].invalidate(dirty);
            }
        }
    }

    public boolean needsRepaint() {
        for (int i = 0; i < this.items.length; i++) {
            if (this.items[i] != null && this.items[i].needsRepaint()) {
                return true;
            }
        }
        return this.dirty;
    }

    public void setFocused(boolean focused) {
        super.setFocused(focused);
        this.invalidate(true);
    }

    public void setListener(ListScreen root) {
        this.root = root;
        for (int i = 0; i < this.items.length; i++) {
            if (this.items[i] != null) {
                this.items[i].setListener(root);
            }
        }
    }

    public boolean isFocusable() {
        return this.next(-1, 1) >= 0;
    }

    public boolean hasContent() {
        for (int i = 0; i < this.items.length; i++) {
            if (this.items[i] != null && this.items[i].hasContent()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first focusable slot after from in the given direction, or -1.
     */
    private int next(int from, int step) {
        for (int i = from + step; i >= 0 && i < this.items.length; i += step) {
            if (this.items[i] != null && this.items[i].isFocusable()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Follows the selection down to the item it leads to; with nothing selected yet, the first
     * focusable slot is taken.
     */
    public Item getSelectedItem() {
        if (this.selected < 0) {
            this.selected = this.next(-1, 1);
        }
        return this.selected < 0 ? this : this.items[this.selected].getSelectedItem();
    }

    public void selectItem(Item item) {
        for (int i = 0; i < this.items.length; i++) {
            if (this.items[i] == item && this.selected != i) {
                this.selected = i;
                this.invalidate(true);
            }
        }
        if (this.parent != null) {
            this.parent.selectItem(this);
        }
    }

    public boolean containsItem(Item item) {
        for (int i = 0; i < this.items.length; i++) {
            Item child = this.items[i];
            if (child == item || child instanceof ItemGroup && ((ItemGroup) child).containsItem(item)) {
                return true;
            }
        }
        return false;
    }

    public boolean handleKey(int keyCode) {
        this.getSelectedItem();
        if (this.selected >= 0 && this.items[this.selected].handleKey(keyCode)) {
            return true;
        }
        int action = DisplayHolder.getInstance().getGameAction(keyCode);
        if (this.orientation != 1 || this.selected < 0 || action != Canvas.UP && action != Canvas.DOWN) {
            return false;
        }
        int target = this.next(this.selected, action == Canvas.UP ? -1 : 1);
        if (target < 0) {
            return false;
        }
        this.selected = target;
        this.invalidate(true);
        this.requestRepaint();
        return true;
    }
}
