// Stand-in for the Nokia UI API's DeviceControl (no registry serves it): there is no vibra device here.
package com.nokia.mid.ui;

public class DeviceControl {
   public static void stopVibra() { // no device, nothing to stop
   }
}
