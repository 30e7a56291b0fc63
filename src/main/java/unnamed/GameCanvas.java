package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The one full-screen canvas. Its thread updates and repaints the current screen once per frame
 * delay; keys reach the screen as flags, so a digit and its arrow share one test.
 */
public final class GameCanvas extends Canvas implements Runnable {
  /**
   * Static, so AppExit can end the loop without the canvas; volatile, since the game thread reads
   * it.
   */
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
    // A repeated call changes nothing, so the music is never restarted twice.
    if (this.paused == paused)
      return;
    this.paused = paused;
    if (screen != null)
      screen.updateMusic(!paused);
  }

  public void run() {
    while (running) {
      if (!paused && screen != null) {
        // This shares the canvas lock with paint and the key handlers, so a tick never runs while
        // a frame is drawn or a key is handled.
        synchronized (this) {
          screen.update();
        }
        // This stays outside the lock: repaint only asks for a paint, and paint takes the lock
        // itself.
        repaint();
      }
      try {
        // The delay is read every frame, so a new delay counts from the next sleep.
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
    // Held keys go to handleKey, while the first press goes to onKeyPressed.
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
    // Soft keys are tested first; their codes come from Platform.init.
    if (keyCode == Platform.leftSoftKey)
      return Screen.SOFT_LEFT;
    if (keyCode == Platform.rightSoftKey)
      return Screen.SOFT_RIGHT;
    // Digits get flags of their own before getGameAction, which on many devices maps 2, 4, 5, 6
    // and 8 to the arrows and fire.
    switch (keyCode) {
      case KEY_NUM2:
        return Screen.KEY_2;
      case KEY_NUM4:
        return Screen.KEY_4;
      case KEY_NUM5:
        return Screen.KEY_5;
      case KEY_NUM6:
        return Screen.KEY_6;
      case KEY_NUM8:
        return Screen.KEY_8;
    }
    switch (getGameAction(keyCode)) {
      case Canvas.UP:
        return Screen.UP;
      case Canvas.LEFT:
        return Screen.LEFT;
      case Canvas.FIRE:
        return Screen.FIRE;
      case Canvas.RIGHT:
        return Screen.RIGHT;
      case Canvas.DOWN:
        return Screen.DOWN;
    }
    // Any other key gives no flag.
    return 0;
  }
}
