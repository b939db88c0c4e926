/*
 * Shows a block of text as a vertically scrolling list of wrapped lines. sourceGroup, once loaded
 * for a font and width, supplies count lines through getItem, and items holds a window of
 * TextItems showing lines scrollOffset through lastIndex. paint builds that window only while
 * sourceGroup is not loaded, so setText and a changed anchor force a rebuild by resetting it.
 * handleKey scrolls by moving one TextItem from one end of the window to the other instead of
 * allocating a new one. measure takes its height from the clip and the command bar and, on pointer
 * devices, from the full content.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ScrollList extends ListContainer implements Connector {

   private String text;

   private int scrollOffset;

   private int lastIndex;

   final ItemSource sourceGroup = new ItemSource(this);
   
   /**
    * Resetting sourceGroup and dropping the items makes the next measure or paint load and lay out
    * lines again for the new text.
    */
   public final void setText(String text) {
      this.text = text;
      this.sourceGroup.reset();
      this.items.removeAllElements();
   }
   
   /**
    * A different anchor changes the height, so the loaded lines are discarded and laid out again
    * on the next pass.
    */
   public final void setAnchor(int anchor) {
      if (this.anchor != anchor)
         this.sourceGroup.reset();
      
      super.setAnchor(anchor);
   }

   public final int measure(Painter painter) {
      // An anchor other than -1 is returned directly as a fixed height, and a positive
      // height is reused; both skip the work below.
      if (this.anchor != -1)
         return this.anchor;
      
      if (this.height > 0)
         return this.height;

      // Starts from the bottom of the clip minus a 7 pixel margin; e.g. clip y 20 and clip height
      // 300 give 313 before the command bar is taken off.
      int height = painter.graphics.getClipHeight() + painter.graphics.getClipY() - 7;

      if (CommandBar.getInstance().cancelCommand.length() > 0)
         height -= CommandBar.getInstance().measure(painter);

      // Stored now so the pointer branch below, which measures again, already sees a height; the
      // final value is stored on return.
      this.height = height;

      // On pointer devices every line is laid out at once so the whole text can be dragged, and
      // the height grows to fit it.
      if (DisplayHolder.getInstance().hasPointerMotionEvents()) {

         if (!this.sourceGroup.loaded) {
            // 14 pixels are held back from the width; while width is still unset, the display
            // width minus 24 is used instead.
            int availableWidth = this.width - 14;

            // width not known yet, fall back to the display width
            if (availableWidth < 0)
               availableWidth = DisplayHolder.getInstance().getWidth() - 14 - 10;

            this.sourceGroup.load(AppState.fontSmall, availableWidth);
            
            // Requests every line once after loading; the results are not kept.
            for (int i = 0; i < this.sourceGroup.count; i++)
               this.sourceGroup.getItem(i);
            
            // Integer.MAX_VALUE never stops the loop early, so layoutItems creates one TextItem
            // for every source line.
            this.layoutItems(painter, Integer.MAX_VALUE);
         }
         
         height = Math.max(height, this.measureChildren(painter));
      }

      return this.height = height;
   }

   protected final void paint(Painter painter, int width, int height) {
      // Lines are wrapped one pixel narrower than the item, 10 more when the command bar is
      // active, and loaded 2 pixels narrower again.
      int loadWidth = width - 1;

      if (CommandBar.getInstance().isActive())
         loadWidth -= 10;

      if (!this.sourceGroup.loaded) {
         // Old items are cleared so the window is rebuilt from the first line for the new load.
         clear();

         this.sourceGroup.load(painter.font, loadWidth - 2);
         layoutItems(painter, height);
      }

      int itemsHeight = 0;

      for (Enumeration e = this.items.elements(); e.hasMoreElements();)
         itemsHeight += ((Item) e.nextElement()).measure(painter);
      
      // dy shifts the items inside the area: with VCENTER by half the free space, with BOTTOM by
      // all of it; e.g. height 100 and items 60 centred give dy 20 and a height
      // of 60 for super.paint.
      int dy = 0;
      
      // Cleared before super.paint and set again by paintScrollBar, so afterwards it tells whether
      // a scroll bar was drawn in this pass.
      this.inScrollArea = false;
      
      if (Painter.verticalAnchor(0) == Graphics.VCENTER) {
         dy = (height - itemsHeight) / 2;
         height -=  dy << 1;
      } else if (Painter.verticalAnchor(0) == Graphics.BOTTOM) {
         dy = height - itemsHeight;
         height -= dy;
      }
      
      painter.translate(0, dy);
      super.paint(painter, width, height);
      painter.translate(0, -dy);
      
      for (Enumeration e = this.items.elements(); e.hasMoreElements();)
         LayoutManager.resetLayout((Item) e.nextElement());
      
      painter.setColor(this.backgroundColor);
      
      // When a scroll bar was drawn, the fill stops 10 pixels short of the right edge.
      if (this.inScrollArea)
         width -= 10;
      
      // A color of -2 means no background; otherwise the space below the last item is filled.
      if (this.backgroundColor != -2)
         painter.fillRect(0, itemsHeight, width, height - itemsHeight);
   }
   
   private void layoutItems(Painter painter, int height) {
      int itemsHeight = 0;
      
      for (int i = 0;; i++) {
         TextItem text = new TextItem("");
         
         if (this.backgroundColor != -2)
            text.setForegroundColor(AppState.colorWhite);
         else
            text.setForegroundColor(-2);  
         
         if (this.paddingTop >= 0)
            text.setSpacing(this.paddingTop);
         else
            text.setSpacing(0);
         
         text.borderColor = AppState.colorWhite;
         text.alignment = 0;
         text.setWrapEnabled(true);
         text.setFocused(this.focused);
         text.setText(this.sourceGroup.getItem(i));
         this.addItem(text);
         
         itemsHeight += text.measure(painter);

         // prevent the allocation of unnecessary items
         if (itemsHeight >= height - text.measure(painter))
            break;
         
         if (i >= this.sourceGroup.count - 1)
            break;
      }

      
      this.scrollOffset = 0;
      this.lastIndex = this.items.size() - 1;
   }
   
   /**
    * With the command bar active the whole text is measured as count times the first item's
    * height, so all lines are taken as equally tall; otherwise only one line's height is returned.
    */
   protected final int measureChildren(Painter painter) {
      if (this.items.size() == 0)
         return 0;
      
      if (CommandBar.getInstance().isActive())
         return this.sourceGroup.count * this.items.elementAt(0).measure(painter);
      else
         return this.items.elementAt(0).measure(painter);
   }
   
   public final boolean handleKey(int keyCode) {
      int action = DisplayHolder.getInstance().getGameAction(keyCode);

      // Only UP and DOWN scroll the list; other keys go to the container.
      if (action != Canvas.UP && action != Canvas.DOWN)
         return super.handleKey(keyCode);
      
      if (!this.sourceGroup.loaded)
         return false;

      switch (action) {
      case Canvas.UP:
         // Scrolling up reuses the bottom item: it takes the line at the new scrollOffset and
         // moves to the top, keeping the window size.
         if (this.scrollOffset > 0) {
            this.scrollOffset--;
            this.lastIndex--;

            TextItem last = (TextItem) this.items.elementAt(this.items.size() - 1);
            this.items.removeElementAt(this.items.size() - 1);

            last.setText(this.sourceGroup.getItem(this.scrollOffset));

            this.items.insertElementAt(last, 0);

            invalidate(true);
            requestRepaint();

            return true;
         } else {
            // At the top, false lets the key leave the list only when no scroll bar is shown; with
            // a scroll bar the key is consumed.
            if (this.scrollOffset == 0 && !this.inScrollArea)
               return false;
         }
         return true;

      case Canvas.DOWN:
         if (this.lastIndex < this.sourceGroup.count - 1) {
            this.scrollOffset++;
            this.lastIndex++;

            TextItem first = (TextItem) this.items.elementAt(0);
            this.items.removeElementAt(0);
            first.setText(this.sourceGroup.getItem(this.lastIndex));
            this.items.addElement(first);

            invalidate(true);
            requestRepaint();

            return true;
         } else {
            if (this.lastIndex == this.sourceGroup.count - 1 && !this.inScrollArea)
               return false;
         }
         return true;
      }

      return false;
   }
   
   protected final void paintScrollBar(Painter painter, int x, int y, int height) {
      this.inScrollArea = true;
      
      drawScrollBar(painter, x, y, height, this.scrollOffset, this.lastIndex, this.sourceGroup.count);
   }

   /**
    * Returns the list itself, so focus stays on it rather than on one line.
    */
   public final Item getSelectedItem() {
      return this;
   }
   
   public final String getText() {
      return this.text;
   }
   
   /**
    * Focus is passed on to every line so all lines draw alike; dirty marks the list for
    * repainting.
    */
   public final void setFocused(boolean focused) {
      this.focused = focused;
      this.dirty = true;
      
      for (Enumeration e = this.items.elements(); e.hasMoreElements();)
         ((Item) e.nextElement()).setFocused(focused);
   }
   
   public final void setListener(ListScreen listener) {
      this.root = listener;
      
      for (Enumeration e = this.items.elements(); e.hasMoreElements();)
         ((Item) e.nextElement()).setListener(listener);
   }

   /**
    * The text given is ignored; the width comes from the stored text measured with the given font.
    */
   public final int substringWidth(String text, FontWrapper font, int start, int length) {
      return font.substringWidth(this.text, start, length);
   }
}
