/*
 * Editable field item that draws a title above a framed entry area and shortens the entry text
 * with an ellipsis while it is not being edited. A digit key or FIRE builds a text box popup
 * holding the current text with cancel and OK commands, then shows it. commandAction receives the
 * chosen command, stores the result, on the first OK makes the item active and sets the height
 * limit from the laid-out line count, and calls DisplayHolder.setCurrent(null). The popup and
 * both commands are static, so all instances share them.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.TextField;

public class InputItem
extends Item
implements CommandListener {

    /**
     * Upper bound on the measured height, applied only when positive; commandAction sets it.
     */
    private int maxHeight;
    private static Command okCommand;
    private static Command cancelCommand;
    private boolean focused;
    private boolean active;
    /**
     * The one popup shared by all instances; commandAction reads the edited text from it.
     */
    private static UiHelper popup;
    private static LocalizedStrings resources;
    private final TextItem title;
    private final ScrollList entry = new ScrollList();

    /**
     * The title is drawn above the entry, which starts with the given text.
     */
    public InputItem(String title, String text) {
        this.title = new TextItem(title);
        this.entry.setText(text);
    }

    /**
     * OK is given the higher priority 1.
     */
    public static void setCommandLabels(String cancelLabel, String okLabel) {
        cancelCommand = new Command(cancelLabel, Command.CANCEL, 2);
        okCommand = new Command(okLabel, Command.OK, 1);
    }

    public static TextItem getScreen() {
        return null;
    }

    @Override
    protected final void paint(Painter p, int w, int h) {
        this.width = w;
        FontWrapper f = p.font;
        int c = p.graphics.getColor();
        FontWrapper labelFont = FontWrapper.create(f.getFace(), Font.STYLE_PLAIN, f.getSize());
        p.setColor(this.backgroundColor >= 0 ? this.backgroundColor : AppState.colorBackground);
        // Offset that centers the content vertically: half the spare height minus 1, never below
        // 0. Example: h 60 and a measured height of 50 give 4.
        int top = (h - this.measure(p)) / 2 - 1;
        if (top < 0) {
            top = 0;
        }
        if (this.background != null) {
            this.fillBackground(p, 0, w, top);
        } else if (this.backgroundColor != -2) {
            p.fillRect(0, 0, w, top);
        }
        int titleh = this.title.measure(p);
        int padding = 2;
        if (this.title.needsRepaint()) {
            if (this.background != null) {
                this.fillBackground(p, top, w, titleh + padding);
            } else if (this.backgroundColor != -2) {
                p.fillRect(0, top, w, titleh + padding);
            }
            if (this.title.text.length() > 0) {
                p.translate(2, 1 + top);
                this.title.draw(p, w, this.title.measure(p));
                p.translate(-2, -1 - top);
            }
            this.title.invalidate(false);
        }
        if (this.entry.needsRepaint()) {
            this.entry.invalidate(true);
            p.setFont(labelFont);
            // Subtracts the same 7 pixels that measure adds around the entry.
            int entryHeight = this.height - 7 - titleh;
            int itemy = titleh + padding + top;
            int innerWidth = w - 3 + 1;
            int innerHeight = entryHeight + 3 + itemy;
            if (this.background != null) {
                this.fillBackground(p, titleh + padding, w, h - (titleh + padding));
            } else {
                p.fillRect(0, titleh + padding, w, h - (titleh + padding));
                this.drawFrame(p, itemy, innerWidth, innerHeight);
            }
            String newText = this.entry.getText();
            String text = newText;
            if (!this.active) {
                // shorten the text with an ellipsis when it does not fit
                if (labelFont.stringWidth(newText) > w - 9) {
                    int i;
                    for (i = 0; !(i >= newText.length() || labelFont.substringWidth(newText, 0, i) + labelFont.stringWidth("...") >= w - 9); ++i) {
                    }
                    i = Math.max(i - 1, 0);
                    newText = this.entry.getText().substring(0, i) + "...";
                }
                this.entry.setText(newText);
            }
            p.translate(3, titleh + padding + 2 + top);
            this.entry.draw(p, w - 6, entryHeight);
            super.root.removeFromFocusHistory(null);
            super.root.removeFromFocusHistory(null);
            // Puts the full text back after drawing, so only the drawn copy is shortened.
            if (!this.active) {
                this.entry.setText(text);
            }
            p.setFont(f);
            p.setColor(c);
        }
    }

    /**
     * Uses the active image while focused; the source and destination y are equal, so the image
     * region lines up with the item.
     */
    private void fillBackground(Painter p, int y, int width, int height) {
        p.drawRegion(this.isFocused() ? super.activeBackground : super.background, 0, y, width, height, 0, y);
    }

    /**
     * When dirty, the height is the entry height plus 7, plus the title height when there is a
     * title, capped by maxHeight when that is positive. Even when the item is clean, the height is
     * raised to the background image height.
     */
    @Override
    public final int measure(Painter p) {
        if (super.dirty) {
            super.height = this.entry.measure(p);
            super.height += 7;
            if (this.title.text.length() > 0) {
                int titleh = this.title.measure(p);
                super.height += titleh;
            }
            if (super.height > this.maxHeight && this.maxHeight > 0) {
                super.height = this.maxHeight;
            }
        }
        if (super.background != null && super.background.image.getHeight() > super.height) {
            super.height = super.background.image.getHeight();
        }
        return super.height;
    }

    /**
     * Losing focus clears the focused flag; gaining focus leaves it unchanged.
     */
    @Override
    public final void setFocused(boolean focus) {
        super.setFocused(focus);
        this.entry.setFocused(focus);
        if (!focus) {
            this.focused = false;
        }
    }

    public final boolean isActive() {
        return this.active;
    }

    /**
     * The digit keys '0' to '9' and FIRE open the popup, and all other keys are left unhandled. An
     * empty title is shown in the popup as "_".
     */
    @Override
    public boolean handleKey(int keyCode) {
        int ga = DisplayHolder.getInstance().getGameAction(keyCode);
        int nc = -1;
        switch (keyCode) {
            case Canvas.KEY_NUM0: 
            case Canvas.KEY_NUM1: 
            case Canvas.KEY_NUM2: 
            case Canvas.KEY_NUM3: 
            case Canvas.KEY_NUM4: 
            case Canvas.KEY_NUM5: 
            case Canvas.KEY_NUM6: 
            case Canvas.KEY_NUM7: 
            case Canvas.KEY_NUM8: 
            case Canvas.KEY_NUM9: {
                nc = keyCode;
                break;
            }
        }
        if (nc == -1 && ga != Canvas.FIRE) {
            return false;
        }
        String t = this.title.text.length() == 0 ? "_" : this.title.text;
        popup = new UiHelper(t, this.entry.getText(), 1000, TextField.ANY);
        popup.addCommand(cancelCommand);
        popup.addCommand(okCommand);
        popup.setCommandListener(this);
        DisplayHolder.setCurrent(popup.textBox);
        return true;
    }

    /**
     * Runs while holding DisplayHolder's lock, and any exception ends the call without handling it
     * further.
     */
    @Override
    public void commandAction(Command c, Displayable s) {
        try {
            synchronized (DisplayHolder.getLock()) {
                if (c == okCommand) {
                    String result = popup.textBox.getString();
                    this.entry.setText(result);
                    this.invalidate(true);
                    if (!this.active) {
                        this.active = true;
                        if (this.active) {
                            // Uses the laid-out width minus 14; before any layout the width is
                            // negative, so the canvas width minus 24 is used instead.
                            int w = this.width - 14;
                            if (w < 0) {
                                w = DisplayHolder.getInstance().getWidth() - 14 - 10;
                            }
                            if (!this.entry.sourceGroup.loaded) {
                                this.entry.sourceGroup.load(AppState.fontSmall, w);
                            }
                            // Pointer devices leave the line count uncapped; otherwise the limit
                            // of 0 sizes the field for one line. Each line takes the small font
                            // height plus 2, and 8 more pixels are added. Example: 3 lines with a
                            // 12-pixel font give 50.
                            int h = this.entry.sourceGroup.count;
                            int limit = 0;
                            if (DisplayHolder.getInstance().hasPointerMotionEvents()) {
                                limit = Integer.MAX_VALUE;
                            }
                            if (h > limit) {
                                h = limit;
                            }
                            if (h < 0) {
                                h = 0;
                            }
                            if (h == 0) {
                                h = 1;
                            }
                            h *= AppState.fontSmall.getHeight() + 2;
                            h += 8;
                            int titleh = 0;
                            if (this.title.text != null && this.title.text.length() > 0) {
                                titleh = this.title.measure(DisplayHolder.getInstance().getCurrentScreen().getGraphics());
                            }
                            // The anchor leaves out the 7 pixels that measure adds, so the entry
                            // height plus that margin stays within maxHeight.
                            this.maxHeight = h += titleh;
                            this.entry.setAnchor(h - 7);
                            this.entry.sourceGroup.reset();
                            this.invalidate(true);
                            this.requestRepaint();
                        }
                    }
                    super.root.addToFocusHistory(this);
                    DisplayHolder.setCurrent(null);
                } else if (c == cancelCommand) {
                    DisplayHolder.setCurrent(null);
                }
                this.invalidate(true);
                this.requestRepaint();
            }
            return;
        }
        catch (Exception e) {
            return;
        }
    }

    /**
     * The layout is invalidated only when the width actually changes.
     */
    @Override
    public final void setLayoutWidth(int layoutWidth) {
        if (layoutWidth != super.width) {
            this.entry.sourceGroup.reset();
        }
        super.width = layoutWidth;
    }

    @Override
    public final void setListener(ListScreen listener) {
        super.root = listener;
        this.entry.setListener(listener);
        this.title.setListener(listener);
    }

    @Override
    public final void setParent(ItemGroup p) {
        super.setParent(p);
        this.title.setParent(p);
        this.entry.setParent(p);
    }

    /**
     * Passes the same flag on instead of always forcing.
     */
    @Override
    public final void invalidate(boolean value) {
        super.dirty = value;
        this.entry.invalidate(value);
        this.title.invalidate(value);
    }

    @Override
    public final boolean needsRepaint() {
        boolean repaint = false;
        if (super.dirty || this.entry.needsRepaint() || this.title.needsRepaint()) {
            repaint = true;
        }
        return repaint;
    }

    @Override
    public final void setBackgroundColor(int c) {
        super.setBackgroundColor(c);
        this.title.setBackgroundColor(c);
    }

    /**
     * The inner parts get color -2, the transparent marker, so the background images show through
     * them.
     */
    @Override
    public final void setBackgroundImages(ImageWrapper normal, ImageWrapper active) {
        super.setBackgroundImages(normal, active);
        this.title.setBackgroundColor(-2);
        this.entry.setBackgroundColor(-2);
    }

    static {
        // Cancel and OK labels come from localized strings 2 and 9, trimmed.
        resources = LocalizedStrings.getInstance();
        InputItem.setCommandLabels(resources.getString(2).trim(), resources.getString(9).trim());
        okCommand = null;
        cancelCommand = null;
    }
}
