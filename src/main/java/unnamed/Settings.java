/*
 * A lazily created singleton that holds the screen size, frame delay, volume, texts and font. The
 * MIDlet stores these values, and the canvas, the sound manager and the screens read them back.
 * Turning sound on or off is passed to the SoundManager and not stored here.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/** The device and game settings the MIDlet sets up and the screens read. */
public final class Settings {
  private static Settings instance;
  /**
   * Both sizes are 0 until the MIDlet sets them, and fillScreen and getCenterX depend on them.
   */
  private int screenWidth;
  private int screenHeight;
  private boolean fullScreen;
  private boolean showFps;
  private int volume;
  private int frameDelay;
  private boolean vibrate;
  private String helpText;
  private String aboutText;
  private int language;
  private Font font;

  public static Settings getInstance() {
    if (instance == null)
      instance = new Settings();
    return instance;
  }

  public static SoundManager getSound() {
    return SoundManager.getInstance();
  }

  public void setScreenWidth(int screenWidth) {
    this.screenWidth = screenWidth;
  }

  public int getScreenWidth() {
    return screenWidth;
  }

  public void setScreenHeight(int screenHeight) {
    this.screenHeight = screenHeight;
  }

  public int getScreenHeight() {
    return screenHeight;
  }

  public int getCenterX() {
    // Halves the width with a shift: a width of 240 gives 120, and an odd width rounds down.
    return screenWidth >> 1;
  }

  public void setFullScreen(boolean fullScreen) {
    this.fullScreen = fullScreen;
  }

  public void setShowFps(boolean showFps) {
    this.showFps = showFps;
  }

  public void setVolume(int volume) {
    this.volume = volume;
  }

  /**
   * SoundManager passes this unchanged to VolumeControl.setLevel when it starts a sound.
   */
  public int getVolume() {
    return volume;
  }

  /** The sound-enabled flag is kept by the SoundManager alone. */
  public void setSoundEnabled(boolean enabled) {
    getSound().setEnabled(enabled);
  }

  public void setFrameDelay(int frameDelay) {
    this.frameDelay = frameDelay;
  }

  /**
   * GameCanvas sleeps this many milliseconds between ticks; until it is set the value is 0, so the
   * loop runs with no pause.
   */
  public int getFrameDelay() {
    return frameDelay;
  }

  public void setVibrate(boolean vibrate) {
    this.vibrate = vibrate;
  }

  public void setHelpText(String helpText) {
    this.helpText = helpText;
  }

  public String getHelpText() {
    return helpText;
  }

  public void setAboutText(String aboutText) {
    this.aboutText = aboutText;
  }

  public String getAboutText() {
    return aboutText;
  }

  public void setLanguage(int language) {
    this.language = language;
  }

  public void setFont(Font font) {
    this.font = font;
  }

  public Font getFont() {
    return font;
  }
}
