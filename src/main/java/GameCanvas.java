/*
 * Draws a full-screen canvas with five screens chosen by mode: title, clock, calendar, a
 * four-function calculator and an ID card of level and tips. Key presses change the state and
 * repaint, and a thread started by startThread adds one to tick and repaints every 200 ms, so the
 * clock and the dancing Kitty move. setMode turns use and neglect into experience and a level held
 * by the midlet. Hidden functions are "*" followed by one key, each unlocked from a given level.
 * stop ends the thread and silences sound, and resume reapplies the sound level and starts a new
 * thread.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Calendar;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {
   /**
    * Indexed by midlet.getLevel(); setMode caps the level at 7, which keeps the index within these
    * eight names.
    */
   public static final String levelNames[] = {"Beginner","Normal","Silver","Golden","Platinum","Diamond","Super Diamond","Forever Kitty"};
   public static final String monthNames[] = {"January","February","March","April","May","June","July","August","September","October","November","December"};
   /**
    * February has 28 here; paint uses 29 in leap years.
    */
   private static final int monthDays[] = {31,28,31,30,31,30,31,31,30,31,30,31};
   /**
    * A key's index here is its cell in the 3 by 4 grid paint draws, row i / 3 and column i % 3, so
    * '5' at index 4 is the middle of the second row.
    */
   private static final String keypad = "123456789*0#"; // on-screen calculator keys
   /**
    * background and the midlet's wallpaper index this table; both advance modulo its length, so
    * they stay 0 to 7.
    */
   private static final int colours[] = {0xFFFFFF,0xFFE4B5,0xE0FFFF,0xE6E6FA,0xF0FFF0,0xFFFACD,0xD8BFD8,0xFFC0CB}; // wallpapers and backgrounds
   /**
    * 604,800,000 ms, compared with the difference of two epoch times in setMode.
    */
   private static final long week = 7L*24*60*60*1000;

   private final GameMidlet midlet;
   private final SoundPlayer soundPlayer = new SoundPlayer();
   private int width, height;
   private Image kitty = null;
   /**
    * Left edge of Kitty; hiddenKey clamps it to 0 through width minus the image width.
    */
   private int kittyX;
   private int kittyKey = -1; // keypad key Kitty dances on, -1: none

   /**
    * run loops only while this field names its own thread, so clearing or replacing it ends the
    * old loop after its current sleep.
    */
   private Thread thread = null;
   /**
    * paint uses its parity to bob the dancing Kitty by 4 pixels every 200 ms.
    */
   private int tick = 0;
   private int mode = 0; // 0 title, 1 clock, 2 calendar, 3 calculator, 4 ID card
   private int background = 7; // background colour no.
   private int tune = 0; // 0 music, 1-6 effects
   private boolean hidden = false; // key * pressed, next key is a hidden function
   private int scroll = 0; // first tip line on the ID card

   private ScaledDecimal total = new ScaledDecimal();
   private int op = 0; // pending operation: 0 none, 1 +, 2 -, 3 x, 4 /
   private String entry = ""; // number being typed

public GameCanvas(GameMidlet midlet) {
   super();
   this.midlet = midlet;
   width = getWidth();
   height = getHeight();
   try {
      kitty = Image.createImage("/k.png");
   } catch (IOException e) {
   }
   // Centres Kitty; for example a width of 128 and an image width of 40 give (128 - 40) / 2 = 44.
   kittyX = (width - kitty.getWidth()) / 2;
   applySound();
}

/**
 * Modes 4 and 0 within a week of last use change no progress.
 */
public final void setMode(int m) {
   mode = m;
   Calendar now = Calendar.getInstance();
   if (m >= 1 && m <= 3) { // using an application earns experience
      // Read before the update so the comparison below detects a promotion.
      int level = midlet.getLevel();
      midlet.setExperience(midlet.getExperience() + 1);
      midlet.setLastUsed(now);
      // The level is recomputed from experience; for example experience 79 becomes 80, and 80 / 10
      // = 8 is capped to 7.
      midlet.setLevel(Math.min(midlet.getExperience() / 10, 7));
      if (midlet.getLevel() > level && midlet.isVibrationOn()) soundPlayer.playVibra();
   }else
   if (m == 0 && now.getTime().getTime() - midlet.getLastUsed().getTime().getTime() > week) { // neglected: demoted
      midlet.setLevel(Math.max(midlet.getLevel() - 1, 0));
      // Experience goes to the start of the new level, so level 3 becomes level 2 with 20, and
      // level 0 stays 0 with 0.
      midlet.setExperience(midlet.getLevel() * 10);
      midlet.setLastUsed(now);
   }
}

private void applySound() { // sound level 0 off, 1 low, 2 medium, 3 high
   int level = midlet.getSoundLevel();
   if (level == 0) soundPlayer.disable();
   else {
      soundPlayer.enable();
      // Levels 1, 2 and 3 give gains 85, 170 and 255.
      soundPlayer.setGain(level * 85);
   }
   soundPlayer.resume();
}

final void startThread() {
   thread = new Thread(this);
   thread.start();
}

public final void run() {
   Thread t = Thread.currentThread();
   // Music starts once per thread start, and only on the title and clock.
   if (mode <= 1) playTune(); // background music on title and clock
   while (thread == t) {
      tick++;
      repaint();
      try {
         Thread.sleep(200L);
      } catch (Exception e) {
      }
   }
}

public final void stop() {
   thread = null;
   soundPlayer.stopAll();
}

public final void resume() {
   applySound();
   startThread();
}

public final void destroy(boolean unconditional) {
   stop();
}

private void playTune() {
   if (tune == 0) soundPlayer.playMusic();
   else soundPlayer.playEffect(tune);
}

protected final void keyPressed(int keyCode) {
   // Every key in the calculator clicks, including soft keys and "*".
   if (mode == 3) soundPlayer.playClick();
   // "*" followed by "*" reaches hiddenKey, which has no branch for it, so the pair does nothing.
   if (hidden) { // key * then this key, used up either way
      hidden = false;
      hiddenKey(keyCode);
   }else if (keyCode == KEY_STAR) hidden = true;
   else if (keyCode == -6) { // left soft key
      if (mode == 0) midlet.showMainMenu();
      else {
         // Stopping first lets Continue resume this same canvas through resume.
         stop();
         midlet.showMenuWithContinue();
      }
   }else if (keyCode == -7) { // right soft key
      if (mode == 0) midlet.exitApp();
      else if (mode == 3) { // clear
         total = new ScaledDecimal();
         op = 0;
         entry = "";
      }
   }else if (mode == 3) calculatorKey(keyCode);
   else if (keyCode < KEY_NUM0 || keyCode > KEY_NUM9) { // digits only serve hidden functions here
      int action = getGameAction(keyCode);
      if (mode == 0 && action == FIRE) midlet.showMainMenu();
      else if (mode == 4 && action == UP && scroll > 0) scroll--;
      else if (mode == 4 && action == DOWN && scroll < tipLines() - 1) scroll++;
   }
   repaint();
}

/**
 * Levels needed: clock Kitty 2, clock tune 4, calendar wallpaper and background 3, calendar Kitty
 * 5, calculator dance 6, title Kitty and background 7.
 */
private void hiddenKey(int keyCode) { // each works from the level whose tip tells it
   int level = midlet.getLevel();
   if (mode == 3) {
      if (level >= 6 && keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) { // Kitty dances onto the key
         // KEY_NUM0 is '0' at index 10; the effect keyCode % 6 + 1 lies in 1 to 6, for example '9'
         // (57) gives 57 % 6 + 1 = 4.
         kittyKey = keypad.indexOf(keyCode);
         soundPlayer.playEffect(keyCode % 6 + 1);
      }
   }else if (keyCode == KEY_NUM4 || keyCode == KEY_NUM6) { // move Kitty
      if ((mode == 1 && level >= 2) || (mode == 2 && level >= 5) || (mode == 0 && level >= 7))
         kittyX = Math.max(0, Math.min(width - kitty.getWidth(), kittyX + (keyCode == KEY_NUM4 ? -8 : 8)));
   }else if (keyCode == KEY_NUM1 && mode == 1 && level >= 4) { // next background tune
      // Cycles 0 to 6, so after effect 6 the music returns; stopAll then resume lets the new tune
      // replace the old one.
      tune = (tune + 1) % 7;
      soundPlayer.stopAll();
      soundPlayer.resume();
      playTune();
   }else if (keyCode == KEY_NUM1 && mode == 2 && level >= 3) { // next wallpaper
      // The wallpaper lives in the midlet, while background belongs to this canvas only.
      midlet.setWallpaper((midlet.getWallpaper() + 1) % colours.length);
   }else if ((keyCode == KEY_NUM7 && mode == 2 && level >= 3) || (keyCode == KEY_NUM1 && mode == 0 && level >= 7)) {
      background = (background + 1) % colours.length; // next background colour
   }
}

private void calculatorKey(int keyCode) {
   if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
      // Casting the key code appends its digit; the 12-character limit counts the decimal point.
      if (entry.length() < 12) entry += (char) keyCode; // the display holds 12 characters
   }else if (keyCode == KEY_POUND) {
      // A second point is ignored, and an empty entry becomes "0." so the integer part is never
      // empty.
      if (entry.indexOf('.') < 0) entry += entry.length() == 0 ? "0." : ".";
   }else{
      int action = getGameAction(keyCode);
      // FIRE is "=", which leaves no pending operation; UP, DOWN, LEFT and RIGHT are +, -, x and
      // /.
      if (action == FIRE) calculate(0);
      else if (action == UP) calculate(1);
      else if (action == DOWN) calculate(2);
      else if (action == LEFT) calculate(3);
      else if (action == RIGHT) calculate(4);
   }
}

/**
 * There is no precedence: 2+3x4= gives 2, then 5, then 20. With an empty entry only op changes, so
 * a second operator replaces the first.
 */
private void calculate(int next) { // left to right: apply the pending operation, keep the next one
   if (entry.length() > 0) {
      int point = entry.indexOf('.');
      ScaledDecimal n = point < 0 ? new ScaledDecimal(Long.parseLong(entry)) :
         new ScaledDecimal(Long.parseLong(entry.substring(0, point) + entry.substring(point + 1)), point + 1 - entry.length());
      if (op == 1) total = total.add(n);
      else if (op == 2) total = total.subtract(n);
      else if (op == 3) total = total.multiply(n);
      else if (op == 4) total = total.divide(n);
      else total = n;
      entry = "";
   }
   op = next;
}

final String display() { // calculator display, cut to its width
   String s = entry.length() > 0 ? entry : total.toString();
   while (GameMidlet.defaultFont.stringWidth(s) > width - 24) s = s.substring(0, s.length() - 1);
   return s;
}

private int tipLines() { // helpLines of the tips for every level reached: tip n+1 belongs to level n
   int i, tip = 0;
   for (i = 0; i < GameMidlet.helpLines.length && tip <= midlet.getLevel(); i++)
      if (GameMidlet.helpLines[i].length() == 0) tip++;
   return i;
}

private static String twoDigits(int n) {
   // For example 7 gives "07".
   return n < 10 ? "0" + n : String.valueOf(n);
}

public final void paint(Graphics g) {
   int i, x, y;
   // Height of the calendar rows and tip lines.
   int fh = GameMidlet.smallFont.getHeight();
   Calendar now = Calendar.getInstance();
   g.setColor(colours[background]);
   g.fillRect(0, 0, width, height);
   g.setColor(0);
   g.setFont(GameMidlet.defaultFont);
   if (mode == 0) { // title
      g.drawString("Hello Kitty", width / 2, 30, Graphics.TOP | Graphics.HCENTER);
      g.drawString("Fun Utility", width / 2, 50, Graphics.TOP | Graphics.HCENTER);
   }else if (mode == 1) { // clock
      g.drawString(twoDigits(now.get(Calendar.HOUR_OF_DAY)) + ":" + twoDigits(now.get(Calendar.MINUTE)) + ":" + twoDigits(now.get(Calendar.SECOND)),
                   width / 2, 30, Graphics.TOP | Graphics.HCENTER);
      g.setFont(GameMidlet.smallFont);
      g.drawString(now.get(Calendar.DAY_OF_MONTH) + " " + monthNames[now.get(Calendar.MONTH)] + " " + now.get(Calendar.YEAR),
                   width / 2, 55, Graphics.TOP | Graphics.HCENTER);
   }else if (mode == 2) { // calendar
      int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH), today = now.get(Calendar.DAY_OF_MONTH);
      int days = monthDays[month];
      // Gregorian rule: 2024 and 2000 give 29, and 1900 gives 28.
      if (month == 1 && ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)) days = 29;
      // This changes the local calendar only after today has been read from it.
      now.set(Calendar.DAY_OF_MONTH, 1);
      // DAY_OF_WEEK runs from 1 for Sunday to 7, so first lies in 0 to 6.
      int first = now.get(Calendar.DAY_OF_WEEK) - 1; // column of the 1st, Sunday first
      int cw = width / 7, ch = fh + 2;
      g.drawString(monthNames[month] + " " + year, width / 2, 2, Graphics.TOP | Graphics.HCENTER);
      g.setColor(colours[midlet.getWallpaper()]);
      g.fillRect(0, 22, width, ch * 7);
      g.setColor(0);
      g.setFont(GameMidlet.smallFont);
      for (i = 0; i < 7; i++)
         g.drawString("SMTWTFS".substring(i, i + 1), cw * i + cw / 2, 22, Graphics.TOP | Graphics.HCENTER);
      for (i = 1; i <= days; i++) {
         // With the 1st on a Wednesday (first = 3), day 5 is cell 7: column 0 of week row 2, while
         // row 0 holds the letters.
         x = cw * ((first + i - 1) % 7);
         y = 22 + ch * (1 + (first + i - 1) / 7);
         g.drawString(String.valueOf(i), x + cw / 2, y + 1, Graphics.TOP | Graphics.HCENTER);
         if (i == today) g.drawRect(x + 1, y, cw - 2, ch - 1); // today
      }
   }else if (mode == 3) { // calculator
      // Three columns and four rows; the 80 pixels hold the display box above y 40 and the
      // soft-key labels below.
      int cw = (width - 16) / 3, ch = (height - 80) / 4;
      g.setColor(0xFFFFFF);
      g.fillRect(8, 8, width - 16, 24);
      g.setColor(0);
      g.drawRect(8, 8, width - 16, 24);
      g.drawString(display(), width - 12, 12, Graphics.TOP | Graphics.RIGHT);
      for (i = 0; i < 12; i++) {
         x = 8 + cw * (i % 3);
         y = 40 + ch * (i / 3);
         g.drawRect(x + 2, y + 2, cw - 4, ch - 4);
         g.drawString(keypad.substring(i, i + 1), x + cw / 2, y + ch / 2 - 8, Graphics.TOP | Graphics.HCENTER);
         if (i == kittyKey) // Kitty dances here
            g.drawImage(kitty, x + cw / 2, y + ch / 2 - 4 * (tick % 2), Graphics.VCENTER | Graphics.HCENTER);
      }
   }else{ // ID card
      g.drawString(levelNames[midlet.getLevel()], width / 2, 2, Graphics.TOP | Graphics.HCENTER);
      g.setFont(GameMidlet.smallFont);
      g.drawString("Experience: " + midlet.getExperience(), width / 2, 20, Graphics.TOP | Graphics.HCENTER);
      int lines = tipLines();
      // Tips start at scroll and stop at tipLines() or two font heights above the bottom, clear of
      // the labels.
      for (i = scroll, y = 40; i < lines && y < height - 2 * fh; i++, y += fh)
         g.drawString(GameMidlet.helpLines[i], 4, y, Graphics.TOP | Graphics.LEFT);
   }
   // The calculator draws Kitty inside its keypad instead.
   if (mode <= 2) g.drawImage(kitty, kittyX, height - kitty.getHeight() - 30, Graphics.TOP | Graphics.LEFT);
   g.setFont(GameMidlet.smallFont);
   g.drawString("Menu", 2, height - 2, Graphics.BOTTOM | Graphics.LEFT);
   if (mode == 0) g.drawString("Exit", width - 2, height - 2, Graphics.BOTTOM | Graphics.RIGHT);
   if (mode == 3) g.drawString("Clear", width - 2, height - 2, Graphics.BOTTOM | Graphics.RIGHT);
}

}
