/*
 * Holds a Vector of Items and paints, scrolls and navigates them. A child item's getSubMenu links
 * nested Menus into a tree: subMenu points at the child currently open and parentMenu back at the
 * owner. addItem styles each item from AppState and attaches it to this menu and its root
 * ListScreen. handleKey moves selectedIndex with wrap-around, skipping unselectable items, and on
 * FIRE opens a submenu as an overlay on root. paintMenu measures all items, lets clipToRegion
 * decide whether scrolling is needed, paints from firstVisible downward, then repeats until
 * selectedIndex lies inside the visible window; on touch-scroll devices everything is shifted by
 * scrollOffset instead.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A menu is a list of items, each of which may have a submenu.
 * This effectively forms a tree structure.
 *
 */
public class Menu extends Item implements ItemGroup {
    /**
     * Children in display order; selectedIndex, firstVisible and lastVisible are indexes into this
     * Vector.
     */
    public Vector items;


    /** Defines the current submenu (if any) */
    Menu subMenu;

    /** Whether this menu is visible. */
    boolean visible = true;

    /** True if this menu is long enough to be scrolled. */
    boolean scrolling = false;

    /** True if this menu is expanded */
    public boolean open = false;

    /** The current selected index of this menu */
    public int selectedIndex = -1;

    /** Set once an item of this menu has been painted */
    boolean submenuDrawn = false;
    /**
     * Set by addItem on each child's submenu, pointing back at the menu that owns it.
     */
    Menu parentMenu = null;
    /**
     * Vertical position adjusted by clipToRegion, and copied to a submenu in handleKey before the
     * submenu is offset.
     */
    int scrollY = 0;
    private TextItem title;

    /** Horizontal offset of this menu, used to place submenus (in pixels) */
    int scrollX = 0;

    /** The index of the 'first visible' selection */
    protected int firstVisible = 0;

    /** The index of the 'last visible' selection */
    protected int lastVisible = 0;
    public String leftLabel = AppState.softKeyLeft;
    public String rightLabel = AppState.softKeyRight;
    /**
     * Total measured height of all items from the last paintMenu, forced to at least 1.
     * computeSlice and computeScrollBar divide by it, and scrollBy clamps against it.
     */
    protected int contentHeight = 0;

    /**
     * Pixel shift used only on touch-scroll devices. scrollBy keeps it at or below 0, and
     * paintMenu resets it to 0 when scrolling switches off.
     */
    int scrollOffset = 0;

    // Arrow icon used for menu items with submenus
    private static ImageWrapper arrowImage = null;

    static {
        try {
            // An IOException while loading is ignored, leaving arrowImage null.
            arrowImage = ImageWrapper.load("/menuarrow.png");
        } catch(IOException ioe) {
        }
    }

    public static void noop() {

    }

    /** Scroll this menu by the given number of pixels */
    protected void scrollBy(int n) {
        // Scroll relative
        scrollOffset += n;

        // Limit it
        if (scrollOffset > 0)
            scrollOffset = 0;

        // Keeps the bottom of the content from rising above the bottom of the view. For example,
        // with height 100, contentHeight 250 and offset -200, 250 - 200 = 50 is below 100, so the
        // offset becomes 100 - 250 = -150.
        if (contentHeight + scrollOffset < height)
            scrollOffset = height - contentHeight;
    }

    /** Find the next or previous visible item that is focusable */
    protected final int findFocusable(int index, boolean forward) {
        // Walks from index until it reaches a selectable item, stopping at the last index going
        // forward or at 0 going back. That bound is returned even if its item is not selectable,
        // and an index already on a selectable item is returned unchanged.
        if (forward) {
            for(; (index < items.size() - 1) && !((Item)items.elementAt(index)).isFocusable(); index++) ;
        } else {
            for(; (index > 0) && !((Item)items.elementAt(index)).isFocusable(); index--) ;
        }

        return index;
    }

    public final boolean isOpen() {
        return open;
    }

    /**
     * Closing unfocuses the selected item, resets selectedIndex to -1, removes every child and
     * this menu from root's focus history, and marks the whole tree dirty. Opening only sets the
     * flag.
     */
    public final void setOpen(boolean open) {
        this.open = open;
        if (!open) {
            // Deselect everything from its history
            if (selectedIndex >= 0 && items.size() > 0 && selectedIndex < items.size())((Item)items.elementAt(selectedIndex)).setFocused(false);
            selectedIndex = -1;

            if (root != null) {
                Enumeration elem = items.elements();
                while(elem.hasMoreElements()) {
                    root.removeFromFocusHistory((Item)elem.nextElement());
                }
                root.removeFromFocusHistory(this);
            }

            this.invalidate(true);
        }
    }

    public final void setScrollY(int i) {
        scrollY = i;
    }

    public final void setScrollX(int i) {
        scrollX = i;
    }

    public final Menu getSubMenu() {
        return subMenu;
    }

    public final void setSubMenu(Menu s) {
        subMenu = s;
    }

    /**
     * Starts at 1 to match the one-pixel offset paintMenu uses, then adds each item's measured
     * height and stores the total in height.
     */
    public int measure(Painter p) {
        int itemHeight;
        height = 1;
        Enumeration elem = items.elements();
        while (elem.hasMoreElements()) {
            Item e = (Item)elem.nextElement();
            itemHeight = e.measure(p);
            height+=itemHeight;
        }

        return height;
    }

    public final void setWidth(int w) {
        width = w;
    }

    /**
     * Walks down the chain of open submenus. It sets each menu's root to r and hands that root to
     * every item of that menu, stopping at the first menu with no subMenu; the body always runs at
     * least once.
     */
    public final void setListener(ListScreen r) {
        Menu m = this;

        do {
            m.root = r;
                Enumeration e = m.items.elements();
                while (e.hasMoreElements()) {
                    ((Item)e.nextElement()).setListener(m.root);
                }
                r = m.root;
                m = m.subMenu;
            } while (m != null);
    }

    
    /**
     * A non-empty text adds a title TextItem as item 0, using the face and size of
     * AppState.fontLarge in bold. ListScreen instances never get a title. setBackground and
     * setActive(false) come after addItem because addItem gives every item the menu background and
     * activates it.
     */
    public Menu(String text) {
        this.items = new Vector();
        selectable = true;

        if (text != null && text.length() > 0 && !(this instanceof ListScreen)) {
            title = new TextItem(text);

            FontWrapper oldFont = AppState.fontLarge;
            FontWrapper boldFont = FontWrapper.create(oldFont.getFace(), Font.STYLE_BOLD, oldFont.getSize());

            title.font = boldFont;
            addItem(title);
            title.setBackgroundColor(AppState.colorTitleBackground);
            title.setForegroundColor(AppState.colorPaleGray);
            title.setSelectable(false);
            title.layoutHeight = 1;
        }
    }
   /**
    * Every item is activated, marked dirty and given colorMenuBackground as background. TextItems
    * also get fontLarge and anchors that include the toolbar height on touch devices. A child's
    * submenu gets this menu as parentMenu. Returns the new item's index, which is always the last one.
    */
   public int addItem(Item item) {

        item.setSelectable(true);
        item.invalidate(true);
        item.setBackgroundColor(AppState.colorMenuBackground);
        if (item instanceof TextItem) {
            TextItem textItem = (TextItem)item;
            textItem.font = AppState.fontLarge;

            textItem.setPadding(2, DisplayHolder.getInstance().hasPointerEvents() ? AppState.toolbarHeight : 0);
        }
        
        if (item.getSubMenu() != null) {
            item.getSubMenu().parentMenu = this;
        }
        item.setListener(root);
        item.setParent(this);
        items.addElement(item);

        return items.size() - 1;
    }


    /**
     * An index outside 0 to size - 1 leaves the list unchanged and returns null. A removed item is
     * dropped from root's focus history when root is set.
     */
    public Item removeItem(int index) {
        Item old = null;
        if(index < items.size() && index >= 0)
        {
            try{
                old = (Item)items.elementAt(index);
                items.removeElementAt(index);
                invalidate(true);
            } catch(Exception e){}
        }

        if(root != null)
            root.removeFromFocusHistory(old);

        return old;
    }

    /**
     * The selected item is unfocused and every child is dropped from root's focus history before
     * the Vector is emptied, so no focus reference outlives the items.
     */
    public void clear() {
        if(selectedIndex >= 0 && selectedIndex < items.size())
        {
            Item item = (Item)items.elementAt(selectedIndex);
            item.setFocused(false);
        }
        if(root!=null) {
            Enumeration all = items.elements();
            while(all.hasMoreElements())
            {
                root.removeFromFocusHistory((Item)all.nextElement());
            }
        }

        items.removeAllElements();
        selectedIndex=-1;
    }

    /**
     * Works in three phases: measure every item to get height and contentHeight; let clipToRegion
     * fit that into the given height, possibly turning on scrolling; then paint. The paint loop
     * runs again whenever the selection lies outside firstVisible to lastVisible, after shifting
     * that window, so the selected item is brought into view before returning.
     */
    protected final void paintMenu(Painter painter, int width, int height) {
        // Measure the menu's height
        this.width = width;

        if (this instanceof ListScreen) {
            this.height = 0;
        } else {
            this.height = 1;
        }

        this.contentHeight = 0;
        // The starting translation is saved because the measuring pass moves the painter down item
        // by item and has to be undone afterwards.
        int originX = painter.graphics.getTranslateX(), originY = painter.graphics.getTranslateY();
        painter.translate(0, 1);

        Enumeration elem = items.elements();
        while (elem.hasMoreElements()) {
            Item e = (Item)elem.nextElement();
            int itemHeight = e.measure(painter);
            // A negative measure counts as one line of the painter's font size.
            if (itemHeight < 0)
                itemHeight = painter.font.getSize();
            painter.translate(0, itemHeight);
            this.height += itemHeight;
        }
        painter.translate(0, originY - painter.graphics.getTranslateY());
        contentHeight = this.height;
        if (contentHeight == 0)
            contentHeight = 1; // avoids dividing by zero in the scrollbar math

        // When scrolling has just switched off, the touch offset is reset and every item is marked
        // dirty, so nothing stays drawn at the old shifted position.
        boolean wasScrolling = scrolling;
        scrolling = false;
        int showHeight = clipToRegion(painter, height);
        if (!scrolling && wasScrolling) {
            scrollOffset = 0;
            Enumeration e = items.elements();
            while(e.hasMoreElements()) {
                Item i = (Item)e.nextElement();
                i.invalidate(true);
            }
        }

        // startX and startY keep the original translation for placing background tiles; originX and
        // originY now hold the position after clipToRegion's translate.
        int startX = originX, startY = originY;
        originX = painter.graphics.getTranslateX(); originY = painter.graphics.getTranslateY();
        bounds[1] = originY;
        bounds[3] = this.height;
        int oldClipX = painter.graphics.getClipX(), oldClipY = painter.graphics.getClipY(),
            oldClipH = painter.graphics.getClipHeight(),
            oldClipW = painter.graphics.getClipWidth();

        this.setClipRegion(painter, this.width, this.height);

        boolean repeat = true;
        while (repeat) {
            int computedScrollHeight;

            int thumbY;
            repeat = false;

            // Move to the top-left corner of the content area
            painter.translate(1 - painter.graphics.getTranslateX() + originX, 1 - painter.graphics.getTranslateY() + originY);
            painter.translate(0, 0);

            // On touch-scroll devices, the zero or negative scrollOffset moves all content up by
            // that many pixels.
            if (DisplayHolder.getInstance().hasPointerMotionEvents()) {
                painter.translate(0, scrollOffset);
            }

            // Figure out where to draw the scrollbar on the right
            computedScrollHeight = 0;
            thumbY = 0;
            if (scrolling) {
                computedScrollHeight = computeSlice(showHeight, contentHeight);
                thumbY = computeScrollBar(painter, showHeight, computedScrollHeight);
            }

            // Paint each element
            int totalHeightTraversed = 0;
            // Once one item repaints, every later item in this pass is marked dirty and redrawn as
            // well.
            boolean topDirty = false;

            for (int i = firstVisible; i < items.size(); i++) {
                int elemHeight;
                Item item = (Item)items.elementAt(i);

                if (topDirty)
                    item.invalidate(true);

                if (item.needsRepaint()) {
                    topDirty = true;

                    // Paint the current item in the clip/translate region
                    {
                        int useWidth = width;
                        useWidth--;
                        // Width loses one pixel, and when scrolling, 10 more for the scrollbar
                        // column drawn at width - 10.
                        if (scrolling) {
                            useWidth -= 10;
                        }

                        elemHeight = item.measure(painter);

                        // When this menu is not the root, root.paintRegion receives the item's
                        // rectangle as left, top, right and bottom in translated coordinates.
                        if (root != null && root != this) {
                            int[] r = { painter.graphics.getTranslateX(), painter.graphics.getTranslateY(),
                                    painter.graphics.getTranslateX() + useWidth,
                                    painter.graphics.getTranslateY() + elemHeight };
                            root.paintRegion(this, r);
                        }

                        // On touch-scroll devices, an item is only painted when the clip's bottom
                        // is below 0 and the item's height exceeds the clip top. Other devices
                        // always paint it.
                        boolean onScreen = true;
                        if (DisplayHolder.getInstance().hasPointerMotionEvents()) {
                            onScreen = false;
                            int clipTop = painter.graphics.getClipY();
                          if (clipTop + painter.graphics.getClipHeight() > 0 && (elemHeight > clipTop)) {
                                onScreen = true;
                            }
                        }
                        if (onScreen) {
                            // Tile the background image behind the item
                            if (background != null && item.backgroundColor == -2) {
                                drawBackground(painter, background, 0, totalHeightTraversed, useWidth, elemHeight, 0, 0);
                                item.invalidate(true);
                            }

                            item.paint(painter, useWidth, elemHeight);
                        }

                        // If the current item has a submenu, draw a submenu arrow on the right-hand side
                        Menu subMenu = null;
                        if (item.getSelectedItem() != null) {
                            subMenu = item.getSelectedItem().getSubMenu();
                        }

                        if (!(this instanceof ListScreen) && subMenu != null) {
                            // The arrow is right-aligned inside useWidth and centred vertically.
                            painter.drawImage(arrowImage, useWidth + 1 - arrowImage.image.getWidth(), (elemHeight - arrowImage.image.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                        }

                        submenuDrawn = true;
                    }
                }


                // ...and goes down by the element's height
                elemHeight = item.measure(painter);
                painter.translate(0, elemHeight);
                totalHeightTraversed += elemHeight;

                // If the cumulative height surpasses our pay grade, stop
                lastVisible = i;
                if (isOverflow(showHeight, totalHeightTraversed)) {
                    lastVisible--;
                    painter.translate(0, -elemHeight);
                    break;
                } else if (lastVisible == items.size() - 1) {
                    // If we've reached the end, fill in the remainder of the box
                    painter.setColor(backgroundColor >= 0 ? backgroundColor :
                                     AppState.colorMenuBackground);

                    // What is left of the menu's height below the last item, less one pixel. For
                    // example, height 200 with 150 traversed gives 49.
                    int fillHeight = this.height - totalHeightTraversed - 1;

                    // Tile the background image over the remainder if there is one
                    if (background != null) {
                        int fillWidth = background.image.getWidth();
                        if (scrolling)
                            fillWidth -= 10;

                        if (fillHeight > 0)
                            drawBackground(painter, background, painter.graphics.getTranslateX() - startX,
                                      painter.graphics.getTranslateY() - startY,
                                      fillWidth, fillHeight, 0, 0);
                    } else if (!scrolling) {
                        painter.fillRect(0, 0, width - 1, fillHeight);
                    } else {
                        painter.fillRect(0, 0, width - 10 - 1, fillHeight);
                    }
                }

                // If the height is same as view, stop
                if (isAtEnd(showHeight, totalHeightTraversed)) break;
            }

            if (DisplayHolder.getInstance().hasPointerMotionEvents()) {
                painter.translate(0, -scrollOffset);
            }

            // Draw scrollbar
            if (scrolling) {
                // The track is 10 pixels wide at the right edge and the menu's height less one.
                // The thumb is inset one pixel on each side and placed thumbY below the top.
                painter.translate(width - 10 + originX - painter.graphics.getTranslateX(),
                                 originY - painter.graphics.getTranslateY() + 1);
                painter.setColor(AppState.colorDarkGray);
                painter.fillRect(0, 0, 10, this.height - 1);

                painter.setColor(AppState.colorMidGray);
                painter.translate(0, thumbY);
                painter.fillRect(1, 0, 8, computedScrollHeight);
            }

            // Fix the translate coordinates
            painter.translate(originX - painter.graphics.getTranslateX(), originY - painter.graphics.getTranslateY());

            // Draw a border around the element if we're a submenu
            if (!(this instanceof ListScreen)) {
                // Menus other than ListScreen get an outline drawn in colorBorder.
                painter.setColor(AppState.colorBorder);
              painter.drawRect(1, this.width - 1, this.height - 2);
            }

            // If the selection lies below the visible window, advance the sliding window
            if (selectedIndex > lastVisible && selectedIndex > firstVisible) {
                repeat = true;

                // Measure cumulative excess height
                int excessHeight = 0;
                // excessHeight adds the heights of the items hidden between the window and the
                // selection, subtracts showHeight, then adds the visible items; leading items are
                // dropped until it is no longer positive. For example, showHeight 100, items 40
                // high, window 0 to 1 and selection 3 give 80 - 100 + 80 = 60. Dropping item 0
                // gives 20 and item 1 gives -20, so firstVisible becomes 2.
                for (int i = lastVisible + 1; i <= selectedIndex; i++) {
                    Item item = (Item)items.elementAt(i);
                    excessHeight += item.measure(painter);
                }
                excessHeight -= showHeight;

                // Discard visible elements until we no longer have excess elements
                for(int i = firstVisible; i <= lastVisible; i++) {
                    Item item = (Item)items.elementAt(i);
                    excessHeight += item.measure(painter);
                }
                do {
                    Item first = (Item)items.elementAt(firstVisible);
                    excessHeight -= first.measure(painter);
                    firstVisible++;
                } while (excessHeight > 0);

                invalidate(true);
            }

            // If the current item is above our window, scroll up until we're at the top
            if (selectedIndex >= 0 && selectedIndex < firstVisible) {
                repeat = true;
                firstVisible = selectedIndex;

                // Every item from the new top down is marked dirty so the whole window is redrawn
                // on the repeat pass.
                for(int i = firstVisible; i < items.size(); i++) {
                        Item item = (Item)items.elementAt(i);
                        item.invalidate(true);
                    }
                invalidate(true);
            }
        }

        // Only the clip needs restoring here; the translation was reset at the end of each pass.
        painter.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
    }

    /**
     * Without touch scrolling, the thumb top is the height of the items above firstVisible scaled
     * from contentHeight to showHeight, and it is pinned to the bottom once the last item is
     * visible. For example, 120 pixels hidden, showHeight 100 and contentHeight 400 give 120 * 100
     * / 400 = 30. With touch scrolling, the thumb follows -scrollOffset scaled to this.height, and
     * sits at the bottom when the offset is at its limit.
     */
    protected int computeScrollBar(Painter painter, int showHeight, int computedScrollHeight) {
        int y = 0;
        // Compute scrolling output parameters
        for (int i = 0; i < firstVisible; i++) {
            Item item = (Item)items.elementAt(i);
            y += item.measure(painter);
        }

        // Fraction the available area
        int thumbY = (y * showHeight / contentHeight);

        if (DisplayHolder.getInstance().hasPointerMotionEvents()) {
            if (scrollOffset == this.height - contentHeight) {
                thumbY = this.height - computedScrollHeight;
            }
            else {
                thumbY = (-scrollOffset * this.height / contentHeight);
            }
        } else if (lastVisible == items.size() - 1)
            thumbY = showHeight - computedScrollHeight;
        return thumbY;
    }

    protected void setClipRegion(Painter painter, int width, int height) {
        // Starts the clip one pixel down, matching the one-pixel offset used while measuring;
        // subclasses can override it.
        painter.setClip(0, 1, width, height);
    }

    protected boolean isAtEnd(int showHeight, int totalHeightTraversed) {
        // On touch-scroll devices this always returns false, so the paint loop runs through every
        // item; isOverflow does the same.
        boolean atEnd = totalHeightTraversed == showHeight;
        if (DisplayHolder.getInstance().hasPointerMotionEvents())
            atEnd = false;
        return atEnd;
    }

    protected boolean isOverflow(int showHeight, int totalHeightTraversed) {
        boolean overflow = totalHeightTraversed > showHeight;
        if (DisplayHolder.getInstance().hasPointerMotionEvents())
            overflow = false;
        return overflow;
    }

    /**
     * Thumb length is the view's share of the content, capped at two thirds of the view.
     * showHeight 90 with contentHeight 180 gives 8100 / 180 = 45, under the cap of 60;
     * contentHeight 100 would give 81, which is cut to 60.
     */
    protected int computeSlice(int showHeight, int contentHeight) {
        int scrollHeight = (showHeight * showHeight / contentHeight);
        if (scrollHeight > ((showHeight << 1) / 3)) {
            scrollHeight = ((showHeight << 1) / 3);
        }
        return scrollHeight;
    }

    /**
     * Only acts when the measured height exceeds the available height. If scrollY lies further
     * below the clip top than the excess, the menu is shifted up by the excess and shown whole.
     * Otherwise it is moved to the clip top plus a seventh of the clip height, takes the rest of
     * the clip as its height (a 210-pixel clip gives 180), and scrolling is turned on. Returns the
     * height left for items.
     */
    protected int clipToRegion(Painter painter, int height) {
        // If the menu is taller than the available height, fit it into the clip area
        if (this.height > height) {
            int thisScrollY = scrollY;
            int clipY = painter.graphics.getClipY();
            int transY = painter.graphics.getTranslateY();
            if ((thisScrollY - clipY - transY) > (this.height - height)) {
                scrollY -= (this.height - height);
                painter.translate(0, height - this.height);
                height = this.height;
            } else {
                int clipBias = (painter.graphics.getClipHeight() / 7);
                scrollY = transY + clipY + clipBias;
                this.height = painter.graphics.getClipHeight() - clipBias;
                painter.translate(0, scrollY - painter.graphics.getTranslateY());
                scrolling = true;
                height = this.height;
            }
        }
        return height;
    }

    /**
     * Returns the item activated by FIRE or by the keyNone code, otherwise null. An open submenu
     * takes the key first, then the selected item. After that, UP and DOWN move the selection, and
     * the while loop repeats the move whenever it lands on an unselectable item, so focus skips
     * over it.
     */
    protected final Item handleKey(int key, int action) {
        while (true) {
            if (subMenu != null) {
                subMenu.handleKey(key, action);
                return null;
            }
            if (key != DisplayHolder.keyNone && action != Canvas.FIRE && selectedIndex >= 0 && selectedIndex < items.size() && ((Item)items.elementAt(selectedIndex)).handleKey(key)) {
                return null;
            }
            switch (action) {
            case Canvas.UP:
                // Move the current selection up
                if (selectedIndex >= 0 && selectedIndex < items.size())((Item)items.elementAt(selectedIndex)).setFocused(false);

                // UP from index 0 wraps to the last index; from -1, meaning nothing selected, it
                // goes to 0.
                if (selectedIndex == 0) {
                    // Loop back to the end
                    selectedIndex = items.size() - 1;
                } else if (selectedIndex == -1) {
                    selectedIndex = 0;
                } else if (selectedIndex > 0) {
                    selectedIndex -= 1;
                }

                if (selectedIndex >= 0 && selectedIndex < items.size()) {
                    Item item = (Item)items.elementAt(selectedIndex);
                    item.setFocused(true);

                    if (!item.isFocusable())
                        continue;
                }

                dirty = true;
                requestRepaint();
                break;
            case Canvas.DOWN:
                if (selectedIndex >= 0 && selectedIndex < items.size())
                    ((Item) items.elementAt(selectedIndex)).setFocused(false);

                // DOWN from the last item wraps to 0, and also resets firstVisible and marks
                // everything dirty so the window returns to the top.
                if (selectedIndex == items.size() - 1) {
                    // Loop back to beginning
                    firstVisible = 0;
                    selectedIndex = 0;
                    invalidate(true);
                } else if (selectedIndex == -1) {
                    selectedIndex = 0;
                } else {
                    selectedIndex += 1;
                }

                if (selectedIndex >= 0 && selectedIndex < items.size()) {
                    Item item = (Item)items.elementAt(selectedIndex);
                    item.setFocused(true);

                    if (!item.isFocusable())
                        continue;
                }
                dirty = true;
                requestRepaint();
                break;
            default:
                break;
            }

            // Only FIRE or the keyNone code get past here to activation; an empty menu or no
            // selection returns null.
            if (((key != DisplayHolder.keyNone) && (action != Canvas.FIRE)) || selectedIndex < 0 || items.size() <= 0) {
                return null;
            }
            // getSelectedItem lets a nested group return its own selected child. That item handles
            // the key first, and a consumed key ends here.
            Item item = ((Item)items.elementAt(selectedIndex)).getSelectedItem();
            if (item.handleKey(key)) {
                return null;
            }
            if (item.getSubMenu() != null) {
                // Process submenus
                subMenu = item.getSubMenu();
                // A submenu without a preferred width is made 10 pixels narrower than this menu.
                // It starts at this menu's position, then moves 15 pixels right or down when its
                // position is not past fx or fy (the screen space minus this menu's size and
                // position), or 5 pixels left or up otherwise, before root shows it as an overlay.
                if (subMenu.getWidth() <= 0) {
                    subMenu.width = (this.width - 10);
                }
                subMenu.scrollX = this.scrollX;
                subMenu.scrollY = this.scrollY;
                int fx = (DisplayHolder.getInstance().getWidth() - this.width) - this.scrollX;
                int fy = (DisplayHolder.getInstance().getAvailableHeight() - this.height) - this.scrollY;


                if (subMenu.scrollX > fx) {
                    subMenu.scrollX -= 5;
                } else {
                    subMenu.scrollX += 15;
                }
                if (subMenu.scrollY > fy) {
                    subMenu.scrollY -= 5;
                } else {
                    subMenu.scrollY += 15;
                }
                root.showOverlay(item.getSubMenu());
            }
            return item;
        }
    }

    /**
     * Applied to this menu and every child, so child Menus pass it further down the tree.
     */
    public void invalidate(boolean dirty) {
        this.dirty = dirty;
        Enumeration elem = items.elements();
        while (elem.hasMoreElements()) {
            ((Item)elem.nextElement()).invalidate(dirty);
        }
    }

    /**
     * Children are checked before this menu's own flag, so a nested Menu reports dirty when any of
     * its descendants is dirty.
     */
    public final boolean needsRepaint() {
            Enumeration elem = items.elements();
            while (elem.hasMoreElements()) {
                Item e = (Item)elem.nextElement();
                if (e.needsRepaint())
                    return true;
            }

            if (dirty) return true;

        return false;
    }

    /**
     * Focus follows the index: the old item is unfocused and the new one focused, each only when
     * in range. An out-of-range value such as -1 is still stored and leaves nothing focused.
     */
    public void selectIndex(int newSelectedIndex) {
        if (newSelectedIndex == selectedIndex) {
            // A no-op.
        } else {
            if (selectedIndex >= 0 && selectedIndex < items.size())
                ((Item)items.elementAt(selectedIndex)).setFocused(false);
            if (newSelectedIndex >= 0 && newSelectedIndex < items.size())
                ((Item)items.elementAt(newSelectedIndex)).setFocused(true);
            selectedIndex = newSelectedIndex;
        }
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final Item getSelectedItem() {
        // Falls back to this menu itself when no valid index is selected.
        return ((selectedIndex >= 0) && (selectedIndex < items.size())) ? (Item)items.elementAt(selectedIndex) : this;
    }

    public final Vector getItems() {
        return items;
    }

    /**
     * Also asks the parent group to select this menu, so selection spreads up the tree. An item
     * that is not in the list gives index -1, which clears focus here.
     */
    public final void selectItem(Item item)	{
        selectIndex(items.indexOf(item));
        if (parent != null) {
            // Notify the parent group that this menu was selected
            parent.selectItem(this);
        }
    }

    public final boolean containsItem(Item item) {
        return UiHelper.containsRecursive(items, item);
    }
}
