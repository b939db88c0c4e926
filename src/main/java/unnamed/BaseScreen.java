/*
 * Gives every screen the shared header bar, footer bar and tiled background, all held in static
 * images. The static block builds them once from the canvas width before any constructor runs, and
 * invalidate rebuilds the bars for a new width and reapplies them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BaseScreen
extends ListScreen {
    private static ImageWrapper headerImage = null;
    private static ImageWrapper backgroundTile = null;
    private static ImageWrapper footerImage = null;

    public BaseScreen() {
        // Relies on the static block having loaded headerImage; the header row is made one pixel
        // shorter than the image.
        this.header.setBackgroundImages(headerImage, headerImage);
        ((RowLayout)this.header.getLayout()).setHeight(headerImage.image.getHeight() - 1);
        this.titleLabel.setForegroundColor(0xFFFFFF);
        this.leftKey.setForegroundColor(0xFFFFFF);
        this.rightKey.setForegroundColor(0xFFFFFF);
        this.leftKey.font = Palette.defaultFont;
        this.rightKey.font = Palette.defaultFont;
        this.leftKey.setPadding(0, 0);
        this.rightKey.setPadding(0, 0);
        this.footer.setBackgroundImages(footerImage, footerImage);
        this.setBackgroundImages(backgroundTile, backgroundTile);
    }

    private static void loadBars(int width) {
        headerImage = DisplayHolder.loadImage("/headerbg.png");
        headerImage = Palette.scaleBar(width, headerImage.image.getHeight(), headerImage);
        footerImage = DisplayHolder.loadImage("/footerbg.png");
        if (DisplayHolder.getInstance().hasPointerMotionEvents()) {
            // Pointer-capable devices get a footer 1.5 times taller, e.g. 20 pixels become 30,
            // before it is stretched to the width.
            footerImage = footerImage.scale(footerImage.image.getWidth(), (int)(footerImage.image.getHeight() * 1.5));
        }
        footerImage = Palette.scaleBar(width, footerImage.image.getHeight(), footerImage);
    }

    public final boolean paint(Painter g) {
        boolean result = super.paint(g);
        // When a menu opens with nothing selected, the first entry is selected and another paint
        // is requested.
        if (this.activeMenu != null && this.activeMenu.open && this.activeMenu.selectedIndex < 0) {
            this.activeMenu.selectIndex(0);
            this.requestRepaint();
        }
        return result;
    }

    public void invalidate(int w, int h) {
        super.invalidate(w, h);
        BaseScreen.loadBars(w);
        this.header.setBackgroundImages(headerImage, headerImage);
        this.footer.setBackgroundImages(footerImage, footerImage);
    }

    static {
        BaseScreen.loadBars(DisplayHolder.getInstance().getWidth());
        ImageWrapper bgTile = DisplayHolder.loadImage("/screenbg.png");
        DisplayHolder.getInstance().getWidth();
        DisplayHolder.getInstance().getScreenWidth();
        // Tile the background pattern into a 24x24 image
        ImageWrapper tileImage = new ImageWrapper(Image.createImage(24, 24));
        Painter painter = new Painter(tileImage.image.getGraphics());
        // Steps by the tile's size while the position is at most 24, so a 10-pixel tile is drawn
        // at 0, 10 and 20.
        for (int x = 0; x <= 24; x+=bgTile.image.getWidth()) {
            for (int y = 0; y <= 24; y+=bgTile.image.getHeight()) {
                painter.drawImage(bgTile, x, y, Graphics.TOP | Graphics.LEFT);
            }
        }
        backgroundTile = tileImage;
    }

}
