package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Lays items out along one axis, translating the origin along y between them and sizing each slot
 * from the item's layoutWidth. Its extent across that axis is a fixed height that is read from the
 * clip when it is -1 and raised to fit the background image.
 */
public final class RowLayout extends Layout {
   
   public RowLayout(int count, int height) {
      super(count);
      this.orientation = 1;
      this.defaultAlign = Graphics.VCENTER | Graphics.LEFT;
      this.height = height;
   }
   
   /**
    * The item is stored in the slot index, size becomes its layoutWidth and weight its
    * layoutHeight, and it takes this layout's listener and parent.
    */
   public final void setItem(Item item, int index, int size, int weight) {
      this.items[index] = item;
      this.items[index].layoutWidth = size;
      this.items[index].layoutHeight = weight;
      this.items[index].setListener(this.root); 
      this.items[index].setParent(this);
   }
   
   protected final int getItemSize(int index) {
      return this.items[index].layoutWidth;
   }
   
   /**
    * The axis is ignored; the view height is always returned.
    */
   protected final int measure(Painter graphics, int axis) {
      return getViewHeight(graphics);
   }
   
   protected final void paintItem(int index, Painter graphics, int x, int y, int size) {
      this.items[index].draw(graphics, x, size);
   }
   
   /**
    * Nothing is drawn without a background; otherwise the region starting at (x, y), with the
    * given width and height size, is drawn at the origin.
    */
   protected final void paintImage(Painter graphics, int x, int y,
         int width, int axisOffset, int size) {
      if (this.background == null)
         return;

      graphics.drawRegion(this.background, x, y, width, size, 0, 0);
   }

   protected final void paintItemAligned(int index, Painter graphics, int x,
         int y, int totalSize) {
      // The size passed on is what remains of the view height; e.g. height 100, totalSize 40 and
      // spacing 5 give 50.
      paintItem(index, graphics, x, y, getViewHeight(graphics) - totalSize - 2 * this.spacing);
   }
   
   protected final void paintImageAligned(Painter graphics, int x, int y,
         int width, int axisOffset, int totalSize) {
      paintImage(graphics, x, y, width, axisOffset, getViewHeight(graphics) - totalSize - 2 * this.spacing);
   }
   
   protected final void translateOrigin(Painter graphics, int offset) {
      graphics.translate(0, offset);
   }

   /**
    * The height is worked out once and kept: -1 becomes the clip bottom, and a taller background
    * image raises it for all later calls.
    */
   public final int getViewHeight(Painter g) {
      if (this.height == -1)
         this.height = g.graphics.getClipHeight() + g.graphics.getClipY();

      // if image is larger than available space, they should probably overflow
      if (this.background != null && this.background.image.getHeight() > this.height)
         this.height = this.background.image.getHeight();

      return this.height;
   }

   public final void setHeight(int height) {
      this.height = height;
   }

   protected final int getSpacing() {
      return this.spacing;
   }
}
