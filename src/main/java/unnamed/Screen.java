package unnamed;

import javax.microedition.lcdui.Graphics;

/** One screen of the game as the GameCanvas drives it. */
public abstract class Screen {
  /** The key flags the screens get: a digit key and its arrow have flags of their own. */
  public static final int UP = 4;
  /**
   * Each flag is a bit of its own; the canvas sends one flag per key.
   */
  public static final int LEFT = 16;
  public static final int FIRE = 32;
  public static final int RIGHT = 64;
  public static final int DOWN = 256;
  public static final int KEY_2 = 1024;
  public static final int KEY_8 = 2048;
  public static final int KEY_4 = 4096;
  public static final int KEY_6 = 8192;
  public static final int KEY_5 = 16384;
  public static final int SOFT_LEFT = 32768;
  public static final int SOFT_RIGHT = 65536;

  /** One game tick. */
  public abstract void update();

  public abstract void render(Graphics g);

  /** A key held down; true when the screen used it. */
  public abstract boolean handleKey(int keyFlags);

  /**
   * Called once per press; a held key goes to handleKey instead.
   */
  public abstract void onKeyPressed(int keyFlags);

  /** False stops the music while the game is paused or hidden, true restarts it. */
  public abstract void updateMusic(boolean enabled);
}
