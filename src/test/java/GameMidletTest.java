/*
 * Runs the real GameMidlet headless in MicroEmulator with its record store in memory, drives it by
 * calling keyPressed and commandAction, and checks what the canvas paints. Screen is a Graphics
 * that records each string, frame and fill as "|"-separated text and keeps the last image's x, so
 * assertions look for substrings and Kitty's position. Standard output is captured because each
 * Sound play prints a line with its byte count and gain, which lets tests count tunes and clicks.
 * current() first lets the display's queued events finish, and waitFor polls for a screen type, so
 * each step sees the effect of the step before.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

// Starts the real MIDlet headless in MicroEmulator and drives it through its keys and commands.
public class GameMidletTest {
   /**
    * Raw key codes, the soft keys -6 and -7 as GameCanvas tests them; STAR is '*', and digits are
    * passed as their character codes 48 to 57.
    */
   static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -1, DOWN = -2, JOY_LEFT = -3, JOY_RIGHT = -4, SELECT = -5, STAR = 42;
   GameMidlet midlet;
   ByteArrayOutputStream out = new ByteArrayOutputStream();
   /**
    * Calculator keys typed through calc, compared with the clicks printed.
    */
   int clicks;

   // what the canvas draws: its strings, "[]" for a frame, "fill" with the colour, and where Kitty stands
   static class Screen extends Graphics {
      /**
       * The leading bar lets even the first string match as "|s|".
       */
      StringBuffer text = new StringBuffer("|");
      int colour, kittyX = -1;
      public void setColor(int rgb) { colour = rgb; }
      public void setFont(Font f) { }
      public void fillRect(int x, int y, int w, int h) { text.append("fill " + Integer.toHexString(colour) + "|"); }
      public void drawRect(int x, int y, int w, int h) { text.append("[]|"); }
      public void drawString(String s, int x, int y, int a) { text.append(s + "|"); }
      /**
       * The canvas draws only Kitty as an image, so x is Kitty's position; it stays -1 if Kitty is
       * not drawn.
       */
      public void drawImage(Image i, int x, int y, int a) { kittyX = x; }
   }

   @Before public void start() throws Exception {
      Headless.main(new String[]{"--usesystemclassloader","--rms","memory","GameMidlet"});
      midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
      // Captures the Sound lines printed from here on.
      System.setOut(new PrintStream(out, true));
      assertTrue(current() instanceof SplashCanvas); // the splash, then the title
      waitFor(GameCanvas.class);
   }

   @After public void exit() {
      if (MIDletBridge.getCurrentMIDlet() == midlet) midlet.exitApp();
   }

   Displayable current() throws Exception { // once the display's queued events are done
      CountDownLatch done = new CountDownLatch(1);
      // callSerially runs after the events queued before it, so the countdown marks them done;
      // after 5 s the current screen is read anyway.
      Display.getDisplay(midlet).callSerially(done::countDown);
      done.await(5, TimeUnit.SECONDS);
      return Display.getDisplay(midlet).getCurrent();
   }

   Displayable waitFor(Class type) throws Exception {
      // Polls up to 50 times 100 ms, then fails with the class name.
      for (int i = 0; i < 50 && !type.isInstance(current()); i++) Thread.sleep(100);
      assertTrue(type.getName(), type.isInstance(current()));
      return current();
   }

   GameCanvas keys(int... codes) throws Exception {
      GameCanvas c = (GameCanvas) current();
      // keyPressed runs on the test thread, not through the emulator's key events.
      for (int k : codes) c.keyPressed(k);
      return c;
   }

   List choose(int item) throws Exception { // select an item of the current list
      List l = (List) current();
      l.setSelectedIndex(item, true);
      // SELECT_COMMAND is the command an implicit List sends on selection.
      midlet.commandAction(List.SELECT_COMMAND, l);
      return l;
   }

   Screen screen() throws Exception {
      Screen s = new Screen();
      ((GameCanvas) current()).paint(s);
      return s;
   }

   String shows() throws Exception { return screen().text.toString(); }

   /**
    * Indices are those of the title's menu, which has no Continue: 0 clock, 1 calendar, 2
    * calculator, 3 ID card, 4 settings.
    */
   GameCanvas open(int item) throws Exception { // from the title: the menu's item
      keys(SOFT_LEFT);
      choose(item);
      return (GameCanvas) waitFor(GameCanvas.class);
   }

   static Calendar daysAgo(int days) {
      Calendar c = Calendar.getInstance();
      // 24L keeps the product long: 30 days are 2,592,000,000 ms, above the int maximum.
      c.setTime(new java.util.Date(System.currentTimeMillis() - days * 24L * 3600 * 1000));
      return c;
   }

   @Test public void titleKeysOpenMenuAndExit() throws Exception {
      keys(SELECT);
      List menu = (List) current();
      assertEquals("Fun Utility", menu.getTitle());
      assertEquals(8, menu.size());
      midlet.commandAction(GameMidlet.quitCommand, menu); // Quit: back to the title
      waitFor(GameCanvas.class);
      assertTrue(shows().contains("|Hello Kitty|Fun Utility|"));
      // The 128-byte play is the title's music.
      assertTrue(out.toString().contains("Sound: play 128 bytes")); // music
      keys(SOFT_RIGHT);
      // The right soft key on the title exits, so the emulator no longer holds this midlet.
      assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
   }

   @Test public void menuOpensScreensAndContinueReturns() throws Exception {
      GameCanvas c = open(0);
      for (int i = 1; i <= 4; i++) { // Clock, Calendar, Calculator, ID card
         keys(SOFT_LEFT);
         assertEquals("Continue", ((List) current()).getString(0));
         choose(i);
         // The old c is read before the assignment, so each choice must build a new canvas.
         assertNotSame(c, c = (GameCanvas) waitFor(GameCanvas.class));
      }
      // DOWN scrolls the ID card one line, and Continue must keep that scroll.
      keys(DOWN, SOFT_LEFT);
      choose(0); // Continue: the same ID card, scrolled as it was
      assertSame(c, current());
      assertFalse(shows().contains("1. Explore"));
      keys(SOFT_LEFT);
      choose(5);
      assertEquals("Settings", current().getTitle());
      midlet.commandAction(GameMidlet.backCommand, current());
      // Nine items now that Continue heads the menu.
      assertEquals(9, ((List) current()).size());
   }

   @Test public void clockTicksWithTimeAndDate() throws Exception {
      open(0);
      Calendar now = Calendar.getInstance();
      String first = shows();
      assertTrue(first, first.contains("|" + now.get(Calendar.DAY_OF_MONTH) + " " + GameCanvas.monthNames[now.get(Calendar.MONTH)] + " " + now.get(Calendar.YEAR) + "|"));
      // Joins the digits of the first HH:MM:SS drawn.
      String time = first.replaceAll("(?s).*\\|(\\d\\d):(\\d\\d):(\\d\\d)\\|.*", "$1$2$3");
      int seconds = Integer.parseInt(time.substring(0, 2)) * 3600 + Integer.parseInt(time.substring(2, 4)) * 60 + Integer.parseInt(time.substring(4));
      int expected = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
      // One second of tolerance covers the tick between reading the time and painting.
      assertTrue(Math.abs(seconds - expected) <= 1);
      // After more than a second the seconds field must differ.
      Thread.sleep(1100);
      assertNotEquals(first, shows());
      assertTrue(screen().kittyX >= 0);
   }

   @Test public void calendarShowsThisMonthWithTodayMarked() throws Exception {
      open(1);
      Calendar now = Calendar.getInstance();
      String s = shows();
      // The wallpaper fill between the title and the letters shows wallpaper 0, white.
      assertTrue(s.contains("|" + GameCanvas.monthNames[now.get(Calendar.MONTH)] + " " + now.get(Calendar.YEAR) + "|fill ffffff|S|M|T|W|T|F|S|"));
      // Every month has a 1st and a 28th.
      assertTrue(s.contains("|1|") && s.contains("|28|"));
      assertTrue(s.contains("|" + now.get(Calendar.DAY_OF_MONTH) + "|[]|"));
      // Exactly one frame, today's; the split count minus one counts the "[]" marks.
      assertEquals(1, s.split("\\[\\]").length - 1);
   }

   /**
    * Other characters go as their own codes, so '#' is KEY_POUND and digits are KEY_NUM0 to
    * KEY_NUM9; clicks is counted because each key clicks.
    */
   String calc(String typed) throws Exception { // digits, # point, + - x / = as UP DOWN LEFT RIGHT SELECT, c the right soft key
      clicks += typed.length();
      GameCanvas c = keys();
      for (char k : typed.toCharArray())
         c.keyPressed("+-x/=c".indexOf(k) < 0 ? k : new int[]{UP, DOWN, JOY_LEFT, JOY_RIGHT, SELECT, SOFT_RIGHT}["+-x/=c".indexOf(k)]);
      return c.display();
   }

   @Test public void calculatorRules() throws Exception {
      open(2);
      // 12.5 - 2.5, kept with one decimal.
      assertEquals("10.0", calc("12#5-2#5="));
      assertTrue(shows().contains("|10.0|"));
      // "c" clears first; left to right gives (2 + 3) x 4 = 20, not 14.
      assertEquals("20", calc("c2+3x4=")); // left to right
      assertEquals("-3", calc("2-5="));
      assertEquals("1.5", calc("1##5")); // one decimal point
      // "=" makes 1.5 the total, then 1.5 / 3 = 0.5.
      assertEquals("0.5", calc("=/3="));
      // 7 becomes the total, then division by zero.
      assertEquals("NaN", calc("7/0="));
      assertEquals("0", calc("c"));
      ScaledDecimal big = new ScaledDecimal(999999999999L);
      // Twelve nines fill the entry; the 24-digit product is too wide and is cut to its leading
      // digits.
      String cut = calc("999999999999x999999999999="), full = big.multiply(new ScaledDecimal(999999999999L)).toString();
      assertEquals("999999999999", big.toString()); // the operand stays whole
      assertTrue(full.startsWith(cut) && cut.length() < full.length());
      assertTrue(GameMidlet.defaultFont.stringWidth(cut) <= keys().getWidth() - 24);
      // One click per typed character, "c" included; the split count minus one counts the 131-byte
      // plays.
      assertEquals(clicks, out.toString().split("Sound: play 131 bytes").length - 1); // a click a key
   }

   @Test public void idCardShowsLevelAndTipsReached() throws Exception {
      open(3);
      String s = shows();
      // Level 0 shows levelNames[0] and only tip 1.
      assertTrue(s.contains("|Beginner|Experience: 0|1. Explore and enjoy|"));
      assertFalse(s.contains("2. Congratulations!"));
      midlet.setExperience(23);
      midlet.setLevel(2);
      // Twelve DOWNs stop at tipLines() - 1, the last line reached.
      keys(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN);
      s = shows();
      // Level 2 shows levelNames[2].
      assertTrue(s.contains("|Silver|Experience: 23|You have been|"));
      assertTrue(s.contains("|3. In the clock mode,|"));
      // Tip 4 belongs to level 3, beyond level 2.
      assertFalse(s.contains("4. In the calendar"));
      keys(UP);
      assertTrue(shows().contains("|Experience: 23|2. Congratulations!|"));
   }

   @Test public void usePromotesAndNeglectDemotes() throws Exception {
      midlet.setExperience(9);
      midlet.setLastUsed(daysAgo(3));
      open(0);
      // 9 + 1 = 10 gives level 1.
      assertEquals(10, midlet.getExperience());
      assertEquals(1, midlet.getLevel());
      assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), midlet.getLastUsed().get(Calendar.DAY_OF_MONTH));
      midlet.setExperience(79);
      keys(SOFT_LEFT);
      choose(2); // Calendar
      // 79 + 1 = 80 gives 8, capped to 7.
      assertEquals(7, midlet.getLevel());
      midlet.setExperience(95);
      keys(SOFT_LEFT);
      choose(3); // Calculator
      assertEquals(7, midlet.getLevel()); // at most 7
      // 95 + 1 = 96; the level stays 7.
      assertEquals(96, midlet.getExperience());
      // entering the title: demoted after more than a week unused, not before, and not below 0
      int[][] cases = {{3, 6, 3, 35}, {3, 8, 2, 20}, {0, 30, 0, 0}};
      for (int i = 0; i < cases.length; i++) {
         midlet.setLevel(cases[i][0]);
         midlet.setExperience(35);
         midlet.setLastUsed(daysAgo(cases[i][1]));
         keys(SOFT_LEFT);
         midlet.commandAction(GameMidlet.quitCommand, current());
         waitFor(GameCanvas.class);
         assertEquals(cases[i][2], midlet.getLevel());
         assertEquals(cases[i][3], midlet.getExperience());
         keys(SOFT_LEFT);
         // Opens the clock so the next round can quit to the title again; its experience is
         // overwritten next round.
         choose(0);
      }
   }

   @Test public void hiddenKeysWorkFromTheirLevel() throws Exception {
      open(0); // clock: Kitty moves from level 2
      midlet.setLevel(1);
      int x = screen().kittyX;
      // 52 is '4', to the left, but level 1 is below 2, so Kitty stays.
      keys(STAR, 52);
      assertEquals(x, screen().kittyX);
      midlet.setLevel(2);
      keys(STAR, 52);
      // At level 2 Kitty moves 8 pixels left.
      assertEquals(x - 8, screen().kittyX);
      keys(STAR, 49); // next tune from level 4
      // '1' at level 2 plays no new tune; at level 4 it plays effect 1.
      assertFalse(out.toString().contains("Sound: play 121 bytes"));
      midlet.setLevel(4);
      keys(STAR, 49);
      assertTrue(out.toString().contains("Sound: play 121 bytes"));
      keys(SOFT_LEFT);
      choose(2); // calendar: wallpaper and background from level 3, Kitty from level 5
      midlet.setLevel(3);
      Screen before = screen();
      // At level 3, "*1" moves the wallpaper 0 to 1 and "*7" the background 7 to 0, while "*6"
      // needs level 5.
      keys(STAR, 49, STAR, 55, STAR, 54);
      assertEquals(1, midlet.getWallpaper());
      String s = before.text.toString();
      // The background fill ffc0cb (index 7) becomes ffffff (index 0), and the wallpaper fill
      // ffffff becomes ffe4b5 (index 1).
      assertEquals(s.replace("fill ffffff", "fill ffe4b5").replace("fill ffc0cb", "fill ffffff"), shows());
      assertEquals(before.kittyX, screen().kittyX);
      keys(SOFT_LEFT);
      choose(3); // calculator: Kitty dances from level 6; the key after * is used up
      // Below level 6, "*" consumes the 5, so nothing is typed and no Kitty is drawn.
      keys(STAR, 53);
      assertEquals("0", keys().display());
      assertEquals(-1, screen().kittyX);
      midlet.setLevel(6);
      // At level 6, "*5" puts Kitty on cell 4 with effect 53 % 6 + 1 = 6, then 9 is typed
      // normally.
      keys(STAR, 53, 57);
      assertEquals("9", keys().display());
      assertTrue(screen().kittyX > 0);
      assertTrue(out.toString().contains("Sound: play 105 bytes"));
      midlet.setLevel(7);
      keys(SOFT_LEFT);
      midlet.commandAction(GameMidlet.quitCommand, current());
      waitFor(GameCanvas.class); // title from level 7
      keys(STAR, 49, STAR, 54);
      // On the new title canvas at level 7, "*1" sets background 0 and "*6" moves the centred
      // Kitty 8 pixels right.
      assertEquals(x + 8, screen().kittyX);
      assertTrue(shows().startsWith("|fill ffffff|"));
   }

   @Test public void settingsCycleAndReachTheSound() throws Exception {
      SoundPlayer player = new SoundPlayer();
      assertTrue(player.isIdle()); // no sound yet
      player.resume();
      player.playClick();
      assertFalse(player.isIdle());
      keys(SOFT_LEFT);
      choose(4);
      List settings = (List) current();
      // Defaults: sound medium, vibration on.
      assertEquals("Sound medium", settings.getString(0));
      assertEquals("Vibration on", settings.getString(1));
      // The sound item cycles medium, high, off; the vibration item toggles.
      choose(0);
      assertEquals("Sound high", settings.getString(0));
      choose(0);
      assertEquals("Sound off", settings.getString(0));
      choose(1);
      assertEquals("Vibration off", settings.getString(1));
      choose(1);
      assertEquals("Vibration on", settings.getString(1));
      midlet.commandAction(GameMidlet.backCommand, settings);
      out.reset();
      midlet.setExperience(9);
      choose(0); // clock, promoted, sound off
      Thread.sleep(300);
      // Sound off prints nothing, though experience 10 raises the level.
      assertEquals("", out.toString());
      keys(SOFT_LEFT);
      choose(5);
      choose(0); // sound low
      midlet.commandAction(GameMidlet.backCommand, current());
      choose(0); // Continue: the clock applies it
      Thread.sleep(300);
      // Low gives gain 1 x 85 = 85.
      assertTrue(out.toString().contains("Sound: play 128 bytes, gain 85"));
      out.reset();
      midlet.setExperience(19);
      keys(SOFT_LEFT);
      choose(1); // new clock: promoted with vibration on
      Thread.sleep(300);
      // The promotion from 19 to 20 with vibration on yields two plays at gain 85.
      assertTrue(out.toString().startsWith("Sound: play 128 bytes, gain 85\nSound: play 128 bytes, gain 85\n"));
   }

   @Test public void exitSavesAndNextStartRestores() throws Exception {
      keys(SOFT_LEFT);
      choose(4);
      choose(0);
      choose(1); // sound high, vibration off
      midlet.setLevel(3);
      midlet.setExperience(31);
      midlet.setWallpaper(4);
      midlet.commandAction(GameMidlet.backCommand, current());
      // Exit is item 7 of the title menu.
      choose(7); // Exit
      assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
      // Clearing the value here proves that the restart reads it back from the store.
      midlet.setLevel(0); // forget, then start again on the same store
      ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
      midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
      assertEquals(3, midlet.getSoundLevel());
      assertFalse(midlet.isVibrationOn());
      assertEquals(3, midlet.getLevel());
      assertEquals(31, midlet.getExperience());
      assertEquals(4, midlet.getWallpaper());
      waitFor(GameCanvas.class);
      Thread.sleep(300);
      // High sound is restored, giving gain 3 x 85 = 255.
      assertTrue(out.toString().contains("Sound: play 128 bytes, gain 255"));
   }
}
