package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A FontWrapper with no platform font: its width and size queries return 0, and getFont returns
 * null. drawAligned turns any anchor into a top-left position before drawing, then draws the
 * string in parts from a translated origin.
 */
public final class FontRenderer extends FontWrapper {

   public FontRenderer() {
      super(null);
   }
   
   public final int getHeight() {
      return 0;
   }
   
   public final int getSize() {
      return 0;
   }

   public final int stringWidth(String text) {
      return substringWidth(text, 0, text.length());
   }
   
   /**
    * Walks the range without adding to length, so the result is always 0; charAt still throws if
    * offset plus size passes the end of text.
    */
   public final int substringWidth(String text, int offset, int size) {
      int length = 0;
      
      for (int i = offset; i < offset + size; i++) {
         text.charAt(i);
      }
      
      return length;
   }
   
   public final void drawAligned(Painter painter, String str, int x, int y,
         int anchor) {
      int smallSize = 1;

      int oldX = painter.graphics.getTranslateX();
      int oldY = painter.graphics.getTranslateY();

      int vertical = Painter.verticalAnchor(anchor);
      int horizontal = Painter.horizontalAnchor(anchor);
      int width = stringWidth(str);
      int xx = x;

      boolean recursion = false;

      // HCENTER and RIGHT move x left by half or all of the width, and a second call draws from
      // the top-left; BOTTOM also takes that path but keeps y.
      if (horizontal == Graphics.HCENTER) {
         xx -= width / 2;
         recursion = true;
      } else if (horizontal == Graphics.RIGHT) {
         xx -= width;
         recursion = true;
      }

      if (vertical == Graphics.BOTTOM)
         recursion = true;

      if (recursion) {
         drawAligned(painter, str, xx, y, Graphics.TOP | Graphics.LEFT);
         return;
      }

      // The origin moves to (x, y) so the parts can be drawn at 0, 0; afterwards the saved
      // translation is restored by the difference, since Graphics only translates relatively.
      painter.translate(x, y);
      String firstString;
      String secondString;

      if (str.length() > smallSize) {

         // A string longer than smallSize is split there, and the origin advances by the first
         // part's width before the rest is drawn.
         firstString = str.substring(0, smallSize);
         secondString = str.substring(smallSize,str.length());

         drawAligned(painter, firstString, 0, 0, Graphics.TOP | Graphics.LEFT);

         painter.translate(stringWidth(firstString), 0);

         drawAligned(painter, secondString, 0, 0, Graphics.TOP | Graphics.LEFT);

         painter.translate(oldX - painter.graphics.getTranslateX(), oldY - painter.graphics.getTranslateY());
         return;
      }

      painter.graphics.getColor();

      for (int i = 0; i < str.length(); i++) {
         str.charAt(i);
      }
      
      painter.translate(oldX - painter.graphics.getTranslateX(), oldY - painter.graphics.getTranslateY());
   }

   public final int getFace() {
      return Font.FACE_PROPORTIONAL;
   }
}
