package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Wraps a Graphics together with the FontWrapper in use and forwards drawing calls to the
 * Graphics. Text goes to FontRenderer instead when that is the current font.
 */
public final class Painter {
   
   public Graphics graphics;
   public FontWrapper font = null;
   
   public Painter(Graphics g) {
      this.graphics = g;
      // Starts with a wrapper of the Graphics' current font, so drawString always has a font to
      // test.
      this.font = new FontWrapper(g.getFont());
   }
   
   public final void translate(int x, int y) {
      this.graphics.translate(x, y);
   }
   
   /**
    * Keeps the wrapper and the Graphics font in step; later drawString calls test this wrapper.
    */
   public final void setFont(FontWrapper font) {
      this.font = font;
      this.graphics.setFont(font.getFont());
   }
   
   public final void setClip(int x, int y, int width, int height) {
      this.graphics.setClip(x, y, width, height);
   }

   public final void clipRect(int x, int y, int width, int height) {
      this.graphics.clipRect(x, y, width, height);
   }
   
   public final void setColor(int rgb) {
      this.graphics.setColor(rgb);
   }
   
   public final void fillRect(int x, int y, int width, int height) {
      this.graphics.fillRect(x, y, width, height);
   }
   
   public final void drawLine(int x1, int y1, int x2, int y2) {
      this.graphics.drawLine(x1, y1, x2, y2);
   }
   
   /**
    * The rectangle always starts at x 0.
    */
   public final void drawRect(int y, int width, int height) {
      this.graphics.drawRect(0, y, width, height);
   }
   
   public final void drawString(String str, int x, int y, int anchor) {
      if (!(this.font instanceof FontRenderer)) {
         this.graphics.drawString(str, x, y, anchor);
         return;
      }

      ((FontRenderer) this.font).drawAligned(this, str, x, y, anchor);
   }
   
   public final void drawImage(ImageWrapper img, int x, int y, int anchor) {
      this.graphics.drawImage(img.image, x, y, anchor);
   }

   /**
    * Clears the horizontal bits, leaving TOP, VCENTER, BOTTOM or BASELINE; e.g. TOP | HCENTER (17)
    * gives TOP (16).
    */
   public static int verticalAnchor(int anchor) {
      return anchor &~ Graphics.LEFT &~ Graphics.HCENTER &~ Graphics.RIGHT;
   }

   /**
    * Clears TOP, VCENTER and BOTTOM, so BASELINE survives here; e.g. TOP | HCENTER (17) gives
    * HCENTER (1).
    */
   public static int horizontalAnchor(int anchor) {
      return anchor &~ Graphics.TOP &~ Graphics.VCENTER &~ Graphics.BOTTOM;
   }

   public final void drawPoint(int x, int y) {
      this.graphics.drawLine(x, y, x, y);
   }

   public final void setStrokeStyle(int style) {
      this.graphics.setStrokeStyle(style);
   }

   /**
    * Copies the region untransformed with a top-left anchor; any exception, such as one for a
    * region outside the image, is swallowed and nothing is drawn.
    */
   public final void drawRegion(ImageWrapper img, int x_src, int y_src,
         int width, int height, int x_dest, int y_dest) {
         try {
            this.graphics.drawRegion(img.image, x_src, y_src, width, height, 0, x_dest, y_dest, Graphics.TOP | Graphics.LEFT);
         } catch (Exception e) {
         }
   }

   private Painter() {
   }
}
