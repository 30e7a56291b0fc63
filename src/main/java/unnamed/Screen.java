package unnamed;

import javax.microedition.lcdui.Graphics;

/** One screen of the game as the GameCanvas drives it. */
public abstract class Screen {
  /** One game tick. */
  public abstract void update();

  public abstract void render(Graphics g);

  /** A key held down; true when the screen used it. */
  public abstract boolean handleKey(int keyFlags);

  public abstract void onKeyPressed(int keyFlags);

  /** False stops the music while the game is paused or hidden, true restarts it. */
  public abstract void updateMusic(boolean enabled);
}
