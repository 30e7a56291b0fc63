/*
 * Starts the game once per test class in a headless MicroEmulator. It reads the running screen's
 * private fields by reflection and sends key codes straight into the canvas's keyPressed. All
 * tests in a subclass share that one running game, so each test starts where the previous one left
 * it.
 */
package com.valroto.ddz;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.microemu.app.Headless;

import unnamed.GameCanvas;
import unnamed.Settings;
import unnamed.SoundManager;

/** Starts the MIDlet in MicroEmulator without a display and plays it with the device's keys. */
public abstract class GameDriver {
  /**
   * Device key codes for the arrows, fire and the soft keys; the soft key values are the ones
   * Platform.init sets for family 1.
   */
  static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

  @BeforeClass
  public static void startGame() throws Exception {
    Headless.main(new String[] {"--usesystemclassloader", "com.valroto.ddz.GameMidlet"});
    waitFor(() -> GameMidlet.getGameCanvas() != null && screen() != null);
    // A 10 ms frame delay makes the game run faster during the tests.
    Settings.getInstance().setFrameDelay(10);
  }

  static void waitFor(BooleanSupplier condition) {
    // A condition that is not met within 20 seconds fails the test.
    long end = System.currentTimeMillis() + 20000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      pause(5);
    }
  }

  static void pause(int ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException ex) {
      throw new RuntimeException(ex);
    }
  }

  static Object get(Object owner, String name) {
    try {
      // A Class owner means a static field and any other owner an instance field; the search walks
      // up the superclasses because the field may be declared in a parent.
      Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
      while (true) {
        try {
          Field f = c.getDeclaredField(name);
          f.setAccessible(true);
          return f.get(owner instanceof Class ? null : owner);
        } catch (NoSuchFieldException ex) {
          c = c.getSuperclass();
          if (c == null)
            throw ex;
        }
      }
    } catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }

  static TableScreen screen() {
    return (TableScreen) get(GameCanvas.class, "screen");
  }

  static int stage() {
    return screen().currentStage;
  }

  static int field(String name) {
    return ((Number) get(screen(), name)).intValue();
  }

  static CardTable table() {
    return (CardTable) get(screen(), "table");
  }

  /** Keys as the device hands them to the canvas. */
  static void press(int... keyCodes) {
    try {
      Method m = GameCanvas.class.getDeclaredMethod("keyPressed", int.class);
      m.setAccessible(true);
      for (int k : keyCodes)
        m.invoke(GameMidlet.getGameCanvas(), k);
    } catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }

  /** The sound manager holds a player from play until stop. */
  static boolean musicPlaying() {
    return get(SoundManager.getInstance(), "player") != null;
  }

  /** From the start of the MIDlet to the main menu. */
  static void toMenu() {
    // The game may still be on the slides (101) or already at the menu (3); each FIRE moves on one
    // slide.
    waitFor(() -> stage() == 101 || stage() == 3);
    while (stage() == 101)
      press(FIRE);
    waitFor(() -> stage() == 3);
  }
}
