/*
 * Shared helpers for the screens: a cache of images keyed by resource name, thin wrappers over
 * Graphics drawing, a full-screen fill sized from Settings, and a random number within bounds.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Drawing, image and random helpers shared by the screens. */
public final class GameUtil {
  public static final Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
  private static final Hashtable cache = new Hashtable();
  private static final Random rnd = new Random();

  /** Loads an image once; later calls return the cached one until clearCache. */
  public static Image loadImage(String name) {
    // A failed load stores nothing, so a missing image is tried again and printed again on every
    // call, and the caller gets null each time.
    Image img = (Image) cache.get(name);
    if (img == null) {
      try {
        img = Image.createImage(name);
        cache.put(name, img);
      } catch (IOException ex) {
        System.out.println("Image not found: " + name);
      }
    }
    return img;
  }

  public static void clearCache() {
    cache.clear();
  }

  public static void drawImage(Graphics g, Image img, int x, int y, int anchor) {
    g.drawImage(img, x, y, anchor);
  }

  public static void drawRegion(Graphics g, Image img, int sx, int sy, int w, int h, int transform, int x, int y,
      int anchor) {
    g.drawRegion(img, sx, sy, w, h, transform, x, y, anchor);
  }

  public static void fillScreen(Graphics g, int color) {
    g.setColor(color);
    // The size comes from Settings, so the fill covers the screen only after the MIDlet has set
    // the width and height.
    g.fillRect(0, 0, Settings.getInstance().getScreenWidth(), Settings.getInstance().getScreenHeight());
  }

  /** A random number from min to max, both included. */
  public static int random(int min, int max) {
    // The unsigned shift clears the sign bit, so the remainder is never negative; for random(1, 3)
    // the range is 3 and the result is 1 plus 0 to 2.
    return min + (rnd.nextInt() >>> 1) % (max - min + 1);
  }
}
