package unnamed;

/** The phone family: it decides the key codes of the two soft keys. */
public final class Platform {
  public static int leftSoftKey;
  public static int rightSoftKey;

  public static void init(int family) {
    // Any other family leaves both codes at 0.
    if (family == 1) {
      leftSoftKey = -6;
      rightSoftKey = -7;
    }
  }
}
