/*
 * Stacks child items vertically, scrolls them so the selected child stays in view, and draws a
 * 10-pixel scroll bar when the children are taller than the area. paint first measures every
 * child, narrows the width for the bar if needed, then draws children from firstVisible downward;
 * it repeats the pass whenever it has to move firstVisible to bring the selection into view.
 * handleKey offers each key to the selected child first, then handles the up and down game actions
 * by moving to the next focusable child or by shifting firstVisible by one. The selected,
 * firstVisible and lastVisible indices are shared by painting, key handling and selectItem.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public class ListContainer
extends Item
implements ItemGroup {

    /**
     * Children in display order; every index field refers to a position in this vector.
     */
    Vector<Item> items;
    private int firstVisible;
    private int lastVisible;
    /**
     * Index of the selected child, or -1 for none; the constructor and clear reset it to -1.
     */
    private int selected;
    /**
     * Fixed height that measure returns when it is not -1.
     */
    int anchor;
    /**
     * Records whether the last paint reserved space for the scroll bar; a change between paints
     * forces a full invalidate, because the children's drawing width has changed.
     */
    boolean inScrollArea;

    /**
     * Starts with no selection and no anchor, so measure derives the height from the clip.
     */
    public ListContainer() {
        DisplayHolder.loadImage("/menuarrow.png");
        UiHelper.blendColor(AppState.colorBackground, -10);
        this.inScrollArea = false;
        this.selected = -1;
        this.anchor = -1;
        this.items = new Vector<>();
        this.setSelectable(true);
    }

    /**
     * Gives every existing child the listener; addItem does the same for children added later.
     */
    @Override
    public void setListener(ListScreen listener) {
        this.root = listener;
        Enumeration<Item> e = this.items.elements();
        while (e.hasMoreElements()) {
            Item item = e.nextElement();
            item.setListener(listener);
        }
    }

    @Override
    protected void paint(Painter p, int w, int h) {
        // Measures all children, not just the visible ones, so the scroll bar decision covers the
        // whole list.
        int measured = this.measureChildren(p);
        boolean wasInScrollArea = this.inScrollArea;
        this.inScrollArea = false;
        // When the children are taller than h, 10 pixels come off the right side for the bar; they
        // are added back before the bar is drawn.
        if (ListContainer.isOverflow(h, measured)) {
            w -= 10;
            this.inScrollArea = true;
        }
        if (wasInScrollArea != this.inScrollArea) {
            this.invalidate(true);
        }
        // Entry translation: each child is drawn after translating down by the heights above it,
        // and this origin is restored after every pass.
        int tx = p.graphics.getTranslateX();
        int ty = p.graphics.getTranslateY();
        boolean redo = true;
        // Loops again whenever firstVisible was changed below to bring the selection into view.
        while (redo) {
            int total;
            int itemIndex;
            redo = false;
            boolean haveChildBackground = false;
            total = 0;
            Enumeration<Item> e = this.items.elements();
            itemIndex = 0;
            int itemCount = this.items.size();
            // Stops once the drawn heights reach h, so lastVisible ends on the last child that was
            // at least partly drawn.
            while (e.hasMoreElements() && total < h) {
                Item itm = e.nextElement();
                // Children above firstVisible are skipped without being measured or translated
                // past.
                if (itemIndex < this.firstVisible || itemIndex >= itemCount) {
                    ++itemIndex;
                    continue;
                }
                int itemHeight = itm.measure(p);
                // Once one child has been repainted, every child below it is invalidated too, so
                // the rest of the list is redrawn.
                if (haveChildBackground) {
                    itm.invalidate(true);
                }
                if (itm.needsRepaint()) {
                    drawItem : {
                        // On pointer devices a child is drawn only when the span 0 to itemHeight
                        // overlaps the clip, both measured from the current translation.
                        if (DisplayHolder.getInstance().hasPointerMotionEvents()) {
                            // skip items that lie outside the clip area
                            int itemBottom = itemHeight;
                            int clipY = p.graphics.getClipY();
                            boolean onScreen = clipY + p.graphics.getClipHeight() > 0 && itemBottom > clipY;
                            if (!onScreen) break drawItem;
                        }
                        // A child whose background color is -2 counts as transparent: the
                        // container's background image is drawn behind it at the child's offset
                        // from the container origin.
                        if (this.background != null && itm.backgroundColor == -2) {
                            int dx = p.graphics.getTranslateX() - tx;
                            int dy = p.graphics.getTranslateY() - ty;
                            this.drawBackground(p, this.background, dx, dy, w, itemHeight, 0, 0);
                            itm.invalidate(true);
                        }
                        itm.draw(p, w, itemHeight);
                    }
                    haveChildBackground = true;
                }
                p.translate(0, itemHeight);
                total += itemHeight;
                this.lastVisible = itemIndex;
                ++itemIndex;
            }
            // Restores the entry translation after the pass.
            p.translate(tx - p.graphics.getTranslateX(), ty - p.graphics.getTranslateY());
            // If the children do not fill h, the strip below them is filled with this container's
            // color (the default color when it is negative), unless that color is -2; the
            // background image is then drawn over the strip.
            if (!ListContainer.isOverflow(h, total)) {
                int c = p.graphics.getColor();
                if (this.backgroundColor != -2) {
                    p.setColor(this.backgroundColor >= 0 ? this.backgroundColor : AppState.colorBackground);
                    p.fillRect(0, total, w, h - total);
                }
                if (this.background != null) {
                    this.drawBackground(p, this.background, 0, total, w, h - total, 0, total);
                }
                p.setColor(c);
            } else {
                // On overflow the last counted child is cut off at the bottom, so lastVisible
                // steps back to the last child that is fully shown.
                --this.lastVisible;
            }
            // scroll down until the selected item is visible
            if (this.selected != -1 && this.selected > this.lastVisible && this.selected > this.firstVisible && this.selected < this.items.size()) {
                int i;
                int hiddenHeight = 0;
                for (i = this.lastVisible + 1; i <= this.selected; ++i) {
                    hiddenHeight += this.items.elementAt(i).measure(p);
                }
                do {
                    hiddenHeight -= this.items.elementAt(this.firstVisible).measure(p);
                    ++this.firstVisible;
                } while (hiddenHeight > 0 && this.firstVisible < this.items.size() - 1);
                // Every child from the new first row shifts position, so all of them are redrawn.
                for (i = this.firstVisible; i < this.items.size(); ++i) {
                    this.items.elementAt(i).invalidate(true);
                }
                redo = true;
            }
            // scroll up to the selected item
            if (this.selected == -1 || this.selected >= this.firstVisible) continue;
            this.firstVisible = this.selected;
            for (int i = this.firstVisible; i < this.items.size(); ++i) {
                Item itm = this.items.elementAt(i);
                itm.invalidate(true);
            }
            redo = true;
        }
        // Restores the full width because drawScrollBar places the bar at w - 10.
        if (ListContainer.isOverflow(h, measured)) {
            w += 10;
            this.paintScrollBar(p, w, h, measured);
        }
        // drawScrollBar leaves the translation shifted to the bar, so the entry origin is restored
        // here.
        p.translate(tx - p.graphics.getTranslateX(), ty - p.graphics.getTranslateY());
    }

    private static boolean isOverflow(int available, int needed) {
        return needed > available;
    }

    protected void paintScrollBar(Painter p, int w, int h, int itemsHeight) {
        ListContainer.drawScrollBar(p, w, h, itemsHeight, this.firstVisible, this.lastVisible, this.items.size());
    }

    /**
     * Draws a dark track at the right edge and a thumb whose top is h * firstVisible / itemCount
     * and whose length is h * h / itemsHeight. Example: h 100, itemsHeight 400, firstVisible 5 of
     * 20 gives a thumb at 25, 25 pixels long. A thumb that would run past the bottom, or any thumb
     * shown while the last child is visible, is pinned to the bottom. paint calls this only when
     * itemsHeight exceeds h, so neither divisor is zero there.
     */
    protected static void drawScrollBar(Painter p, int w, int h, int itemsHeight, int firstVisible, int lastVisible, int itemCount) {
        int oldColor = p.graphics.getColor();
        p.setColor(AppState.colorDarkGray);
        p.translate(w - 10, 0);
        p.fillRect(0, 0, 10, h);
        int sy = h * firstVisible / itemCount;
        int sh = h * h / itemsHeight;
        if (sy + sh > h || lastVisible == itemCount - 1) {
            sy = h - sh;
        }
        p.setColor(AppState.colorMidGray);
        p.fillRect(1, sy, 8, sh);
        p.setColor(oldColor);
    }

    /**
     * Returns the anchor when one is set, then the cached height while nothing needs repainting;
     * otherwise it uses the bottom of the current clip, raised to the children's total height on
     * devices with pointer motion events.
     */
    @Override
    public int measure(Painter p) {
        if (this.anchor != -1) {
            return this.anchor;
        }
        if (this.height > 0 && !this.needsRepaint()) {
            return this.height;
        }
        this.height = p.graphics.getClipY() + p.graphics.getClipHeight();
        if (DisplayHolder.getInstance().hasPointerMotionEvents()) {
            this.height = Math.max(this.height, this.measureChildren(p));
        }
        return this.height;
    }

    /**
     * Always invalidates every child with force; the argument only sets this container's own dirty
     * flag. The cached height is cleared so the next measure recomputes it.
     */
    @Override
    public final void invalidate(boolean force) {
        Enumeration<Item> e = this.items.elements();
        while (e.hasMoreElements()) {
            Item itm = e.nextElement();
            itm.invalidate(true);
        }
        this.dirty = force;
        this.height = -1;
    }

    /**
     * Reports a repaint when any child needs one, even if this container is clean.
     */
    @Override
    public final boolean needsRepaint() {
        Enumeration<Item> e = this.items.elements();
        while (e.hasMoreElements()) {
            Item itm = e.nextElement();
            if (!itm.needsRepaint()) continue;
            return true;
        }
        if (this.dirty) {
            return true;
        }
        return false;
    }

    /**
     * Translates down past each child while measuring, the same way paint does, and restores the
     * translation before returning the sum.
     */
    protected int measureChildren(Painter p) {
        int total = 0;
        int tx = p.graphics.getTranslateX();
        int ty = p.graphics.getTranslateY();
        Enumeration<Item> e = this.items.elements();
        while (e.hasMoreElements()) {
            Item itm = e.nextElement();
            int itemHeight = itm.measure(p);
            p.translate(0, itemHeight);
            total += itemHeight;
        }
        p.translate(tx - p.graphics.getTranslateX(), ty - p.graphics.getTranslateY());
        return total;
    }

    /**
     * The selected child gets the key first; if it consumes the key, every other child loses
     * focus, the selected child is focused again and the whole list repaints.
     */
    @Override
    public boolean handleKey(int keyCode) {
        Enumeration<Item> e;
        int i;
        if (this.selected >= 0 && this.selected < this.items.size() && this.items.elementAt(this.selected).handleKey(keyCode)) {
            e = this.items.elements();
            i = 0;
            while (e.hasMoreElements()) {
                Item itm = e.nextElement();
                if (this.selected != i) {
                    itm.setFocused(false);
                }
                ++i;
            }
            this.items.elementAt(this.selected).setFocused(true);
            this.invalidate(true);
            this.requestRepaint();
            return true;
        }
        int ga = DisplayHolder.getInstance().getGameAction(keyCode);
        boolean handled = true;
        // An empty list never handles a key.
        if (this.items.size() == 0) {
            return false;
        }
        int fromIndex;
        int nextFocusable;
        Item itm;
        switch (ga) {
            // nextFocusable ends as the last focusable index; if the selection already sits there,
            // the key is left unhandled. Example: focusable children at 0, 2 and 5 with 2 selected
            // give nextFocusable 5, and the search moves the selection to 5.
            case Canvas.DOWN: {
                handled = false;
                for (fromIndex = this.selected + 1; fromIndex < this.items.size() && this.items.size() > 0; ++fromIndex) {
                    if (!this.items.elementAt(fromIndex).isFocusable()) continue;
                    handled = true;
                    break;
                }
                nextFocusable = -1;
                i = 0;
                e = this.items.elements();
                while (e.hasMoreElements()) {
                    if (e.nextElement().isFocusable()) {
                        nextFocusable = i;
                    }
                    ++i;
                }
                if (this.selected < nextFocusable || this.selected < 0) {
                    this.dirty = true;
                    fromIndex = this.selected + 1;
                    while (fromIndex < this.items.size()) {
                        itm = this.items.elementAt(fromIndex);
                        if (itm.isFocusable()) {
                            itm.setFocused(true);
                            handled = true;
                            break;
                        }
                        ++fromIndex;
                    }
                    // The old selection loses focus only when a new focusable child was found.
                    if (this.selected != -1 && fromIndex < this.items.size()) {
                        this.items.elementAt(this.selected).setFocused(false);
                    }
                    if (fromIndex < this.items.size()) {
                        this.selected = fromIndex;
                    } else if (this.lastVisible < this.items.size() - 1) {
                        ++this.firstVisible;
                        for (i = this.firstVisible; i < this.items.size(); ++i) {
                            itm = this.items.elementAt(i);
                            itm.invalidate(true);
                        }
                    }
                    for (i = Math.max(this.selected, 0); i < this.items.size(); ++i) {
                        itm = this.items.elementAt(i);
                        itm.invalidate(true);
                    }
                    break;
                }
                handled = false;
                break;
            }
            // Here nextFocusable is the first focusable index, and the selection moves to the
            // nearest focusable child above it, or the list scrolls up one row when there is none.
            case Canvas.UP: {
                handled = false;
                fromIndex = this.selected;
                for (i = 0; i < this.selected; ++i) {
                    if (!this.items.elementAt(i).isFocusable()) continue;
                    handled = true;
                    break;
                }
                nextFocusable = -1;
                i = 0;
                e = this.items.elements();
                while (e.hasMoreElements()) {
                    if (e.nextElement().isFocusable()) {
                        nextFocusable = i;
                        break;
                    }
                    ++i;
                }
                if (this.selected < 0 || this.selected != nextFocusable) {
                    this.dirty = true;
                    fromIndex = this.selected - 1;
                    while (fromIndex >= 0) {
                        itm = this.items.elementAt(fromIndex);
                        if (itm.isFocusable()) {
                            itm.setFocused(true);
                            handled = true;
                            break;
                        }
                        --fromIndex;
                    }
                    if (fromIndex >= 0) {
                        if (this.selected < this.items.size()) {
                            this.items.elementAt(this.selected).setFocused(false);
                        }
                        this.selected = fromIndex;
                    } else if (this.firstVisible > 0) {
                        --this.firstVisible;
                        for (i = this.firstVisible; i < this.items.size(); ++i) {
                            itm = this.items.elementAt(i);
                            itm.invalidate(true);
                        }
                    }
                    for (i = Math.max(this.selected, 0); i < this.items.size(); ++i) {
                        itm = this.items.elementAt(i);
                        itm.invalidate(true);
                    }
                    if (this.selected >= this.items.size()) {
                        this.selected = -1;
                    }
                    break;
                }
                handled = false;
                break;
            }
        }
        // An unhandled key with a valid selection still marks the container dirty, so it repaints.
        if (!handled) {
            if (this.selected >= 0 && this.selected < this.items.size()) {
                this.dirty = true;
            }
        }
        // Soft keys and the LEFT and RIGHT game actions are always reported unhandled, even if the
        // code above changed state.
        if (keyCode == DisplayHolder.leftSoftKey || keyCode == DisplayHolder.rightSoftKey || ga == Canvas.LEFT || ga == Canvas.RIGHT) {
            handled = false;
        }
        if (this.dirty) {
            this.requestRepaint();
        }
        return handled;
    }

    @Override
    public final boolean isFocusable() {
        return true;
    }

    /**
     * On gaining focus with nothing selected, the first child becomes the selection only if it is
     * focusable; the focus state is then passed to the selected child.
     */
    @Override
    public void setFocused(boolean focus) {
        super.setFocused(focus);
        Item itm = null;
        if (focus && this.selected == -1 && this.items.size() > 0) {
            itm = this.items.elementAt(0);
            if (itm.isFocusable()) {
                this.selected = 0;
                itm.setFocused(focus);
            }
        }
        if (this.selected >= 0 && this.selected < this.items.size()) {
            this.items.elementAt(this.selected).setFocused(focus);
        }
    }

    /**
     * Values below -1 are stored as -1, which switches the anchor off.
     */
    public void setAnchor(int anchor) {
        this.anchor = anchor < -1 ? -1 : anchor;
    }

    /**
     * The new child takes this container's listener and parent link; clearing the cached height
     * makes the next measure count the child.
     */
    public final void addItem(Item item) {
        this.items.addElement(item);
        item.setListener(this.root);
        item.setParent(this);
        item.invalidate(true);
        this.dirty = true;
        this.height = -1;
    }

    /**
     * Unfocuses the selected child before the children are removed, then returns to no selection
     * with the list scrolled to the top.
     */
    public final void clear() {
        if (this.selected >= 0 && this.selected < this.items.size()) {
            this.items.elementAt(this.selected).setFocused(false);
        }
        this.items.removeAllElements();
        this.invalidate(true);
        this.selected = -1;
        this.firstVisible = 0;
    }

    /**
     * Follows the selection down into the child's own active item; with no valid selection this
     * container is the result.
     */
    @Override
    public Item getSelectedItem() {
        Item result = this;
        if (this.selected >= 0 && this.items.size() >= this.selected + 1) {
            Item itm = this.items.elementAt(this.selected);
            result = itm.getSelectedItem();
        }
        return result;
    }

    /**
     * An item that is not in the list gives an index of -1, which unfocuses the current selection
     * and leaves nothing selected. The parent is asked to select this container before the change
     * and again at the end. lastVisible is raised to a selection below it.
     */
    public final void selectItem(Item item) {
        boolean hasChanged = false;
        int idx = this.items.indexOf(item);
        if (idx != this.selected) {
            hasChanged = true;
        }
        if (hasChanged) {
            if (this.parent != null) {
                this.parent.selectItem(this);
            }
            if (idx >= -1 && idx < this.items.size()) {
                if (this.selected != -1) {
                    Item itm = this.items.elementAt(this.selected);
                    itm.setFocused(false);
                    itm.invalidate(true);
                }
                this.selected = idx;
                if (this.selected != -1) {
                    Item itm = this.items.elementAt(idx);
                    itm.setFocused(true);
                    itm.invalidate(true);
                }
                if (this.selected > this.lastVisible) {
                    this.lastVisible = this.selected;
                }
            }
        }
        if (this.parent != null) {
            this.parent.selectItem(this);
        }
    }

    public final boolean containsItem(Item item) {
        return UiHelper.containsRecursive(this.items, item);
    }
}
