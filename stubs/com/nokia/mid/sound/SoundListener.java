// Stand-in for the Nokia UI API's SoundListener (no registry serves it): told of a Sound's state changes.
package com.nokia.mid.sound;

public interface SoundListener {
   void soundStateChanged(Sound sound, int event);
}
