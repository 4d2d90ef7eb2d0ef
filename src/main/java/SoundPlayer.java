/*
 * Plays short sounds and a music clip on a Nokia device through one Sound object that is reused,
 * choosing between requests by priority. Every play method goes through playSound. It starts a
 * sound only when the player is resumed and enabled, and it replaces a playing sound only for an
 * equal or higher priority. soundStateChanged is attached as listener to each new Sound and drops
 * the recorded priority to zero after event 1 when that priority is above 1. Playback is off at
 * construction, so resume() must be called before anything plays, and stopAll() silences it again.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.sound.SoundListener;
import com.nokia.mid.ui.DeviceControl;

public class SoundPlayer
  implements SoundListener
{
  /**
   * Starts true, so every play request is ignored until resume() clears it.
   */
  private volatile boolean stopped = true;
  private Sound sound = null;
  /**
   * Priority of the sound most recently started; playSound compares new requests against it, and
   * it falls to 0 after a failure or, for values above 1, after listener event 1.
   */
  private volatile int currentPriority = 0;

  private volatile boolean soundEnabled = true;
  private volatile boolean gainSet = true;

  /**
   * Every sound except music shares priority 1, so they can cut each other off, while music at 2
   * cannot be interrupted by them until its priority is reset.
   */
  private int stopPriority = 1;
  private int vibraPriority = 1;
  private int clickPriority = 1;
  private int effectPriority = 1;
  private int musicPriority = 2;
  /**
   * Applied to each sound as it starts; changing it does not alter a sound already playing.
   */
  private int gain = 90;

  private static final byte[] stopData = { 2, 74, 58, 81, 53, -123, -91, -72, 4, 0, -111, 28, -94, 76, 38, -62, 76, 39, 34, 119, 105, 84, 49, 38, -112, -93, 41, 46, -62, -88, 73, -90, -112, -126, -119, -96, -84, 8, 64, -85, 9, 52, -124, 18, 105, 7, 18, 65, -114, 42, -58, 40, -83, 8, 69, -60, -40, -60, -100, -95, 8, -102, 97, -58, 26, 97, -56, 16, -127, -54, 53, 68, -100, 65, -116, 36, -62, 105, 33, 66, -76, 105, 122, 25, -95, -94, -112, 67, 10, -96, -108, 8, 64, -109, 9, -96, -54, 26, 102, -26, -128, 0 };

  private static final byte[] vibraData = { 2, 74, 58, 113, 93, -123, -51, -95, 93, -123, -51, -95, 93, -123, -51, -96, 16, 2, 75, 38, 90, -22, 44, -126, -48, 33, 4, -109, -70, -119, -96, -100, 8, 65, 36, 110, -94, 40, 35, 2, 16, 73, 107, -88, -102, 8, -64, -124, 16, 110, -22, 50, -62, 12, 44, -62, 8, 48, 71, 36, -117, 9, -80, -85, 2, 4, 8, 54, -122, 40, -101, 11, 48, -125, 9, -64, -124, 16, 114, -22, 44, -125, 8, 32, -62, -48, 33, 4, -111, -70, -115, 32, -37, 14, 48, -125, 18, 78, -21, 34, 71, 36, -102, 9, -80, 66, 12, -61, 23, 81, 100, 22, -127, 8, 12, 2, 18, 70, -22, 52, -46, 16, 52, -62, 8, 44, 96, 0 };

  private static final byte[] effect1Data = { 2, 74, 58, 89, 13, -79, -67, -115, -84, -60, 20, 0, 31, 32, -27, 19, 66, 77, 32, -30, 20, 73, 4, -48, -109, 72, 56, -123, 18, 112, 64, 37, -123, -88, -46, -19, 97, -88, 23, 105, -90, 16, 64, -128, 32, -78, 11, -95, -55, 52, -125, -120, 81, 20, 4, 0, 6, 6, -116, 38, -46, -112, 42, -121, 26, 67, 18, 105, 14, 81, -92, 49, 39, 16, -94, 109, 73, -54, 16, -94, -119, -96, -86, 10, -47, -91, -36, -61, 77, 47, 66, 20, 52, -124, -100, 97, 6, 40, -62, 11, -80, -85, 9, -80, -109, 9, -80, -124, -119, 93, -92, -48, -28, -102, 65, -60, 40, -110, 9, -96, 0 };

  private static final byte[] effect2Data = { 2, 74, 58, 89, 13, -79, -67, -115, -84, -56, 4, 0, -83, 34, -93, 20, 105, -105, 57, 101, 80, -59, 21, 67, -106, 85, 12, 81, -118, 52, -53, -100, -78, -88, 98, -118, -95, -53, 42, -122, 40, -60, 8, 52, -53, 8, 48, -86, 12, 64, -125, 76, -95, -53, 42, -122, 40, -35, 26, 113, -60, 16, -61, 52, 105, -89, 57, 101, 16, -59, 23, 67, -106, 81, 12, 81, -102, 52, -45, -100, -78, -120, 98, -117, -96, -126, 14, 64, -125, 77, 32, -45, 8, 48, -54, 14, 48, -125, 22, 82, -123, 96, 65, -86, 42, -64, 0 };

  private static final byte[] effect3Data = { 2, 74, 58, 89, 13, -79, -67, -115, -84, -52, 4, 0, -77, 34, -27, 22, 67, 11, 48, -77, 8, -96, -78, 28, 89, 12, 44, -62, -44, 33, 18, 40, 44, -57, 22, 99, 18, 109, 4, 28, -125, 84, 105, -76, 16, 67, 20, 77, -114, 73, 102, 49, 68, -40, 65, -124, 88, -28, -106, 99, 20, 69, -124, 24, -109, 108, 113, 102, 48, -37, 20, 69, -124, -48, 65, 4, -40, 81, -123, -104, 109, -123, 24, 109, -123, 24, 109, -124, -40, 65, -124, -40, 81, -123, -112, 65, 4, 80, 105, -122, -104, 69, 6, -112, 65, 6, -104, 105, -124, 80, 105, 6, 24, 65, -123, -104, 89, -123, 16, 69, -124, 88, -109, 104, 0, 0 };

  private static final byte[] effect4Data = { 2, 74, 58, 89, 13, -79, -67, -115, -84, -48, 8, 2, 55, 34, -94, 104, 38, -62, 12, 34, -62, 44, 32, -60, -101, -95, 8, -101, 98, -120, -80, -102, 10, 32, -102, 28, 109, 5, -112, 109, 5, -112, 89, 5, 16, 77, 9, 54, -128, -128, -37, 20, 97, 6, 16, 89, 14, 73, -74, 27, 99, 20, 105, 6, -112, 109, 14, 73, -74, 49, 68, -40, 69, 4, 80, 69, 6, -100, 106, -115, 54, -128, 0 };

  private static final byte[] effect5Data = { 2, 74, 58, 89, 13, -79, -67, -115, -84, -44, 4, 0, -53, 38, -94, 48, 32, -41, 24, 97, -122, 48, -59, 8, 57, 38, 32, 65, -82, 81, 102, 22, 99, 11, 80, -125, -120, -64, -125, 92, 85, -123, 88, -62, -76, 32, -28, -104, -127, 6, -71, 68, -40, 77, -116, 39, 66, 14, 34, -105, 36, -61, 24, -94, 104, 42, -110, 12, 38, -126, 40, 113, -124, 48, -60, 8, 53, 38, 32, 65, -82, 81, -122, 24, 99, 12, 80, -125, -110, 104, -121, 24, -94, 44, 73, -94, 28, 98, -120, -80, -103, 82, 96, -86, 35, 2, 13, 113, -124, 48, -59, 8, 57, 38, 32, 65, -82, 81, -122, 48, -59, 8, 68, -59, 8, 57, 38, 46, 106, -22, 34, 0, 0 };

  private static final byte[] effect6Data = { 2, 74, 58, 89, 13, -79, -67, -115, -84, -40, 16, 0, 67, 34, -93, 87, 105, -76, 48, -77, 11, 48, -102, 11, 33, 38, -18, 66, 74, 54, -62, -47, 33, 66, -52, 38, -126, -52, 73, -69, -112, -110, -120, -80, -101, 10, 64, -124, 8, -80, -101, 10, 64, -124, 11, 48, 32, 26, 77, -123, 32, 66, 5, -92, 90, -19, 48, -122, 22, 67, -110, 89, -122, 24, 0, 0, 16, 9, -79, 68, -40, 98, -124, 40, 98, 6, 24, 106, -124, 40, 106, 6, -104, 110, 4, 32, 110, 4, 32, -109, 119, 81, -72, 0, 0 };

  private static final byte[] clickData = { 2, 74, 58, 77, 13, -123, -80, 16, 0, 29, 32, -94, -24, 113, 118, 48, -67, 8, 68, -94, 74, 48, -86, 10, 32, -86, 11, -96, 32, 26, 80, -114, 56, -61, -116, 97, -60, 36, -31, 28, -93, -120, 97, -60, 0, 0, 4, 8, -124, -120, -29, 104, 97, -76, 36, -69, 12, -60, -123, 13, -64, -124, 14, 68, -123, 28, 110, -116, 81, 40, 16, -95, 72, -112, -95, 88, 16, -127, 120, 16, -93, -110, 110, -116, 81, 120, 16, -127, -104, -112, -95, -72, 16, -127, -56, 16, -93, -110, 110, -116, 89, 40, 16, -127, 72, 16, -93, -110, 94, -116, 89, 88, 16, -127, 120, 16, -93, -110, 114, -116, 81, -60, 16, 66, 78, 32, -126, 16, 112, 0, 0 };

  private static final byte[] musicData = { 2, 74, 58, 89, 25, -43, -71, 17, -123, -28, 12, 0, -121, 36, -54, -90, 24, -125, 20, 33, 20, -102, 97, -58, 16, 97, -124, 21, 97, -92, 28, 98, -120, -80, -125, 18, 105, -123, -40, 78, -124, 34, 113, 10, 34, -62, 108, 32, -60, -100, 97, -122, 56, -60, 12, 65, -118, 34, -60, -100, 97, -90, 24, 97, 118, 40, -101, 9, -80, -101, 18, 97, -120, 49, 66, 17, 73, -90, 28, 97, 6, 24, 65, 86, 26, 65, -58, 40, -117, 8, 49, 38, -104, 93, -124, -24, 66, 32, 16, 85, 19, 97, 22, 36, -29, 0, 2, 6, -104, 94, 6, 32, 97, -124, 24, 114, -22, 48, -12, -100, -70, -116, 61, 39, 46, -93, 15, 0 };

  public final boolean isAvailable()
  {
    // Always true, so the availability check in playSound never returns early.
    return true;
  }

  private synchronized void setStopped(boolean stopped)
  {
    this.stopped = stopped;
  }

  public final void stopAll()
  {
    // The flag is set first so playSound refuses new sounds and soundStateChanged ignores listener
    // events from then on.
    setStopped(true);

    if (this.sound != null)
    {
      this.sound.stop();
    }

    // Also halts device vibration, separately from the Sound object.
    DeviceControl.stopVibra();
  }

  public final void resume()
  {
    setStopped(false);
  }

  public final boolean isIdle()
  {
    // Idle means no Sound has been created yet or the current one is in any state other than 0.
    boolean flResult = false;

    if (this.sound == null)
    {
      flResult = true;
    }
    else if (this.sound.getState() != 0)
    {
      flResult = true;
    }

    return flResult;
  }

  public final void setGain(int gain)
  {
    // Stored without a range check and only picked up by the next playSound call.
    this.gain = gain;
  }

  /**
   * Silently drops the request when stopped, unavailable or disabled; loop is passed straight to
   * Sound.play.
   */
  private void playSound(int priority, byte[] data, int loop)
  {
    if (this.stopped)
    {
      return;
    }
    if (!isAvailable())
    {
      return;
    }
    if (!this.soundEnabled)
    {
      return;
    }

    try
    {
      // state 0: the current sound is playing; only a higher or equal priority interrupts it
      if ((this.sound == null) || (this.sound.getState() != 0))
      {
        // A fresh Sound is built whenever nothing is in state 0, and the listener is attached only
        // here; the init branch below reuses this object and so keeps its listener.
        this.sound = new Sound(data, 1);
        this.sound.setSoundListener(this);
        this.sound.setGain(this.gain);
        this.sound.play(loop);

        this.currentPriority = priority;
      }
      else if (priority >= this.currentPriority)
      {
        this.sound.stop();
        // The existing object is stopped and re-initialised with the new data rather than
        // allocating another Sound.
        this.sound.init(data, 1);
        this.sound.setGain(this.gain);
        this.sound.play(loop);

        this.currentPriority = priority;
      }
    }
    catch (Exception e)
    {
      // Resetting to 0 lets the next request of any priority take over, even if the failed sound
      // is still in state 0.
      this.currentPriority = 0;
    }
  }

  public final void soundStateChanged(Sound snd, int event)
  {
    // Events are ignored while disabled or stopped, so the priority is left unchanged during those
    // periods.
    if (!this.soundEnabled)
    {
      return;
    }
    if (this.stopped)
    {
      return;
    }

    // Only priorities above 1 are reset here; a priority-1 sound keeps 1, which still lets other
    // priority-1 requests interrupt it through the >= test. Example: music at 2 receives event 1,
    // the priority becomes 0, and a click at 1 can then replace it.
    if ((this.currentPriority > 1) && (event == 1))
    {
      this.currentPriority = 0;
    }
  }

  public final void playStop()
  {
    playSound(this.stopPriority, stopData, 0);
  }

  public final void playEffect(int type)
  {
    // Types 1 to 6 each choose a sound, all at effect priority; any other value plays nothing.
    if (type == 1)
    {
      playSound(this.effectPriority, effect1Data, 0);
    }
    else if (type == 2)
    {
      playSound(this.effectPriority, effect2Data, 0);
    }
    else if (type == 3)
    {
      playSound(this.effectPriority, effect3Data, 0);
    }
    else if (type == 4)
    {
      playSound(this.effectPriority, effect4Data, 0);
    }
    else if (type == 5)
    {
      playSound(this.effectPriority, effect5Data, 0);
    }
    else if (type == 6)
    {
      playSound(this.effectPriority, effect6Data, 0);
    }
  }

  public final void playClick()
  {
    playSound(this.clickPriority, clickData, 0);
  }

  public final void playMusic()
  {
    playSound(this.musicPriority, musicData, 0);
  }

  public final void playVibra()
  {
    // Goes through the same Sound path as the effects, not through DeviceControl.
    playSound(this.vibraPriority, vibraData, 0);
  }

  public final void enable()
  {
    setSoundEnabled(true);
  }

  public final void disable()
  {
    // Disabling blocks new sounds but, unlike stopAll, leaves any playing sound running.
    setSoundEnabled(false);
  }

  private synchronized void setSoundEnabled(boolean enable)
  {
    this.soundEnabled = enable;
  }
}
