package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Wraps a MIDP Font so text is measured through one type; every method forwards to the Font, and
 * subclasses override them to measure without one.
 */
public class FontWrapper {

   private Font font;

   public FontWrapper(Font font) {
      this.font = font;
   }
   
   public final Font getFont() {
      return this.font;
   }
   
   /**
    * Asks Font.getFont for a system font with the given face, style and size, and wraps it.
    */
   public static FontWrapper create(int face, int style, int size) {
      return new FontWrapper(Font.getFont(face, style, size));
   }

   public int getHeight() {
      return this.font.getHeight();
   }

   public int getFace() {
      return this.font.getFace();
   }

   public int getSize() {
      return this.font.getSize();
   }

   public int stringWidth(String str) {
      return this.font.stringWidth(str);
   }

   public int substringWidth(String str, int offset, int len) {
      return this.font.substringWidth(str, offset, len);
   }
}
