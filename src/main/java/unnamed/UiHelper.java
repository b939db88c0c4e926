package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

/**
 * Static helpers for item lookup, colour arithmetic and building screens. An instance made with
 * the four-argument constructor also wraps a TextBox and forwards commands and a listener to it.
 */
public class UiHelper {

   public UiHelper() {
   }

   /**
    * Checks direct membership first, then asks each ItemGroup child through containsItem; other
    * children are skipped.
    */
   protected static boolean containsRecursive(Vector group, Item item) {
      if (group.contains(item))
         return true;
      
      for (Enumeration e = group.elements(); e.hasMoreElements();) {
         Item child;

         if (!((child = (Item) e.nextElement()) instanceof ItemGroup))
            continue;

         if (((ItemGroup) child).containsItem(item))
            return true;
      }
      
      return false;
   }
   
   /**
    * Moves each channel toward white for a positive value and toward black for a negative one, by
    * value percent. E.g. 0x808080 with 50 gives 0xBFBFBF, with -50 gives 0x404040, and 0 leaves
    * the colour unchanged.
    */
   public static int blendColor(int rgb, int value) {
      int[] intensity = new int[] { rgb, rgb, rgb };
      int result = 0;

      for (int i = 0; i < 3; i ++) {
         intensity[i] &= 0xff0000 >> (i << 3);
         // The whole sum is shifted back into place, because << binds more loosely than +.
         intensity[i] = (intensity[i] >> (16 - (i << 3)))
               + (255 * (value > 0 ? 1 : 0) - (intensity[i] >> (16 - (i << 3))))
               * Math.abs(value) / 100 << (16 - (i << 3));
         
         result += intensity[i];
      }
      
      return result;
   }
   
   /**
    * Only positive scroll and width values are applied, so zero keeps the Menu's own settings; a
    * given item is added and selected.
    */
   public static Menu createMenu(String text, int scrollX, int scrollY, int width, Item item) {
      Menu screen = new Menu(text);
      
      if (scrollX > 0)
         screen.setScrollX(scrollX);
      if (scrollY > 0)
         screen.setScrollY(scrollY);
      
      if (width > 0)
         screen.setWidth(width);
      
      if (item != null) {
         screen.addItem(item);
         screen.selectItem(item);
      }
      
      return screen;
   }
   
   public static Panel wrapWithMargins(Item item, int width) {
      // A three-slot Panel holds the item in slot 1, with one Spacer instance added to both slots
      // 0 and 2; text items are centred horizontally.
      final Panel wrapper = new Panel(3);
      final Item margin = new Spacer(0);

      if (item instanceof TextItem)
         ((TextItem) item).alignment = Graphics.TOP | Graphics.HCENTER;

      wrapper.opaque = false;
      wrapper.setItem(margin, 0, 50, 1);
      wrapper.setItem(item, 1, width, 0);
      wrapper.setItem(margin, 2, 50, 1);

      return wrapper;
   }

   public UiHelper(String title, String text, int maxSize, int constraints) {
	      this.textBox = null;

	      this.textBox = new TextBox(title, text, maxSize, constraints);
   }

	public TextBox textBox;
	public CommandListener commandListener;
	
	public void addCommand(Command command) {
		this.textBox.addCommand(command);
	}
	
	public void setCommandListener(CommandListener commandListener) {
		this.commandListener = commandListener;
		
		this.textBox.setCommandListener(this.commandListener);
	}
	
   /**
    * Averages the masked channels and masks again, dropping the bit a halved odd channel spills
    * into the one below; e.g. 0xFF0000 and 0 give 0x7F0000.
    */
   public static int averageColor(int rgb1, int rgb2) {
      int[] a = new int[] { rgb1 & 0xff0000, rgb1 & 0xff00, rgb1 & 0xff };
      int[] b = new int[] { rgb2 & 0xff0000, rgb2 & 0xff00, rgb2 & 0xff };
      int result = 0;
      
      for (int i = 0; i < 3; i ++) {
         int combined = (a[i] + b[i]) / 2;
         result += combined & (0xff0000 >> (i << 3));
      }
      
      return result;
   }
}
