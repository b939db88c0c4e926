package unnamed;

import facebook.WDM;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Image;

/**
 * Holds a MIDP Image and offers loading, nearest-neighbour scaling, pixel reads and building
 * images from ARGB arrays. It also has a helper that passes a URL to platformRequest.
 */
public final class ImageWrapper {

   public Image image = null;

   public ImageWrapper(Image image) {
      this.image = image;
   }

   public static ImageWrapper load(String path) throws IOException {
      return new ImageWrapper(Image.createImage(path));
   }

   /**
    * Scales the image tile by tile, reading at most 50x50 source pixels at a time.
    */
   public final ImageWrapper scale(int aWidth, int aHeight) {
      int srcWidth = this.image.getWidth();
      int srcHeight = this.image.getHeight();

      // A height of -1 keeps the aspect ratio; e.g. 200 by 100 scaled to width 50 gives height 25.
      if (aHeight == -1)
         aHeight = aWidth * srcHeight / srcWidth;

      final int MAX_CLIP_SIZE = 50;
      int[] pixMap = new int[aWidth * aHeight];
      int[] clip = new int[MAX_CLIP_SIZE * MAX_CLIP_SIZE];
      int clipWidth, clipHeight, subWidth, subHeight;
      float subX, subY, subXSize, subYSize;
      int xOffset, yOffset, subXOffset, subYOffset;

      // Each source tile of at most 50 by 50 pixels is read into clip and spread over its share of
      // the destination, so only one small buffer is needed besides the result.
      for (int i = 0; i < srcWidth; i += MAX_CLIP_SIZE) {
         for (int j = 0; j < srcHeight; j += MAX_CLIP_SIZE) {
            clipWidth = Math.min(MAX_CLIP_SIZE, srcWidth - i);
            clipHeight = Math.min(MAX_CLIP_SIZE, srcHeight - j);
            subX = (float) (i * aWidth) / srcWidth;
            subY = (float) (j * aHeight) / srcHeight;
            subXSize = (float) (clipWidth * aWidth) / srcWidth;
            subYSize = (float) (clipHeight * aHeight) / srcHeight;
            // The destination width runs from the tile's integer start to the end of its
            // fractional span; e.g. source 100 and target 30 give, for i 50, subX 15, subXSize 15
            // and subWidth 15.
            subWidth = (int) (subXSize + subX - i * aWidth / srcWidth);
            subHeight = (int) (subYSize + subY - j * aHeight / srcHeight);
            this.image.getRGB(clip, 0, clipWidth, i, j, clipWidth, clipHeight);
            yOffset = (int) subY;
            xOffset = (int) subX;
            // Each destination pixel takes the source pixel at the same relative position within
            // the tile.
            for (int a = 0; a < subHeight; a++) {
               subYOffset = a * clipHeight / subHeight;
               for (int b = 0; b < subWidth; b++) {
                  subXOffset = b * clipWidth / subWidth;
                  pixMap[aWidth * (a + yOffset) + b + xOffset] = clip[clipWidth * subYOffset + subXOffset];
               }
            }
         }
      }
      // The pixels are read as ARGB with alpha kept.
      Image newImage = Image.createRGBImage(pixMap, aWidth, aHeight, true);
      return new ImageWrapper(newImage);
   }

   /**
    * Reads from source row 0 into rgbData at offset 0.
    */
   public final void getPixels(int[] rgbData, int scanLength, int x, int width, int height) {
      this.image.getRGB(rgbData, 0, scanLength, x, 0, width, height);
   }

   public static ImageWrapper fromPixels(int[] pixels, int width, int height) {
      return new ImageWrapper(Image.createRGBImage(pixels, width, height, true));
   }
   
   public ImageWrapper() {
      
   }
   
   /**
    * Returns what platformRequest reports; a ConnectionNotFoundException is printed and gives
    * false.
    */
   public static boolean openUrl(String url) {
      try {
         return WDM.instance.platformRequest(url);
      } catch (ConnectionNotFoundException e) {
         e.printStackTrace();
      }
      
      return false;
   }
}
