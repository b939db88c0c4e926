/*
 * A constructor-only subclass of BaseItem. The label goes to the superclass, both image paths are
 * loaded through DisplayHolder as its normal and focused backgrounds, and the font and highlight
 * color are then fixed.
 */
package unnamed;

/**
 * An item on two background images, drawn in the default font with a red highlight color.
 */
public final class StyledItem extends BaseItem {

    public StyledItem(String l, String aLeft, String aRight) {
        super(l);
        this.setBackgroundImages(DisplayHolder.loadImage(aLeft), DisplayHolder.loadImage(aRight));

        this.font = Palette.defaultFont;

        highlightColor = 0xff0000;
    }
}
