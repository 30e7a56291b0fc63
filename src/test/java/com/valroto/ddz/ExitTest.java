/*
 * Checks that leaving from the main menu asks first, and that confirming stops the canvas thread
 * and unloads the MIDlet.
 */
package com.valroto.ddz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends GameDriver {

  /**
   * Finds the game loop by looking for any thread whose stack is inside GameCanvas.run.
   */
  private static boolean gameThreadRuns() {
    for (Thread t : Thread.getAllStackTraces().keySet())
      for (StackTraceElement e : t.getStackTrace())
        if (e.getClassName().equals("unnamed.GameCanvas") && e.getMethodName().equals("run"))
          return true;
    return false;
  }

  @Test
  public void exitAsksFirstThenEndsTheMidletAndItsThread() {
    toMenu();
    assertTrue(gameThreadRuns());
    press(LEFT, FIRE);
    assertEquals(4, screen().getFocus());
    // Focus 4 is the question; SOFT_RIGHT declines it and leaves the game on the menu, stage 3.
    press(SOFT_RIGHT);
    assertEquals(-1, screen().getFocus());
    assertEquals(3, stage());
    press(FIRE, SOFT_LEFT);
    waitFor(() -> !gameThreadRuns());
    assertNotSame(GameMidlet.getInstance(), MIDletBridge.getCurrentMIDlet());
  }
}
