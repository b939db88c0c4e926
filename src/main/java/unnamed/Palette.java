/*
 * Shared look of the screens: the font of pages and soft keys, and helpers that size the bar
 * images and wrap a page between margins.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class Palette {
    public static FontWrapper defaultFont = FontWrapper.create(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

    public static ImageWrapper scaleBar(int width, int height, ImageWrapper bar) {
        return bar.scale(width, height);
    }

    public static Panel wrapItem(Item item) {
        return UiHelper.wrapWithMargins(item, 100);
    }
}
