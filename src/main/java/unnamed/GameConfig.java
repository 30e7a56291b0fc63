package unnamed;

/** Fixed settings of this game build. */
public final class GameConfig {
  private static GameConfig instance;

  public static GameConfig getInstance() {
    if (instance == null)
      instance = new GameConfig();
    return instance;
  }

  /** The RecordStore that holds the saved progress. */
  public String getStoreName() {
    // Renaming it leaves earlier saves in the old store, unread.
    return "ddzsave";
  }
}
