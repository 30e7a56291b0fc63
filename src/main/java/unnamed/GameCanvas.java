package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The one full-screen canvas. Its thread updates and repaints the current screen once per frame
 * delay; keys reach the screen as flags, so a digit and its arrow share one test.
 */
public final class GameCanvas extends Canvas implements Runnable {
  private static final int UP = 4;
  private static final int LEFT = 16;
  private static final int FIRE = 32;
  private static final int RIGHT = 64;
  private static final int DOWN = 256;
  private static final int KEY_2 = 1024;
  private static final int KEY_8 = 2048;
  private static final int KEY_4 = 4096;
  private static final int KEY_6 = 8192;
  private static final int KEY_5 = 16384;
  private static final int SOFT_LEFT = 32768;
  private static final int SOFT_RIGHT = 65536;

  static volatile boolean running = true;
  private static Screen screen;
  private volatile boolean paused = false;

  public GameCanvas(MIDlet midlet) {
    setFullScreenMode(true);
  }

  public static void setScreen(Screen next) {
    screen = next;
  }

  /** Freezes the game and stops its music, or lets it go on and restarts the music. */
  public synchronized void setPaused(boolean paused) {
    if (this.paused == paused)
      return;
    this.paused = paused;
    if (screen != null)
      screen.updateMusic(!paused);
  }

  public void run() {
    while (running) {
      if (!paused && screen != null) {
        synchronized (this) {
          screen.update();
        }
        repaint();
      }
      try {
        Thread.sleep(Settings.getInstance().getFrameDelay());
      } catch (InterruptedException ex) {
        return;
      }
    }
  }

  protected synchronized void paint(Graphics g) {
    if (screen != null)
      screen.render(g);
  }

  protected synchronized void keyPressed(int keyCode) {
    if (screen != null)
      screen.onKeyPressed(toFlags(keyCode));
  }

  protected synchronized void keyRepeated(int keyCode) {
    if (screen != null)
      screen.handleKey(toFlags(keyCode));
  }

  protected void showNotify() {
    setPaused(false);
  }

  /** The host may report a hide for the canvas it shows again at once; that one is no hide. */
  protected void hideNotify() {
    if (!isShown())
      setPaused(true);
  }

  private int toFlags(int keyCode) {
    if (keyCode == Platform.leftSoftKey)
      return SOFT_LEFT;
    if (keyCode == Platform.rightSoftKey)
      return SOFT_RIGHT;
    switch (keyCode) {
      case KEY_NUM2:
        return KEY_2;
      case KEY_NUM4:
        return KEY_4;
      case KEY_NUM5:
        return KEY_5;
      case KEY_NUM6:
        return KEY_6;
      case KEY_NUM8:
        return KEY_8;
    }
    switch (getGameAction(keyCode)) {
      case Canvas.UP:
        return UP;
      case Canvas.LEFT:
        return LEFT;
      case Canvas.FIRE:
        return FIRE;
      case Canvas.RIGHT:
        return RIGHT;
      case Canvas.DOWN:
        return DOWN;
    }
    return 0;
  }
}
