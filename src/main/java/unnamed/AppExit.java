package unnamed;

/** Ends the game thread once the MIDlet has been destroyed. */
public final class AppExit {
  public static void exit() {
    // The run loop reads this flag and ends once its current sleep is over.
    GameCanvas.running = false;
  }
}
