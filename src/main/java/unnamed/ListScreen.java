/*
 * Hosts a scrollable list of items between a header bar (icon, title, icon) and a footer of two
 * soft-key labels, and layers pop-up menus over it: an optional active menu plus a stack of
 * overlay menus whose last element is on top. Key input goes to the top overlay first, then to the
 * open active menu, and only then to the list itself. Painting runs through requestRepaint, which
 * guards against re-entry, and paint, which draws the header, the list, the menus and the footer
 * in that order. Partial redraws mark every item or menu whose rectangle meets a given region by
 * calling setFocused(true) on it.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Keeps firstVisible, lastVisible and selectedIndex consistent with the items vector;
 * selectedIndex is -1 when nothing is selected.
 */
public class ListScreen extends Menu implements ItemGroup {
    /**
     * Menu opened by the select key; while its open flag is set it takes all key input and its
     * labels fill the soft keys.
     */
    public Menu activeMenu;
    public boolean busy;
    /**
     * Set when list rows must be re-rendered even though a menu is shown; paint clears it once it
     * has redrawn the list.
     */
    boolean dirty;
    private DisplayHolder display;
    /**
     * Stack of overlay menus; the last element is the topmost, which receives keys, scrolls and
     * supplies the soft-key labels.
     */
    protected Vector overlays;
    public TextItem titleLabel;
    public Panel header;
    public Panel footer;
    public TextItem leftKey;
    public TextItem rightKey;
    /**
     * Painter from the most recent paint call, reused by measuring code outside paint, so those
     * methods depend on paint having run at least once.
     */
    public Painter graphics;
    /**
     * Most recent first, with no duplicates: addToFocusHistory removes an item before inserting it
     * at the front.
     */
    Vector focusHistory;
    private boolean focusHistoryEnabled;
    /**
     * painting is true while display.repaint runs; repaintPending records a request made during
     * that time so it can be replayed.
     */
    private boolean painting;
    private boolean repaintPending;
    /**
     * Place in focusHistory of the item that had the selection at the last key, -1 when absent.
     */
    int focusIndex = -1;
    private static ListScreen instance;

    public void onShow() {
    }

    public void onHide() {
    }

    /**
     * Builds the header as three columns (left icon, title row, right icon), with both icon
     * columns as wide as the shared display icon. It also builds the footer as two equal halves
     * holding the left and right soft-key labels, and it starts with no selection.
     */
    public ListScreen() {
        super("Screen");
        this.busy = false;
        this.dirty = false;
        this.display = null;
        this.titleLabel = new TextItem("");
        this.header = new Panel(3);
        this.footer = new Panel(2);
        this.leftKey = new TextItem("");
        this.rightKey = new TextItem("");
        this.focusHistory = new Vector(10);
        this.focusHistoryEnabled = true;
        this.painting = false;
        this.repaintPending = false;
        this.leftKey.setWrapEnabled(true);
        this.rightKey.setWrapEnabled(true);
        this.titleLabel.setWrapEnabled(true);
        DisplayHolder displayHolder = DisplayHolder.getInstance();
        TextItem leftItem = new TextItem(displayHolder.icon);
        leftItem.alignment = Graphics.LEFT;
        TextItem rightItem = new TextItem(displayHolder.icon);
        rightItem.alignment = Graphics.LEFT;
        RowLayout titleLayout = new RowLayout(1, displayHolder.icon.image.getHeight());
        titleLayout.setItem(this.titleLabel, 0, displayHolder.icon.image.getHeight(), 0);
        // Header slots 0 and 2 hold the icon items that setHeaderLeft and setHeaderRight later
        // cast and update.
        this.header.setItem(leftItem, 0, displayHolder.icon.image.getWidth(), 0);
        this.header.setItem(titleLayout, 1, 100, 1);
        this.header.setItem(rightItem, 2, displayHolder.icon.image.getWidth(), 0);
        this.header.setBackgroundColor(AppState.colorBarBackground);
        this.titleLabel.setBackgroundColor(AppState.colorBarBackground);
        this.titleLabel.setForegroundColor(AppState.colorPaleGray);
        this.titleLabel.font = AppState.fontHeader;
        this.titleLabel.alignment = Graphics.HCENTER;
        this.header.setListener(this);
        this.items = new Vector();
        this.overlays = new Vector();
        this.display = displayHolder;
        this.selectedIndex = -1;
        this.width = this.display.getWidth();
        this.contentHeight = this.display.getScreenHeight();
        // The footer starts hidden; paint only draws it once hasContent reports something to show.
        this.footer.visible = false;
        this.footer.setVisible(false);
        // On pointer-driven displays the soft-key labels get extra padding.
        if (DisplayHolder.getInstance().hasPointerMotionEvents()) {
            this.leftKey.setPadding(0, 5);
            this.rightKey.setPadding(0, 5);
        }
        this.footer.setItem(this.leftKey, 0, 50, 1);
        this.footer.setItem(this.rightKey, 1, 50, 1);
        this.leftKey.setListener(this);
        this.rightKey.setListener(this);
        this.leftKey.setBackgroundColor(AppState.colorBarBackground);
        this.leftKey.setForegroundColor(AppState.colorPaleGray);
        this.leftKey.font = AppState.fontHeader;
        // The left label is aligned LEFT and the right label RIGHT, so each hugs its own side of
        // the footer.
        this.leftKey.alignment = Graphics.LEFT;
        this.rightKey.setBackgroundColor(AppState.colorBarBackground);
        this.rightKey.setForegroundColor(AppState.colorPaleGray);
        this.rightKey.font = AppState.fontHeader;
        this.rightKey.alignment = Graphics.RIGHT;
        instance = this;
    }

    /**
     * Adopts the item into this screen and marks it for drawing. The return value is the new
     * item's index: with three items already present it returns 3.
     */
    public final int addItem(Item item) {
        this.items.addElement(item);
        item.setListener(this);
        item.setParent(this);
        item.setFocused(true);
        requestRepaint();
        return this.items.size() - 1;
    }

    /**
     * Pushes the menu onto the overlay stack, making it the topmost; dirty is set so the list
     * under it is redrawn on the next paint.
     */
    public final void showOverlay(Menu menu) {
        this.overlays.addElement(menu);
        menu.setFocused(true);
        menu.setListener(this);
        this.dirty = true;
        requestRepaint();
    }

    /**
     * A menu that is not on the stack is ignored except for the final repaint request.
     */
    public final void hideOverlay(Menu menu) {
        if (menu != null && this.overlays.contains(menu)) {
            this.dirty = true;
            menu.setOpen(false);
            menu.subMenu = null;
            this.overlays.removeElement(menu);
            // The region passed on is {x1, y1, x2, y2}, built from the menu's position, width and
            // measured height, so the rows and menus it uncovered get marked for redraw.
            this.repaintRegion(new int[]{menu.scrollX, menu.scrollY, menu.scrollX + menu.getWidth(), menu.scrollY + menu.measure(this.graphics)});
        }

        this.requestRepaint();
    }

    public final boolean hasOverlay(Menu menu) {
        return this.overlays.contains(menu);
    }

    /**
     * Items that slid up into the freed slot are marked for redraw. The selection follows its
     * item: with selectedIndex 3, removing index 1 gives 2. Removing the selected item itself also
     * decrements, so removing index 0 while it is selected leaves -1 (no selection).
     */
    public final Item removeItem(int index) {
        Item item = super.removeItem(index);

        for(int i = index; i < this.items.size(); ++i) {
            ((Item)this.items.elementAt(i)).setFocused(true);
        }

        if (this.selectedIndex >= index) {
            --this.selectedIndex;
        }

        // The visible window is clamped to the shrunken list; after the last item is removed
        // lastVisible becomes -1.
        if (this.firstVisible > this.items.size() - 1) {
            this.firstVisible = 0;
        }

        if (this.lastVisible > this.items.size() - 1) {
            this.lastVisible = this.items.size() - 1;
        }

        this.requestRepaint();
        return item;
    }

    /**
     * Besides the superclass reset, the visible window returns to the top.
     */
    public final void clear() {
        super.clear();
        this.firstVisible = 0;
        this.lastVisible = 0;
        this.requestRepaint();
    }

    public final void setActiveMenu(Menu menu) {
        this.activeMenu = menu;
        if (this.activeMenu != null) {
            this.activeMenu.setListener(this);
        }

    }

    public final Menu getActiveMenu() {
        return this.activeMenu;
    }

    public static void clearStatics() {
    }

    public static void clearSharedState() {
    }

    /**
     * Routes a key press and returns whether it was consumed; any exception raised on the way is
     * swallowed and the flag as set so far is returned.
     */
    public boolean handleKey(int keyCode) {
        boolean eventHandled = false;

        try {
            // The topmost overlay takes every key, then the open active menu; only when neither
            // exists does the list see the key.
            if (this.overlays.size() > 0) {
                this.handleOverlayKey((Menu)this.overlays.elementAt(this.overlays.size() - 1), keyCode);
                eventHandled = true;
                this.dirty = true;
            } else {
                if (this.activeMenu != null && this.activeMenu.open) {
                    this.handleOverlayKey(this.activeMenu, keyCode);
                    eventHandled = true;
                    this.dirty = true;
                    return eventHandled;
                }

                // On the select key the item count of the active menu picks the behaviour. With
                // exactly two entries and no sub-menu on the selected row, entry 0 fires directly,
                // matching the right soft-key label that paint shows for this case. With more
                // entries the menu opens, and with one entry that entry fires.
                if (keyCode == DisplayHolder.selectKey) {
                    if (this.activeMenu != null) {
                        int menuSize = this.activeMenu.items.size();
                        Item selectedItem = null;
                        Menu subMenu = null;
                        if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
                            selectedItem = ((Item)this.items.elementAt(this.selectedIndex)).getSelectedItem();
                        }

                        if (selectedItem != null) {
                            subMenu = selectedItem.getSubMenu();
                        } else if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
                            subMenu = ((Item)this.items.elementAt(this.selectedIndex)).getSubMenu();
                        }

                        if (menuSize == 2 && subMenu == null) {
                            this.onItemSelected(this.activeMenu, (Item)this.activeMenu.items.elementAt(0));
                        } else if (menuSize > 1) {
                            this.activeMenu.setOpen(true);
                            this.requestRepaint();
                        } else if (menuSize == 1) {
                            this.onItemSelected(this.activeMenu, (Item)this.activeMenu.items.elementAt(0));
                        }
                    }
                    eventHandled = true;
                } else if (keyCode == DisplayHolder.backKey) {
                    if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
                        Item selectedItem = ((Item)this.items.elementAt(this.selectedIndex)).getSelectedItem();
                        Menu subMenu = null;
                        if (selectedItem != null) {
                            subMenu = selectedItem.getSubMenu();
                        } else {
                            subMenu = ((Item)this.items.elementAt(this.selectedIndex)).getSubMenu();
                        }

                        if (this.selectedIndex >= 0 && subMenu != null) {
                            if (subMenu.getWidth() == 0) {
                                // A sub-menu with no width gets the screen width less its left
                                // offset on both sides: with a width of 240 and scrollX 10 it
                                // becomes 220.
                                subMenu.width = DisplayHolder.getInstance().getWidth() - (subMenu.scrollX << 1);
                            }

                            if (subMenu.items.size() > 1) {
                                this.showOverlay(subMenu);
                            } else if (subMenu.items.size() == 1) {
                                this.onItemSelected(subMenu, (Item)subMenu.items.elementAt(0));
                            }
                        } else if (this.activeMenu != null && this.activeMenu.items.size() == 2) {
                            this.onItemSelected(this.activeMenu, (Item)this.activeMenu.items.elementAt(1));
                        }
                    } else if (this.activeMenu != null && this.activeMenu.items.size() == 2) {
                        this.onItemSelected(this.activeMenu, (Item)this.activeMenu.items.elementAt(1));
                    }
                }

                // The selected row's own handleKey result replaces the flag set above, and a false
                // result lets the key fall through to the navigation below.
                if (this.selectedIndex >= 0) {
                    eventHandled = ((Item)this.items.elementAt(this.selectedIndex)).handleKey(keyCode);
                }

                int canvasAction = this.display.getGameAction(keyCode);
                if (!eventHandled) {
                    switch (canvasAction) {
                        case Canvas.UP:
                            // UP does nothing while the first row is selected. If the row found by
                            // findFocusable can be selected, the selection moves to it; otherwise
                            // the view jumps back to the top and the rows shown so far are marked
                            // for redraw.
                            if (this.selectedIndex != 0) {
                                int prevStart = 0;
                                if (this.selectedIndex >= 0) {
                                    prevStart = this.selectedIndex - 1;
                                }

                                int target = this.findFocusable(prevStart, false);
                                if (target >= 0 && target < this.items.size()) {
                                    if (((Item)this.items.elementAt(target)).isFocusable()) {
                                        if (this.selectedIndex >= 0) {
                                            ((Item)this.items.elementAt(this.selectedIndex)).setFocused(false);
                                        }

                                        this.selectedIndex = target;
                                        ((Item)this.items.elementAt(this.selectedIndex)).setFocused(true);
                                    } else {
                                        this.firstVisible = 0;

                                        for(int index = 0; index <= this.lastVisible; ++index) {
                                            ((Item)this.items.elementAt(index)).setFocused(true);
                                        }
                                    }
                                }

                                this.requestRepaint();
                            }
                            break;
                        case Canvas.DOWN:
                            // DOWN mirrors UP. When the found row cannot be selected and rows lie
                            // beyond lastVisible, the view scrolls instead of moving the
                            // selection.
                            if (this.selectedIndex != this.items.size() - 1) {
                                int nextStart = 0;
                                if (this.selectedIndex >= 0) {
                                    nextStart = this.selectedIndex + 1;
                                }

                                int target = this.findFocusable(nextStart, true);
                                if (target >= 0 && target < this.items.size()) {
                                    if (((Item)this.items.elementAt(target)).isFocusable()) {
                                        if (this.selectedIndex >= 0) {
                                            ((Item)this.items.elementAt(this.selectedIndex)).setFocused(false);
                                        }

                                        this.selectedIndex = target;
                                        ((Item)this.items.elementAt(this.selectedIndex)).setFocused(true);
                                    } else if (this.lastVisible < this.items.size() - 1) {
                                        // s holds the total height of the rows below the window,
                                        // and rows are dropped from the top until that much space
                                        // is gained. With 30 pixels below and top rows of 20 and
                                        // 15, s goes 30 → 10 → -5, so firstVisible advances by
                                        // two. The do-while always drops at least one row.
                                        int s = 0;

                                        for(int index = this.lastVisible + 1; index < this.items.size(); ++index) {
                                            s += ((Item)this.items.elementAt(index)).measure(this.graphics);
                                        }

                                        do {
                                            s -= ((Item)this.items.elementAt(this.firstVisible)).measure(this.graphics);
                                            ++this.firstVisible;
                                        } while(s > 0);

                                        for(int index = this.firstVisible; index < this.items.size(); ++index) {
                                            ((Item)this.items.elementAt(index)).setFocused(true);
                                        }
                                    }
                                }

                                this.requestRepaint();
                            }
                    }
                }

                // FIRE on a selected row reports its selected sub-item through onItemClicked and
                // always counts as handled.
                if (canvasAction == Canvas.FIRE && this.selectedIndex >= 0) {
                    Item clickedItem;
                    if ((clickedItem = ((Item)this.items.elementAt(this.selectedIndex)).getSelectedItem()) != null) {
                        this.onItemClicked(clickedItem);
                    }

                    eventHandled = true;
                }
            }
        } catch (Exception e) {
        }

        return eventHandled;
    }

    /**
     * Handles a key for one menu, either the topmost overlay or the open active menu. The back key
     * closes the menu, redraws the rectangle it covered, detaches it from its parent menu and
     * removes it from the stack.
     */
    final void handleOverlayKey(Menu menu, int keyCode) {
        Object[] items = new Object[this.overlays.size()];
        this.overlays.copyInto(items);
        if (keyCode != DisplayHolder.selectKey &&
                this.display.getGameAction(keyCode) != Canvas.FIRE &&
                keyCode == DisplayHolder.backKey) {
            menu.setOpen(false);
            if (menu != null) {
                int xPos = menu.scrollX;
                int yPos = menu.scrollY;
                int right = xPos + menu.getWidth();
                int bottom = yPos + menu.measure(this.graphics);
                this.repaintRegion(new int[]{xPos, yPos, right, bottom});
            }

            if (menu.parentMenu != null) {
                menu.parentMenu.subMenu = null;
            }

            this.hideOverlay(menu);
            this.requestRepaint();
            return;
        }

        // Otherwise the menu interprets the key itself and returns the entry it chose, or null if
        // the key only moved within the menu.
        int gameAction = this.display.getGameAction(keyCode);
        Item item = menu.handleKey(keyCode, gameAction);
        if (item != null) {
            // For an entry with no sub-menu the menu closes first. Rows are accumulated from the
            // header bottom, and each row whose bottom edge reaches the menu's top is marked, so
            // everything the menu covered gets redrawn; the active menu is closed too.
            if (item.getSubMenu() == null) {
                if (menu.visible) {
                    menu.setOpen(false);
                    int menuTop = menu.scrollY;
                    int rowBottom = this.header.measure(this.graphics);

                    for(int i = this.firstVisible; i < this.items.size(); ++i) {
                        Item rowItem = (Item)this.items.elementAt(i);
                        rowBottom += rowItem.measure(this.graphics);
                        if (rowBottom >= menuTop) {
                            rowItem.setFocused(true);
                        }
                    }

                    if (this.activeMenu != null) {
                        this.activeMenu.setOpen(false);
                        this.activeMenu.subMenu = null;
                    }
                }
                this.requestRepaint();
            }

            // onItemSelected runs after the menu has closed but before it leaves the overlay
            // stack, and only for select or FIRE, so other keys that return an entry only close
            // the menu.
            if (keyCode == DisplayHolder.selectKey || gameAction == Canvas.FIRE) {
                this.onItemSelected(menu, item);
            }

            if (item.getSubMenu() == null) {
                if (menu.visible) {
                    this.hideOverlay(menu);
                }
                this.requestRepaint();
            }

        }
    }

    /**
     * Never runs display.repaint re-entrantly. A request made while a paint is in progress only
     * sets repaintPending, and the outer call then loops once more, so requests made during a
     * paint are merged into one extra pass. An exception clears the pending flag so the loop ends.
     * The result is always true.
     */
    public final boolean requestRepaint() {
        boolean done = false;
        do {
            // a repaint requested while painting is run once the current one ends
            if (this.painting) {
                this.repaintPending = true;
                return true;
            }

            try {
                this.painting = true;
                this.display.repaint(this);
            } catch (Exception e) {
                this.repaintPending = false;
            } finally {
                this.painting = false;
            }

            if (this.repaintPending) {
                this.repaintPending = false;
                done = false;
            } else {
                done = true;
            }
        } while(!done);

        return true;
    }

    /**
     * Draws the whole screen and returns whether anything was drawn (submenuDrawn). List rows are
     * rendered only when no menu is shown or dirty is set, so an open menu can be redrawn without
     * repainting the list beneath it. Drawing is clipped to the band between the header and footer
     * tops.
     */
    public boolean paint(Painter graphics) {
        this.submenuDrawn = false;
        this.graphics = graphics;
        this.contentHeight = DisplayHolder.getInstance().getScreenHeight();
        int footerHeight = this.footer != null ? this.footer.measure(graphics) : 0;
        int screenHeight = this.display.getScreenHeight();
        int screenWidth = this.display.getWidth();
        int bottom = screenHeight - footerHeight;
        int headerHeight = this.header != null ? this.header.measure(graphics) : 0;
        FontWrapper savedFont = graphics.font;
        boolean menuShown;
        if (this.header != null && this.header.hasContent()) {
            this.header.paint(graphics, screenWidth, headerHeight);
            this.submenuDrawn = true;
        }

        graphics.setClip(0, headerHeight, screenWidth, bottom - headerHeight);
        graphics.translate(0, headerHeight);
        menuShown = false;
        if (this.activeMenu != null && this.activeMenu.open || this.overlays.size() > 0) {
            menuShown = true;
        }

        if (!menuShown || this.dirty) {
            this.dirty = false;
            // On pointer-driven displays the list is rendered with a height of 10000 so every row
            // is laid out and scrolling uses scrollOffset; on key-driven displays only the visible
            // band is rendered.
            int renderHeight = DisplayHolder.getInstance().hasPointerMotionEvents() ? 10000 : (bottom - headerHeight);
            this.paintMenu(graphics, screenWidth, renderHeight);
            this.setListener(this);
            // When the last row is visible, the space below it is filled with the list colour (or
            // a default when color is negative), or tiled with scrollImage. The fill stops 11
            // pixels short of the right edge when a scroll bar is shown. Menus are then marked so
            // they draw again over the fresh fill.
            if (this.lastVisible == this.items.size() - 1) {
                graphics.setColor(this.backgroundColor >= 0 ? this.backgroundColor : AppState.colorBackground);
                int availableHeight = bottom - headerHeight;
                int usedHeight = 0;

                for(int index = this.firstVisible; index <= this.lastVisible; ++index) {
                    usedHeight += ((Item)this.items.elementAt(index)).measure(graphics);
                }

                graphics.translate(-graphics.graphics.getTranslateX(), headerHeight + usedHeight - graphics.graphics.getTranslateY());
                int remaining = availableHeight - usedHeight;
                int fillWidth = screenWidth;
                if (this.scrolling) {
                    fillWidth = screenWidth - 11;
                }

                if (this.background != null) {
                    this.drawBackground(graphics, this.background, 1, usedHeight - 1, fillWidth, remaining, 1, 1);
                } else {
                    graphics.fillRect(1, 1, fillWidth, remaining);
                }

                if (this.activeMenu != null) {
                    this.activeMenu.setFocused(true);
                }

                Enumeration overlayEnum = this.overlays.elements();

                while(overlayEnum.hasMoreElements()) {
                    ((Menu)overlayEnum.nextElement()).setFocused(true);
                }

                this.submenuDrawn = true;
            }
        }

        if (this.activeMenu != null && this.activeMenu.open && this.activeMenu.isFocusable()) {
            this.activeMenu.setFocused(true);
            // The open active menu sits at x 29 against the footer top, and its height is capped
            // at half of bottom: with bottom 300 and a measured 200 it is drawn 150 high starting
            // at y 150.
            int mid = bottom / 2;
            graphics.translate(-graphics.graphics.getTranslateX(), -graphics.graphics.getTranslateY());
            graphics.setClip(0, headerHeight, screenWidth, bottom - headerHeight);
            int height = this.activeMenu.measure(graphics);
            if (height > mid) {
                height = mid;
            }
            graphics.translate(29, bottom - height);
            this.activeMenu.scrollX = 29;
            this.activeMenu.scrollY = bottom - height;
            this.activeMenu.paintMenu(graphics, screenWidth - 29, bottom - mid);
            this.submenuDrawn = true;
        }

        boolean overlayShown = false;
        Enumeration overlayEnum = this.overlays.elements();

        Menu menu;
        int translateX;
        while(overlayEnum.hasMoreElements()) {
            overlayShown = true;
            this.submenuDrawn = true;
            translateX = graphics.graphics.getTranslateX();
            int translateY = graphics.graphics.getTranslateY();
            menu = (Menu)overlayEnum.nextElement();
            graphics.translate(-translateX, -translateY);
            // Each overlay is pushed below the header if needed and may extend down to the footer
            // top; drawing it sets its open flag.
            if (menu.scrollY < headerHeight) {
                menu.scrollY = headerHeight;
            }

            int overlayHeight = this.display.getScreenHeight() - footerHeight - menu.scrollY;
            graphics.setClip(0, headerHeight, screenWidth, bottom - headerHeight);
            graphics.translate(menu.scrollX, menu.scrollY);
            if (menu.isFocusable()) {
                menu.setFocused(true);
                menu.paintMenu(graphics, menu.width, overlayHeight);
                menu.setOpen(true);
            }
        }

        graphics.translate(-graphics.graphics.getTranslateX(), headerHeight - graphics.graphics.getTranslateY());
        graphics.setClip(0, 0, this.display.getWidth(), this.display.getScreenHeight());
        graphics.setColor(AppState.colorBorder);
        graphics.drawRect(0, screenWidth - 1, bottom - headerHeight);

        graphics.translate(0 - graphics.graphics.getTranslateX(), bottom + 1 - graphics.graphics.getTranslateY());
        String leftText = "";
        // Soft-key labels: while a menu is shown, its own leftLabel and rightLabel are used, and
        // the active menu takes precedence over the overlay. Otherwise the left key names the
        // selected row's sub-menu (the text of a single TextItem entry, or the generic actions
        // label).
        if (overlayShown || this.activeMenu != null && this.activeMenu.open) {
            leftText = overlayShown ? ((Menu)this.overlays.elementAt(this.overlays.size() - 1)).leftLabel : "";
            if (this.activeMenu != null && this.activeMenu.open) {
                leftText = this.activeMenu.leftLabel;
            }
        } else if (this.selectedIndex >= 0) {
            Item selectedItem = ((Item)this.items.elementAt(this.selectedIndex)).getSelectedItem();
            Menu subMenu;
            if (selectedItem != null) {
                subMenu = selectedItem.getSubMenu();
            } else {
                subMenu = ((Item)this.items.elementAt(this.selectedIndex)).getSubMenu();
            }

            if (subMenu != null) {
                if (subMenu.items.size() == 1) {
                    Item item = (Item)subMenu.items.elementAt(0);
                    if (item instanceof TextItem) {
                        leftText = ((TextItem)item).text;
                    } else {
                        leftText = AppState.actionsLabel;
                    }
                } else {
                    leftText = AppState.actionsLabel;
                }
            }
        }

        String rightText = "";
        // With the active menu closed, the right key shows its only entry, or, when it has two
        // entries and the left key is free, entry 0 on the right and entry 1 on the left; in all
        // other cases it shows the generic menu label.
        if (this.activeMenu != null && !this.activeMenu.open && !overlayShown) {
            if (this.activeMenu.items.size() == 1) {
                rightText = ((TextItem)this.activeMenu.items.elementAt(0)).text;
            } else if (this.activeMenu.items.size() == 2 && leftText.length() == 0) {
                rightText = ((TextItem)this.activeMenu.items.elementAt(0)).text;
                leftText = ((TextItem)this.activeMenu.items.elementAt(1)).text;
            } else {
                rightText = AppState.softKeyMenu;
            }
        } else if (this.activeMenu != null && this.activeMenu.open || overlayShown) {
            rightText = overlayShown ? ((Menu)this.overlays.elementAt(this.overlays.size() - 1)).rightLabel : "";
            if (this.activeMenu != null && this.activeMenu.open) {
                rightText = this.activeMenu.rightLabel;
            }
        }

        // Labels are replaced only when their text changed, which also marks this paint as having
        // drawn something.
        if (rightText.compareTo(this.rightKey.text) != 0) {
            this.rightKey.setText(rightText);
            this.submenuDrawn = true;
        }

        if (leftText.compareTo(this.leftKey.text) != 0) {
            this.leftKey.setText(leftText);
            this.submenuDrawn = true;
        }

        if (this.footer.hasContent()) {
            this.footer.paint(graphics, screenWidth, this.footer.measure(graphics));
        }

        // Both soft-key labels move to the front of the focus history on every paint.
        this.addToFocusHistory(this.leftKey);
        this.addToFocusHistory(this.rightKey);
        graphics.setFont(savedFont);
        return this.submenuDrawn;
    }

    /**
     * When the content is taller than the given height, either clamps scrollY so the content's
     * bottom lines up with the region, or adopts the current clip and turns the scroll bar on. On
     * pointer-driven displays the scroll bar is recomputed from the space between header and
     * footer.
     */
    protected final int clipToRegion(Painter graphics, int height) {
        if (this.contentHeight > height) {
            int top = this.scrollY;
            int clipY = graphics.graphics.getClipY();
            int translateY = graphics.graphics.getTranslateY();
            if (top - clipY - translateY > this.contentHeight - height) {
                this.scrollY = this.contentHeight - height;
                graphics.translate(0, height - this.contentHeight);
                height = this.contentHeight;
            } else {
                this.scrollY = translateY + clipY;
                this.contentHeight = graphics.graphics.getClipHeight();
                graphics.translate(0, this.scrollY - graphics.graphics.getTranslateY());
                this.scrolling = true;
            }
        }

        if (DisplayHolder.getInstance().hasPointerMotionEvents()) {
            int headerHeight = this.header.measure(graphics);
            int footerHeight = this.footer.measure(graphics);
            int screenHeight = DisplayHolder.getInstance().getScreenHeight();
            // Example: screen 320, header 30 and footer 25 leave 264 pixels, so a content height
            // of 400 turns the scroll bar on.
            this.scrolling = screenHeight - headerHeight - footerHeight - 1 < this.contentHeight;
        }

        return height;
    }

    /**
     * On pointer-driven displays the height passed as maxHeight is ignored and replaced by the
     * space between header and footer, less one pixel.
     */
    protected final int computeSlice(int maxHeight, int renderHeight) {
        if (!DisplayHolder.getInstance().hasPointerMotionEvents()) {
            return super.computeSlice(maxHeight, renderHeight);
        } else {
            int headerHeight = this.header.measure(this.graphics);
            int footerHeight = this.footer.measure(this.graphics);
            int screenHeight = DisplayHolder.getInstance().getScreenHeight();
            return super.computeSlice(screenHeight - headerHeight - footerHeight - 1, renderHeight);
        }
    }

    /**
     * On pointer-driven displays the result scales the scroll offset to the available height:
     * available 264, content 528 and offset -132 give 66. When scrolled fully to the bottom, the
     * result is the available height less renderHeight.
     */
    protected final int computeScrollBar(Painter graphics, int maxHeight, int renderHeight) {
        if (!DisplayHolder.getInstance().hasPointerMotionEvents()) {
            return super.computeScrollBar(graphics, maxHeight, renderHeight);
        } else {
            int headerHeight = this.header.measure(graphics);
            int footerHeight = this.footer.measure(graphics);
            int availableHeight = DisplayHolder.getInstance().getScreenHeight();
            availableHeight = availableHeight - headerHeight - footerHeight - 1;
            return this.scrollOffset == availableHeight - this.contentHeight ? availableHeight - renderHeight : -this.scrollOffset * availableHeight / this.contentHeight;
        }
    }

    protected final boolean isOverflow(int renderHeight, int maxHeight) {
        return maxHeight > renderHeight;
    }

    protected final boolean isAtEnd(int showHeight, int totalHeightTraversed) {
        return showHeight == totalHeightTraversed;
    }

    protected final void setClipRegion(Painter graphics, int startX, int startY) {
    }

    public final String getTitle() {
        return this.titleLabel.text;
    }

    public final void setTitle(String title) {
        this.titleLabel.setText(title);
    }

    /**
     * Re-measures and marks every item, then shifts each overlay up and left so it ends within
     * rightX and within bottomY less the header height. Example: bottomY 280 with a 30-pixel
     * header gives 250, so an overlay at y 200 that is 80 high moves up 30 to y 170.
     */
    public final void layoutItems(int rightX, int bottomY) {
        int listBottom = bottomY - this.header.measure(this.graphics);
        this.firstVisible = 0;
        Enumeration itemsEnum = this.items.elements();

        while(itemsEnum.hasMoreElements()) {
            Item item = (Item)itemsEnum.nextElement();
            item.measure(this.graphics);
            item.setFocused(true);
        }

        Enumeration overlayEnum = this.overlays.elements();

        while(overlayEnum.hasMoreElements()) {
            Menu overlay = (Menu)overlayEnum.nextElement();
            int overlayBottom = overlay.scrollY + overlay.measure(this.graphics);
            if (overlayBottom > listBottom) {
                overlay.scrollY -= overlayBottom - listBottom;
            }

            int overlayRight = overlay.scrollX + overlay.getWidth();
            if (overlayRight > rightX) {
                overlay.scrollX -= overlayRight - rightX;
            }

            if (overlay.scrollX < rightX || overlay.scrollY < listBottom) {
                overlay.setFocused(true);
            }
        }

        this.header.invalidate(true);
        this.footer.invalidate(true);
    }

    public void onItemSelected(Menu menu, Item item) {
    }

    public void onItemClicked(Item item) {
    }

    public final Painter getGraphics() {
        return this.graphics;
    }

    public final synchronized boolean isBusy() {
        return this.busy;
    }

    public final void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * region holds {x1, y1, x2, y2}. Rows are walked from firstVisible with y starting at the
     * header bottom, and every row, overlay or open active menu that meets the region is marked
     * for redraw.
     */
    private void repaintRegion(int[] repaint) {
        int itemStartY = this.header.measure(this.graphics);

        for(int index = this.firstVisible; index < this.items.size(); ++index) {
            itemStartY = this.markItem((Item)this.items.elementAt(index), repaint, itemStartY);
        }

        Enumeration enumeration = this.overlays.elements();

        while(enumeration.hasMoreElements()) {
            Menu overlay = (Menu)enumeration.nextElement();
            this.markOverlay(overlay, repaint);
        }

        if (this.activeMenu != null && this.activeMenu.open) {
            this.markOverlay(this.activeMenu, repaint);
        }

    }

    /**
     * Treats the row as spanning the full screen width and returns its bottom edge, which becomes
     * the next row's top.
     */
    private int markItem(Item item, int[] rect, int itemStartY) {
        int itemEndX = this.width;
        int itemEndY = itemStartY + item.measure(this.graphics);
        if (rectsIntersect(rect, new int[]{0, itemStartY, itemEndX, itemEndY})) {
            item.setFocused(true);
        }

        return itemEndY;
    }

    /**
     * Edges are inclusive, so rectangles that only touch count as meeting: {0,0,10,10} and
     * {10,5,20,15} share x = 10 and intersect.
     */
    private static boolean rectsIntersect(int[] rect1, int[] rect2) {
        int r1x1 = rect1[0];
        int r1y1 = rect1[1];
        int r1x2 = rect1[2];
        int r1y2 = rect1[3];
        int r2x1 = rect2[0];
        int r2y1 = rect2[1];
        int r2x2 = rect2[2];
        int r2y2 = rect2[3];
        return r2x2 >= r1x1 && r1x2 >= r2x1 && r2y2 >= r1y1 && r1y2 >= r2y1;
    }

    /**
     * Like repaintRegion but skips the given overlay, and temporarily widens the clip to the whole
     * screen; the caller's clip is restored at the end.
     */
    public final void paintRegion(Menu overlay, int[] repaint) {
        Painter graphics = this.graphics;
        int clipWidth = graphics.graphics.getClipWidth();
        int clipHeight = graphics.graphics.getClipHeight();
        int clipX = graphics.graphics.getClipX();
        int clipY = graphics.graphics.getClipY();
        graphics.setClip(0, 0, DisplayHolder.getInstance().getWidth(), DisplayHolder.getInstance().getScreenHeight());
        int offsetY = this.header.measure(graphics);

        for(int index = this.firstVisible; index < this.items.size(); ++index) {
            offsetY = this.markItem((Item)this.items.elementAt(index), repaint, offsetY);
        }

        if (this.activeMenu != null && this.activeMenu != overlay && this.activeMenu.open) {
            this.markOverlay(this.activeMenu, repaint);
        }

        Enumeration enumeration = this.overlays.elements();

        while(enumeration.hasMoreElements()) {
            Menu other = (Menu)enumeration.nextElement();
            if (other != overlay) {
                this.markOverlay(other, repaint);
            }
        }

        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * The rectangle is {scrollX, scrollY, scrollX + width, scrollY + measured height}.
     */
    private void markOverlay(Menu overlay, int[] requireRepaint) {
        int left = overlay.scrollX;
        int right = left + overlay.getWidth();
        int top = overlay.scrollY;
        int bottom = top + overlay.measure(this.graphics);
        if (rectsIntersect(requireRepaint, new int[]{left, top, right, bottom})) {
            overlay.setFocused(true);
        }
    }

    /**
     * Cascades to every overlay and the active menu, marks header and footer for redraw, empties
     * the focus history and sets dirty, so the next paint re-renders the list even while a menu is
     * shown.
     */
    public final void setFocused(boolean focused) {
        super.setFocused(focused);
        Enumeration enumeration = this.overlays.elements();

        while(enumeration.hasMoreElements()) {
            ((Item)enumeration.nextElement()).setFocused(focused);
        }

        if (this.activeMenu != null) {
            this.activeMenu.setFocused(focused);
        }

        this.header.invalidate(true);
        this.footer.invalidate(true);
        this.focusHistory.removeAllElements();
        this.dirty = true;
    }

    /**
     * Extends the visible window downward when the new index lies past lastVisible.
     */
    public final void selectIndex(int index) {
        super.selectIndex(index);
        if (index > this.lastVisible) {
            this.lastVisible = index;
        }

    }

    /**
     * A held UP or DOWN key steps the list five times per repeat with busy raised, then requests
     * one final repaint; other keys are ignored.
     */
    public final void handleRepeatKey(int key) {
        switch (DisplayHolder.getInstance().getGameAction(key)) {
            case Canvas.UP:
            case Canvas.DOWN:
                this.busy = true;

                for(int index = 0; index < 5; ++index) {
                    this.handleKey(key);
                }

                this.busy = false;
                this.requestRepaint();
        }
    }

    public final void addToFocusHistory(Item item) {
        this.removeFromFocusHistory(item);
        this.focusHistory.insertElementAt(item, 0);
    }

    public final void removeFromFocusHistory(Item item) {
        this.focusHistory.removeElement(item);
    }

    public final Vector getFocusHistory() {
        return this.focusHistory;
    }

    public final void updateFocus() {
        this.focusIndex = this.focusHistory.indexOf(this.getSelectedItem());
    }

    public final boolean canFocus(Item item) {
        return item.isFocusable() && this.containsItem(item);
    }

    /**
     * Selects the item in its group, and each group in the one holding it, up to this screen.
     */
    public final void setFocusedItem(Item item) {
        item.parent.selectItem(item);
        this.invalidate(true);
    }

    public final boolean isFocusHistoryEnabled() {
        return this.focusHistoryEnabled;
    }

    public static ListScreen getInstance() {
        return null;
    }

    /**
     * Slot 2 of the header was filled with a TextItem by the constructor, which makes the cast
     * hold.
     */
    public final void setHeaderRight(ImageWrapper headerPic) {
        TextItem headerPicItem = (TextItem) this.header.items[2];
        headerPicItem.setIcon(headerPic);
    }

    public final void setHeaderLeft(ImageWrapper headerPic) {
        TextItem headerPicItem = (TextItem) this.header.items[0];
        headerPicItem.setIcon(headerPic);
    }

    /**
     * Adds up item heights, measuring each against a clip of the height still left and moving the
     * painter down by each height. The painter's translation and clip are then restored.
     * The result is never below the clip height: items totalling 120 in a 264-high clip give 264.
     */
    public final int measure(Painter graphics) {
        int clipY = graphics.graphics.getClipY();
        int clipX = graphics.graphics.getClipX();
        int clipHeight = graphics.graphics.getClipHeight();
        int clipWidth = graphics.graphics.getClipWidth();
        int translateX = graphics.graphics.getTranslateX();
        int translateY = graphics.graphics.getTranslateY();
        int currentHeight = clipHeight;
        this.contentHeight = 0;

        Enumeration enumeration = this.items.elements();
        while (enumeration.hasMoreElements()) {
            Item item = (Item)enumeration.nextElement();
            graphics.setClip(0, 0, 0, currentHeight);
            int measured = item.measure(graphics);
            graphics.translate(0, measured);
            currentHeight -= measured;
            this.contentHeight += measured;
        }

        graphics.translate(translateX - graphics.graphics.getTranslateX(), translateY - graphics.graphics.getTranslateY());
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        if (this.contentHeight < clipHeight) {
            this.contentHeight = clipHeight;
        }

        return this.contentHeight;
    }

    /**
     * Any size change only forces a full redraw through dirty and setFocused; the dimensions
     * themselves are not used here.
     */
    public void invalidate(int width, int height) {
        this.dirty = true;
        this.setFocused(true);
    }

    /**
     * Scrolls whichever layer is on top: the open active menu, else the topmost overlay, else the
     * list. The list offset stays between clipHeight - contentHeight and 0. Example: clip 264,
     * content 400, offset -150 leaves only 250 pixels of content showing, so the offset is clamped
     * to -136.
     */
    protected final void scrollBy(int y) {
        if (this.activeMenu != null && this.activeMenu.open) {
            this.activeMenu.scrollBy(y);
        } else if (this.overlays.size() > 0) {
            ((Menu)this.overlays.elementAt(this.overlays.size() - 1)).scrollBy(y);
        } else {
            this.scrollOffset += y;
            if (this.scrollOffset > 0) {
                this.scrollOffset = 0;
            }

            Painter painter = this.graphics;
            int headerHeight = this.header.measure(painter);
            int footerHeight = this.footer.measure(painter);
            int screenHeight = DisplayHolder.getInstance().getScreenHeight();
            int clipHeight = screenHeight - headerHeight - footerHeight - 1;

            if (this.contentHeight <= clipHeight) {
                this.scrollOffset = 0;
            } else if (this.contentHeight + this.scrollOffset <= clipHeight) {
                this.scrollOffset = clipHeight - this.contentHeight;
            }

        }
    }

    public void onLoad() {
    }
}
