/*
 * Blank item of fixed height (20 pixels by default) that fills itself with its foreground color,
 * or draws nothing when that color is -2.
 */
package unnamed;

public final class Spacer
extends Item {

    public Spacer(int h) {
        this.height = h;
    }

    public Spacer() {
        this.height = 20;
        this.setForegroundColor(-2);
    }

    protected final void paint(Painter p, int w, int h) {
        if (this.foregroundColor == -2) {
            return;
        }
        // Negative colors other than -2 are drawn as 0.
        p.setColor(this.foregroundColor >= 0 ? this.foregroundColor : 0);
        p.fillRect(0, 0, w, this.height);
    }

}
