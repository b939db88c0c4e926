/*
 * A line of text, an icon, or an icon followed by text, drawn on the item's background. The text
 * is wrapped into lines through an ItemSource when wrapping is on; alignment takes the Graphics
 * anchor bits (LEFT, HCENTER, RIGHT and VCENTER). A focused selectable item is highlighted.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Acts as its own Connector, so the ItemSource in lines reads and measures this item's text.
 */
public class TextItem extends Item implements Connector {
    public String text;
    public FontWrapper font;
    public int alignment = Graphics.LEFT;
    /**
     * -1 means no border and no highlight override; paint applies either only when it is zero or
     * more.
     */
    public int borderColor = -1;
    public int highlightColor = -1;
    ImageWrapper icon;
    private boolean wrapEnabled;
    private final ItemSource lines = new ItemSource(this);

    public TextItem(String text) {
        this(null, text);
    }

    public TextItem(ImageWrapper icon) {
        this(icon, "");
    }

    public TextItem(ImageWrapper icon, String text) {
        this.icon = icon;
        this.text = text;
    }

    /**
     * Resetting lines makes the next getLines wrap the new text again.
     */
    public final void setText(String text) {
        this.text = text;
        this.lines.reset();
        this.dirty = true;
    }

    public final void setIcon(ImageWrapper icon) {
        this.icon = icon;
        this.dirty = true;
    }

    public final void setWrapEnabled(boolean wrap) {
        this.wrapEnabled = wrap;
        this.lines.reset();
    }

    public final void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public final String getText() {
        return this.text;
    }

    /**
     * Measures a slice of this item's own text, which is what the line source asks for through
     * Connector.
     */
    public final int substringWidth(String text, FontWrapper font, int start, int length) {
        return font.substringWidth(this.text, start, length);
    }

    private FontWrapper getFont() {
        return this.font != null ? this.font : AppState.fontSmall;
    }

    private int iconSpace() {
        // The 4-pixel gap is added only when text follows the icon: a 16-pixel icon with text
        // takes 20.
        return this.icon == null ? 0 : this.icon.image.getWidth() + (this.text.length() > 0 ? 4 : 0);
    }

    /**
     * The lines to draw: the whole text, or, with wrapping on, the text broken to the width the
     * item was last given (the screen width before the first layout).
     */
    private Vector getLines() {
        Vector result = new Vector();
        if (!this.wrapEnabled || this.text.length() == 0) {
            result.addElement(this.text);
            return result;
        }
        if (!this.lines.loaded) {
            int w = this.width > 0 ? this.width : DisplayHolder.getInstance().getWidth();
            // Room is left for padding on both sides, 2 pixels more per side and the icon: width
            // 240, padding 2, a 16-pixel icon with text gives 240 - 4 - 4 - 20 = 212.
            this.lines.load(this.getFont(), w - 2 * this.paddingLeft - 4 - this.iconSpace());
        }
        for (int i = 0; i < this.lines.count; i++) {
            result.addElement(this.lines.getItem(i));
        }
        return result;
    }

    public void setLayoutWidth(int layoutWidth) {
        // Only a changed width drops the cached lines, so repeated paints at one width keep them.
        if (layoutWidth != this.width) {
            this.lines.reset();
        }
        this.width = layoutWidth;
    }

    public int measure(Painter p) {
        int n = this.getLines().size();
        // Empty text adds no line height though getLines returns one entry; two lines of a
        // 14-pixel font with spacing 2 give 30, and padding 3 makes 30 + 6 + 2 = 38.
        int h = this.text.length() == 0 ? 0 : n * this.getFont().getHeight() + (n - 1) * this.spacing;
        if (this.icon != null && this.icon.image.getHeight() > h) {
            h = this.icon.image.getHeight();
        }
        h += 2 * this.paddingTop + 2;
        // The icon's height is a floor before padding, the background's after it.
        if (this.background != null && this.background.image.getHeight() > h) {
            h = this.background.image.getHeight();
        }
        return this.height = h;
    }

    public boolean hasContent() {
        return this.visible && (this.text.length() > 0 || this.icon != null);
    }

    protected void paint(Painter p, int w, int h) {
        // Runs before getLines so wrapping follows the width being painted.
        this.setLayoutWidth(w);
        boolean highlight = this.selectable && this.isFocused();
        int color;
        // The built-in soft blue highlight with white text is used only without an
        // activeBackground; otherwise paintBackground paints and returns the text colour.
        if (highlight && this.activeBackground == null) {
            p.setColor(AppState.colorSoftBlue);
            p.fillRect(0, 0, w, h);
            color = AppState.colorWhite;
        } else {
            color = this.paintBackground(p, w, h);
        }
        if (highlight && this.highlightColor >= 0) {
            color = this.highlightColor;
        }
        if (this.borderColor >= 0) {
            p.setColor(this.borderColor);
            // Drawn to w - 1 and h - 1 so the outline stays inside the item.
            p.graphics.drawRect(0, 0, w - 1, h - 1);
        }
        Vector lines = this.getLines();
        FontWrapper font = this.getFont();
        int lineHeight = font.getHeight() + this.spacing;
        int blockHeight = this.text.length() == 0 ? 0 : lines.size() * lineHeight - this.spacing;
        int left = this.paddingLeft + 2;
        int right = w - this.paddingLeft - 2;
        int textWidth = 0;
        for (int i = 0; i < lines.size(); i++) {
            textWidth = Math.max(textWidth, font.stringWidth((String) lines.elementAt(i)));
        }
        int contentWidth = this.iconSpace() + textWidth;
        int x = left;
        if ((this.alignment & Graphics.HCENTER) != 0) {
            // Icon and widest line are centred as one block: w 100, padding 2 gives left 4, right
            // 96, and 40 pixels of content start at 4 + (92 - 40) / 2 = 30.
            x = left + (right - left - contentWidth) / 2;
        } else if ((this.alignment & Graphics.RIGHT) != 0) {
            x = right - contentWidth;
        }
        if (this.icon != null) {
            p.drawImage(this.icon, x, (h - this.icon.image.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            x += this.iconSpace();
        }
        // A foreground colour of -2 keeps background and icon but draws no text.
        if (this.foregroundColor == -2) {
            return;
        }
        int y = (h - blockHeight) / 2;
        p.setFont(font);
        p.setColor(color);
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            int lineX = x;
            // Lines are aligned one by one within the widest line only when there is no icon; with
            // one, every line starts right after it.
            if ((this.alignment & Graphics.HCENTER) != 0 && this.icon == null) {
                lineX = x + (textWidth - font.stringWidth(line)) / 2;
            } else if ((this.alignment & Graphics.RIGHT) != 0 && this.icon == null) {
                lineX = x + textWidth - font.stringWidth(line);
            }
            p.drawString(line, lineX, y + i * lineHeight, Graphics.TOP | Graphics.LEFT);
        }
    }
}
