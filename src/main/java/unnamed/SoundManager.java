package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/** Plays one sound resource at a time through the MIDP media API. */
public final class SoundManager {
  private static SoundManager instance;
  private boolean enabled = true;
  private Player player;

  public static SoundManager getInstance() {
    if (instance == null)
      instance = new SoundManager();
    return instance;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /** Stops what is playing, then plays the resource; a loop count of -1 repeats it until stop. */
  public void play(String resource, int loopCount) throws Exception {
    // Only one player exists at a time: the old one is closed before the new one is made.
    stop();
    InputStream in = getClass().getResourceAsStream(resource);
    // The MIME type comes from the extension: .mid plays as MIDI and anything else as WAV.
    player = Manager.createPlayer(in, resource.endsWith(".mid") ? "audio/midi" : "audio/x-wav");
    player.realize();
    // Realized first, since a player offers controls such as volume only from then on.
    VolumeControl volume = (VolumeControl) player.getControl("VolumeControl");
    if (volume != null)
      volume.setLevel(Settings.getInstance().getVolume());
    player.setLoopCount(loopCount);
    player.start();
  }

  public void stop() {
    if (player != null) {
      // Null marks that nothing is playing.
      player.close();
      player = null;
    }
  }
}
