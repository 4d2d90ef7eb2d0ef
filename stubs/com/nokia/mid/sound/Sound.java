// Stand-in for the Nokia UI API's Sound (no registry serves it): a silent device that keeps
// its tune, gain and state (0 playing, 1 stopped) and prints one line for each play.
package com.nokia.mid.sound;

public class Sound {
   private byte[] data;
   private int gain;
   private int state = 1;
   private SoundListener listener;

   public Sound(byte[] data, int type) {
      init(data, type);
   }

   public void init(byte[] data, int type) {
      this.data = data;
   }

   public void setGain(int gain) {
      this.gain = gain;
   }

   public void setSoundListener(SoundListener listener) {
      this.listener = listener;
   }

   public int getState() {
      return state;
   }

   /**
    * Ignores loop; stays playing until stop, unlike Nokia devices.
    */
   public void play(int loop) {
      state = 0;
      System.out.println("Sound: play " + data.length + " bytes, gain " + gain);
   }

   public void stop() {
      state = 1;
      if (listener != null) listener.soundStateChanged(this, 1);
   }
}
