package unnamed;

import javax.microedition.lcdui.Font;

/** GameUtil under the name the table code uses. */
public final class RandomUtil extends GameUtil {
  public static final Font font = defaultFont;
}
