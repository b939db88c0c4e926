/*
 * The status line under a screen's header while its content is built: it shows its label, and
 * reset puts the label back after other text was shown.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Menu2 extends TextItem {
    private final String label;

    public Menu2(String label) {
        super(label);
        this.label = label;
        this.alignment = Graphics.TOP | Graphics.HCENTER;
    }

    public void reset() {
        this.setText(this.label);
    }

    /**
     * Lays the label out again for the width it is next given.
     */
    public void layout() {
        this.setLayoutWidth(0);
    }

    public void refresh() {
        this.invalidate(true);
        this.requestRepaint();
    }
}
