/*
 * Breaks the text of a Connector into lines no wider than a given width, measuring through the
 * connector's substringWidth. Lines break at spaces where they can, inside a word when a word alone
 * is too wide, and always at a newline. load lays the lines out once; reset makes the next load
 * redo it.
 */
package unnamed;

import java.util.Vector;

public final class ItemSource {
    private final Connector connector;
    private final Vector lines = new Vector();
    public boolean loaded;
    public int count;

    public ItemSource(Connector connector) {
        this.connector = connector;
    }

    public void reset() {
        this.loaded = false;
    }

    public void load(FontWrapper font, int width) {
        String text = this.connector.getText();
        this.lines.removeAllElements();
        int start = 0;
        while (text != null && start <= text.length()) {
            int newline = text.indexOf('\n', start);
            int end = newline < 0 ? text.length() : newline;
            // Takes as many characters as fit, then steps back to the last space in them.
            int fit = start;
            while (fit < end && this.connector.substringWidth(text, font, start, fit + 1 - start) <= width) {
                fit++;
            }
            if (fit == start && fit < end) {
                fit++;
            }
            if (fit < end) {
                int space = text.lastIndexOf(' ', fit);
                if (space > start) {
                    fit = space;
                }
                this.lines.addElement(text.substring(start, fit));
                start = text.charAt(fit) == ' ' ? fit + 1 : fit;
            } else {
                this.lines.addElement(text.substring(start, end));
                start = end + 1;
            }
        }
        this.count = this.lines.size();
        this.loaded = true;
    }

    public String getItem(int index) {
        return index >= 0 && index < this.count ? (String) this.lines.elementAt(index) : "";
    }
}
