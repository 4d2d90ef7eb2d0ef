/*
 * Drives the application's screens and keeps its persistent settings and progress. The constructor
 * shows a splash canvas and fills a twelve-field string array from a record store. One canvas
 * class is reused in numbered modes for the title, clock, calendar, calculator and ID card
 * screens, while lcdui lists and forms serve the menu, settings, instructions and about screens.
 * commandAction routes each list or form command by comparing the source screen with the screen
 * fields. The typed getters and setters convert values to and from fixed-width text, so readStore
 * can slice the saved record at fixed offsets, and destroyApp writes the array back.
 */
import java.util.Calendar;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class GameMidlet extends MIDlet implements CommandListener {
   /**
    * Public static system fonts at small and medium size, created once when the class loads.
    */
   public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   public static final Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

   /**
    * backCommand and quitCommand are both BACK-type commands, so commandAction tells them apart by
    * object identity, not by type.
    */
   public static final Command backCommand = new Command("Back", Command.BACK, 1);
   public static final Command quitCommand = new Command("Quit", Command.BACK, 1);
   public static final Command changeCommand = new Command("Change", Command.OK, 1);

   /**
    * Menu labels in display order. commandAction maps the selected index straight to an action, so
    * reordering this array needs matching changes in its switch statements.
    */
   public static final String menuItems[] = {"Clock","Calendar","Calculator","ID card","Settings","Instructions","About","Exit"};
   /**
    * Same labels with Continue in front, so every shared entry sits one index higher than in
    * menuItems.
    */
   public static final String menuItemsWithContinue[] = {"Continue","Clock","Calendar","Calculator","ID card","Settings","Instructions","About","Exit"};
   /**
    * Picks which label set mainList holds and which switch commandAction uses: 0 for menuItems, 1
    * for menuItemsWithContinue.
    */
   private int mode = 0; // menu mode
   /**
    * Help text pre-split into short display lines, with an empty string ending each numbered tip.
    */
   public static final String[] helpLines =
  {"1. Explore and enjoy",
   "Hello Kitty Fun Utility.",
   "Select from Clock,",
   "Calendar or Calculator.",
   "These applications are",
   "never the same with",
   "Hello Kitty! You'll find",
   "yourself immersed in",
   "the world of Hello",
   "Kitty!",
   "",

   "2. Congratulations!",
   "You have been",
   "promoted to Normal",
   "level. Spend more time",
   "with Hello Kitty, and",
   "you'll discover more",
   "hidden functions.",
   "",

   "3. In the clock mode,",
   "you can control Hello",
   "Kitty's movements",
   "by pressing key * and",
   "then key 4 (or 6) to",
   "move left (or right).",
   "",

   "4. In the calendar",
   "mode, you can change",
   "the wallpaper by",
   "pressing key * and",
   "then key 1. You can",
   "also change the",
   "background colour by",
   "pressing key * and",
   "then key 7.",
   "",

   "5. In the clock mode,",
   "you can change the",
   "background music by",
   "pressing key * and",
   "then key 1.",
   "",

   "6. In the calendar",
   "mode, you can control",
   "Hello Kitty's",
   "movements by",
   "pressing key * and",
   "then key 4 (or 6).",
   "",

   "7. In the calculator",
   "mode, you can make",
   "Hello Kitty dance",
   "around the different",
   "number keys by",
   "pressing key * and",
   "then the number keys.",
   "",

   "8. In the title page,",
   "you can change the",
   "background colour by",
   "pressing key * and",
   "then key 1. You can",
   "also control Hello",
   "Kitty's movements",
   "by pressing key *",
   "and then key 4 (or 6).",
   ""};

   /**
    * Persistent fields held as text: mode, wallpaper, score, level, coins, experience, character
    * state, alarm time, dance step, last used time, sound level and vibration. It is static, so it
    * survives screen changes, and readStore and writeStore depend on each entry keeping its fixed
    * width.
    */
   private static String data[] = new String[12];

   private SplashCanvas splashCanvas;
   private GameCanvas gameCanvas;
   private Display display;

   private List mainList, settingsList;
   private Form aboutForm, instructionsForm;

/**
 * Puts the splash canvas on screen and starts its thread, then fills data from the record store,
 * or from defaults, before the constructor returns.
 */
public GameMidlet() {
   display = Display.getDisplay(this);
   splashCanvas = new SplashCanvas(this);
   display.setCurrent(splashCanvas);
   splashCanvas.startThread();
   loadData();
}

public final void startApp() {
}

public final void pauseApp() {
}

/**
 * The canvas is shut down first, then the data array is saved so progress and settings outlast the
 * exit; exitApp and closeMidlet both end here.
 */
public final void destroyApp(boolean unconditional) {
   if (gameCanvas != null) {
      gameCanvas.destroy(unconditional);
   }
   writeStore("nokia.hk");
}

/**
 * Moves from the splash to the title screen (canvas mode 0). The splash image is released first,
 * and the splash reference is cleared at the end.
 */
public final void startGame() {
   splashCanvas.releaseImage();
   gameCanvas = new GameCanvas(this);
   gameCanvas.setMode(0); // title mode
   gameCanvas.startThread();
   display.setCurrent(gameCanvas);
   splashCanvas = null;
}

/**
 * Stops the running canvas and shows the menu. The list is only built when none exists, so an
 * existing list keeps its current mode and labels.
 */
public final void showMainMenu() { // view main menu
   gameCanvas.stop();
   if (mainList == null) {
      mainList = new List("Fun Utility",Choice.IMPLICIT);
      mode = 0;
      fillMainList(mode);
      mainList.addCommand(quitCommand);
      mainList.setCommandListener(this);
   }
   display.setCurrent(mainList);
   gameCanvas = null;
}

public final void exitApp() { // exit midlet
   destroyApp(true);
   notifyDestroyed();
}

/**
 * Resumes the canvas held in gameCanvas and shows it again. The menu list is dropped, so the next
 * menu request builds a new one.
 */
public final void returnToGame() { // return to continue screen
   gameCanvas.resume();
   display.setCurrent(gameCanvas);
   mainList = null;
}

/**
 * Each open method creates a fresh canvas in its own mode (clock 1, calendar 2, calculator 3, ID
 * card 4), starts its thread, shows it and drops the menu list.
 */
public final void openClock() { // open clock screen
   gameCanvas = new GameCanvas(this);
   gameCanvas.setMode(1); // clock mode
   gameCanvas.startThread();
   display.setCurrent(gameCanvas);
   mainList = null;
}

public final void openCalendar() { // open calendar screen
   gameCanvas = new GameCanvas(this);
   gameCanvas.setMode(2); // calendar mode
   gameCanvas.startThread();
   display.setCurrent(gameCanvas);
   mainList = null;
}

public final void openCalculator() { // open calculator screen
   gameCanvas = new GameCanvas(this);
   gameCanvas.setMode(3); // calculator mode
   gameCanvas.startThread();
   display.setCurrent(gameCanvas);
   mainList = null;
}

public final void openIdCard() { // open ID card screen
   gameCanvas = new GameCanvas(this);
   gameCanvas.setMode(4); // ID card mode
   gameCanvas.startThread();
   display.setCurrent(gameCanvas);
   mainList = null;
}

/**
 * A new settings list is built on every visit, so its labels reflect the current data. Item 0 is
 * sound and item 1 is vibration, the indices commandAction switches on.
 */
public final void showSettings() { // view settings screen
   settingsList = new List("Settings", Choice.IMPLICIT);
   fillSoundItem();
   settingsList.addCommand(changeCommand);
   settingsList.addCommand(backCommand);
   settingsList.setCommandListener(this);
   display.setCurrent(settingsList);
}

/**
 * A new form is built on every visit and released again by backFromInstructions.
 */
public final void showInstructions() { // view instructions information
   instructionsForm = new Form("Instructions");
   instructionsForm.append("Hello Kitty Fun Utility is your mobile companion! Have fun by immersing yourself in the world of Hello Kitty!\n\n"+
                           "It provides useful applications like:\n1) Clock,\n2) Calendar, and\n3) Calculator.\n\n"+
                           "As an owner of the Hello Kitty Fun Utility, you will not only be able to use the applications, you will also be able to interact with Hello Kitty in new and novel ways!\n\n"+
                           "There are a total of eight levels in this Utility and they are Beginner, Normal, Silver, Golden, Platinum, Diamond, Super Diamond and Forever Kitty. "+
                           "Use all the applications regularly to be promoted to the next level. Every new level will reveal exciting hidden features - you can even get Hello Kitty to dance around in your mobile!\n\n"+
                           "By clicking on your 'ID card', you can check your level and get tips on the hidden functions. Be careful though, if you neglect Hello Kitty by not using the applications, you can be demoted!");
   instructionsForm.addCommand(backCommand);
   instructionsForm.setCommandListener(this);
   display.setCurrent(instructionsForm);
}

public final void showAbout() { // view about information
   aboutForm = new Form("About");
   aboutForm.append("Hello Kitty\nFun Utility\nVersion 2.0.0\n\n(C) 2003 ACME");
   aboutForm.addCommand(backCommand);
   aboutForm.setCommandListener(this);
   display.setCurrent(aboutForm);
}

public final void closeMidlet() { // close midlet
   destroyApp(true);
   notifyDestroyed();
}

/**
 * Reached through the Quit command on the menu: opens a new canvas in title mode instead of ending
 * the application.
 */
public final void resumeGame() { // continue game
   gameCanvas = new GameCanvas(this);
   gameCanvas.setMode(0); // title mode
   gameCanvas.startThread();
   display.setCurrent(gameCanvas);
   mainList = null;
}

/**
 * Replaces any existing menu with a new list in mode 1, whose first entry is Continue.
 */
public final void showExtendedMenu() { // view extended main menu
   mainList = new List("Fun Utility",Choice.IMPLICIT);
   mode = 1;
   fillMainList(1);
   mainList.addCommand(quitCommand);
   mainList.setCommandListener(this);
   display.setCurrent(mainList);
}

/**
 * Builds the same mode 1 list as showExtendedMenu.
 */
public final void showMenuWithContinue() { // view main menu with continue option
   mainList = new List("Fun Utility",Choice.IMPLICIT);
   mode = 1;
   fillMainList(1);
   mainList.addCommand(quitCommand);
   mainList.setCommandListener(this);
   display.setCurrent(mainList);
}

/**
 * The back methods return to whatever mainList holds and release the list or form they leave.
 */
public final void backFromSettings() { // return from settings screen
   display.setCurrent(mainList);
   settingsList = null;
}

public final void backFromInstructions() { // return from instructions screen
   display.setCurrent(mainList);
   instructionsForm = null;
}

public final void backFromAbout() { // return from about screen
   display.setCurrent(mainList);
   aboutForm = null;
}

/**
 * Dispatches first by source screen, then by command. A screen that matches no branch, such as a
 * canvas, is ignored here.
 */
public final void commandAction(Command c, Displayable s) {
   if (s == aboutForm) {
      if (c == backCommand) backFromAbout();
   }else if (s == instructionsForm) {
      if (c == backCommand) backFromInstructions();
   }else if (s == mainList) {
      // Quit opens a fresh title screen. Any other command, including the implicit selection, acts
      // on the highlighted item.
      if (c == quitCommand) resumeGame();
      else {
         int i = mainList.getSelectedIndex();
         // In mode 1, index 0 is Continue, so the shared actions shift up by one. For example,
         // Calendar is index 2 here but index 1 in the mode 0 switch below.
         if (mode == 1) { // extended main menu
            switch(i) {
               case 0: returnToGame();    break;
               case 1: openClock();       break;
               case 2: openCalendar();    break;
               case 3: openCalculator();  break;
               case 4: openIdCard();      break;
               case 5: showSettings();    break;
               case 6: showInstructions();break;
               case 7: showAbout();       break;
               case 8: closeMidlet();     break;
            }
         }else{ // normal main menu
            switch(i) {
               case 0: openClock();       break;
               case 1: openCalendar();    break;
               case 2: openCalculator();  break;
               case 3: openIdCard();      break;
               case 4: showSettings();    break;
               case 5: showInstructions();break;
               case 6: showAbout();       break;
               case 7: closeMidlet();     break;
            }
         }
      }
   }else if (s == settingsList) {
      if (c == backCommand) backFromSettings();
      else{
         // Selecting an item cycles its value. The item is deleted and reinserted with its new
         // label at the same index, then reselected so the highlight stays on it.
         switch (settingsList.getSelectedIndex()) {// refresh item
            // Sound cycles off, low, medium, high and back to off. For example, a stored level 2
            // makes the label "Sound high" and stores 3, so the label always names the level just
            // set.
            case 0: settingsList.delete(0);
                    if (getSoundLevel() == 0) {
                        settingsList.insert(0,"Sound low",null);
                        setSoundLevel(1);
                    }else
                    if (getSoundLevel() == 1) {
                        settingsList.insert(0,"Sound medium",null);
                        setSoundLevel(2);
                    }else
                    if (getSoundLevel() == 2) {
                        settingsList.insert(0,"Sound high",null);
                        setSoundLevel(3);
                    }else
                    if (getSoundLevel() == 3) {
                        settingsList.insert(0,"Sound off",null);
                        setSoundLevel(0);
                    }
                    settingsList.setSelectedIndex(0,true);break;
            // Vibration toggles the same way, and the label names the state just set.
            case 1: settingsList.delete(1);
                    if (isVibrationOn()) {
                        settingsList.insert(1,"Vibration off",null);
                        setVibration(false);
                    }else{
                        settingsList.insert(1,"Vibration on",null);
                        setVibration(true);
                    }
                    settingsList.setSelectedIndex(1,true);break;
         }
      }
   }
}

/**
 * Appends to whatever mainList already holds, so it belongs on a freshly created list. Any m other
 * than 1 yields the normal labels.
 */
public final void fillMainList(int m) {
   // fill main menu
   int i;
   if (m == 1) {
      for (i=0;i<menuItemsWithContinue.length;i++)
         mainList.append(menuItemsWithContinue[i],null);
   }else{
      for (i=0;i<menuItems.length;i++)
         mainList.append(menuItems[i],null);
   }
}

/**
 * Inserts the sound label at 0 and the vibration label at 1. The wording matches what
 * commandAction writes, so a rebuilt list looks the same as one just changed.
 */
public final void fillSoundItem() { // fill sound item
   if (getSoundLevel() == 0) {
      settingsList.insert(0,"Sound off",null);
   }else
   if (getSoundLevel() == 1) {
      settingsList.insert(0,"Sound low",null);
   }else
   if (getSoundLevel() == 2) {
      settingsList.insert(0,"Sound medium",null);
   }else
   if (getSoundLevel() == 3) {
      settingsList.insert(0,"Sound high",null);
   }
   if (isVibrationOn()) settingsList.insert(1,"Vibration on",null);
   else settingsList.insert(1,"Vibration off",null);
}

/**
 * readStore returns 0 only when the record was read. On a store error the store is removed, data
 * is reset to defaults and saved at once, so the next start finds a record.
 */
private void loadData() {
   if (readStore("nokia.hk") != 0) { // if error occurs
      deleteStore("nokia.hk"); // delete record store
      initData(); // initialize datas
      writeStore("nokia.hk"); // write data into store
   }
}

/**
 * Fills every data slot with a default of the width readStore expects; both time fields come from
 * the current clock.
 */
private void initData() {
   Calendar now = Calendar.getInstance();
   String str = "";

   data[0] = "5"; // mode
   data[1] = "0"; // wallpaper no.
   // score
   int i,a=65532,b;
   b = Integer.toString(a).length();
   for (i=b; i<8; i++) //   8 characters allocated
      str += "0";
   str += String.valueOf(a);
   data[2] = str;

   data[3] = "0"; // level
   str = "";

   a = 16504550; // coins
   b = Integer.toString(a).length();
   for (i=b;i<8;i++) //   8 characters allocated
      str += "0";
   str += String.valueOf(a);
   data[4] = str;

   str = "";
   a = 0; // experience
   b = Integer.toString(a).length();
   for (i=b;i<8;i++)
      str += "0";
   str += String.valueOf(a);
   data[5] = str;

   data[6] = "0";// 0:normal

   // Time text is yyyyMMddHHmmss, 14 characters. MONTH is shifted from 0-based to 1-based, and
   // each part below 10 gets a leading zero, so month 3 becomes 03.
   int y = now.get(Calendar.YEAR);
   int mon = now.get(Calendar.MONTH)+1;
   int d = now.get(Calendar.DATE);
   int h = now.get(Calendar.HOUR_OF_DAY);
   int m = now.get(Calendar.MINUTE);
   int s = now.get(Calendar.SECOND);
   String t = "";
   t += String.valueOf(y);

   if (mon < 10) t += "0"+String.valueOf(mon);
   else t += String.valueOf(mon);
   if (d < 10) t += "0"+String.valueOf(d);
   else t += String.valueOf(d);
   if (h < 10) t += "0"+String.valueOf(h);
   else t += String.valueOf(h);
   if (m < 10) t += "0"+String.valueOf(m);
   else t += String.valueOf(m);
   if (s < 10) t += "0"+String.valueOf(s);
   else t += String.valueOf(s);
   data[7] = t;// alarm time in text format
   str = "";

   a = 0; // dance step index
   b = Integer.toString(a).length();
   for (i=b;i<8;i++)
      str += "0";
   str += String.valueOf(a);
   data[8] = str;

   // Read again from the same Calendar instance, so the last used time starts equal to the alarm
   // time set above.
   y = now.get(Calendar.YEAR);
   mon = now.get(Calendar.MONTH)+1;
   d = now.get(Calendar.DATE);
   h = now.get(Calendar.HOUR_OF_DAY);
   m = now.get(Calendar.MINUTE);
   s = now.get(Calendar.SECOND);
   t = "";
   t += String.valueOf(y);

   if (mon < 10) t += "0"+String.valueOf(mon);
   else t += String.valueOf(mon);
   if (d < 10) t += "0"+String.valueOf(d);
   else t += String.valueOf(d);
   if (h < 10) t += "0"+String.valueOf(h);
   else t += String.valueOf(h);
   if (m < 10) t += "0"+String.valueOf(m);
   else t += String.valueOf(m);
   if (s < 10) t += "0"+String.valueOf(s);
   else t += String.valueOf(s);
   data[9] = t;// last used time

   // Both are single characters. readStore takes everything from offset 65 onward as vibration.
   data[10] = "2";// 0:off,1:low,2:medium,3:high
   data[11] = "1";// 0:off,1:on
}

/**
 * Every failure, including a missing store, is swallowed, so callers can delete unconditionally
 * before rewriting.
 */
private void deleteStore(String fileName) {
   try {
      RecordStore.deleteRecordStore(fileName);
   } catch (RecordStoreNotFoundException r) {
   } catch (RecordStoreException r) {
   } catch (Exception r) {
   }
}

/**
 * Opens the store without creating it and reads record 1 as one string. Returns 0 on success and 1
 * or 2 when the store layer throws. A missing store raises RecordStoreNotFoundException, a
 * subclass of RecordStoreException, so it yields 2.
 */
private int readStore(String fileName) {
   RecordStore rs = null;
   byte b[] = null;
   int err = 0;
   String str = "";
   try {
      rs = RecordStore.openRecordStore(fileName, false);
      b = rs.getRecord(1);
      // Decoded with the platform default encoding, the same one writeStore uses in getBytes.
      str = new String(b);
      rs.closeRecordStore();
      // read strings
      data[0] = str.substring(0,1); // mode
      data[1] = str.substring(1,2); // wallpaper no.
      data[2] = str.substring(2,10); // score
      data[3] = str.substring(10,11); // level
      data[4] = str.substring(11,19); // coins
      data[5] = str.substring(19,27); // experience
      data[6] = str.substring(27,28);// 0:normal
      data[7] = str.substring(28,42);// alarm time in text format
      data[8] = str.substring(42,50);// dance step
      data[9] = str.substring(50,64);// last used time
      data[10]= str.substring(64,65);// sound level
      data[11]= str.substring(65);// vibration
   } catch (RecordStoreNotOpenException r) {
      err = 1;
   } catch (RecordStoreException r) {
      err = 2;
   }
   return err;
}

/**
 * Joins the twelve fields into one string and saves it as the single record. Returns 0 on success,
 * or -1 or -2 depending on which store exception was thrown.
 */
private int writeStore(String fileName) {
   RecordStore rs = null;
   byte b[] = null;
   // The old store is removed first, so the store reopened below is newly created and empty.
   deleteStore(fileName);
   String str = "";
   int err = 0;
   for (int i=0; i<12; i++) {
      str += String.valueOf(data[i]);
   }
   b = str.getBytes();
   try {
     rs = RecordStore.openRecordStore(fileName, true);
     if (rs.getNumRecords() == 0) rs.addRecord(b, 0, b.length);
     else rs.setRecord(1,b, 0, b.length);
     rs.closeRecordStore();
   } catch (RecordStoreNotOpenException r) {
      err = -1;
   } catch (RecordStoreException r) {
      err = -2;
   }
   return err;
}

public final int getMode() { // get app mode
   return Integer.parseInt(data[0]);
}

public final void setMode(int t) { // set app mode
   data[0] = String.valueOf(t);
}

public final int getWallpaper() { // get app wallpaper
   return Integer.parseInt(data[1]);
}

public final void setWallpaper(int t) { // set app wallpaper
   data[1] = String.valueOf(t);
}

/**
 * The getters parse the stored text, so a field that does not hold a number throws
 * NumberFormatException.
 */
public final int getScore() { // get player's total score
   return Integer.parseInt(data[2]);
}

/**
 * Padded the same way as initData. The score must stay between 0 and 99999999 for the field to
 * remain eight characters wide.
 */
public final void setScore(int score) { // set player's total score
   String str = "";
   int i, b = Integer.toString(score).length();
   for (i=b; i<8; i++) //   8 characters allocated
      str += "0";
   str += String.valueOf(score);
   data[2] = str;
}

public final int getLevel() { // get player's level
   return Integer.parseInt(data[3]);
}

/**
 * Level is stored as one character, so only values 0 to 9 keep the record layout intact; the same
 * holds for mode, wallpaper and character state.
 */
public final void setLevel(int t) { // set player's level
   data[3] = String.valueOf(t);
}

public final int getCoins() { // get player's coin
   return Integer.parseInt(data[4]);
}

/**
 * Coins use the same eight-character padding, so they must also stay within eight digits.
 */
public final void setCoins(int coins) { // set player's coin
   String str = "";
   int i, b = Integer.toString(coins).length();
   for (i=b; i<8; i++) //   8 characters allocated
      str += "0";
   str += String.valueOf(coins);
   data[4] = str;
}

public final int getExperience() { // get player's experience points
   return Integer.parseInt(data[5]);
}

/**
 * Experience uses the same eight-character padding and the same eight-digit limit.
 */
public final void setExperience(int exp) { // set player's experience points
   String str = "";
   int i, b = Integer.toString(exp).length();
   for (i=b; i<8; i++)
      str += "0";
   str += String.valueOf(exp);
   data[5] = str;
}

public final int getCharacterState() { // get Hello Kitty state, 0: normal
   return Integer.parseInt(data[6]);
}

public final void setCharacterState(int t) { // set Hello Kitty state, 0: normal
   data[6] = String.valueOf(t);
}

/**
 * Rebuilds a Calendar from the 14-character text and turns the month back to 0-based. Fields not
 * set here, such as milliseconds, keep the values from the current time.
 */
public final Calendar getAlarmTime() { // get the player's alarm time
   Calendar t = Calendar.getInstance();
   t.set(Calendar.YEAR,      Integer.parseInt(data[7].substring(0,4)));
   t.set(Calendar.MONTH,     Integer.parseInt(data[7].substring(4,6))-1);
   t.set(Calendar.DAY_OF_MONTH,  Integer.parseInt(data[7].substring(6,8)));
   t.set(Calendar.HOUR_OF_DAY,  Integer.parseInt(data[7].substring(8,10)));
   t.set(Calendar.MINUTE,    Integer.parseInt(data[7].substring(10,12)));
   t.set(Calendar.SECOND,    Integer.parseInt(data[7].substring(12,14)));
   return t;
}

/**
 * Writes the alarm in the same yyyyMMddHHmmss form. The year must have four digits, or the slicing
 * in getAlarmTime and readStore goes out of step.
 */
public final void setAlarmTime(Calendar alarm) { // set the player's alarm time
   int y = alarm.get(Calendar.YEAR);
   int mon = alarm.get(Calendar.MONTH)+1;
   int d = alarm.get(Calendar.DATE);
   int h = alarm.get(Calendar.HOUR_OF_DAY);
   int m = alarm.get(Calendar.MINUTE);
   int s = alarm.get(Calendar.SECOND);
   String t = "";
   t += String.valueOf(y);

   if (mon < 10) t += "0"+String.valueOf(mon);
   else t += String.valueOf(mon);
   if (d < 10) t += "0"+String.valueOf(d);
   else t += String.valueOf(d);
   if (h < 10) t += "0"+String.valueOf(h);
   else t += String.valueOf(h);
   if (m < 10) t += "0"+String.valueOf(m);
   else t += String.valueOf(m);
   if (s < 10) t += "0"+String.valueOf(s);
   else t += String.valueOf(s);
   data[7] = t;// alarm time in text format
}

/**
 * Parses the eight-character dance step text. No setter exists here, so the value stays at
 * whatever initData or the saved record gave it.
 */
public final int getDanceStep() { // get dance step index
   return Integer.parseInt(data[8]);
}

/**
 * Same parsing as getAlarmTime, applied to the last used time in data[9].
 */
public final Calendar getLastUsed() { // get the last used time
   Calendar t = Calendar.getInstance();
   t.set(Calendar.YEAR,      Integer.parseInt(data[9].substring(0,4)));
   t.set(Calendar.MONTH,     Integer.parseInt(data[9].substring(4,6))-1);
   t.set(Calendar.DAY_OF_MONTH,  Integer.parseInt(data[9].substring(6,8)));
   t.set(Calendar.HOUR_OF_DAY,  Integer.parseInt(data[9].substring(8,10)));
   t.set(Calendar.MINUTE,    Integer.parseInt(data[9].substring(10,12)));
   t.set(Calendar.SECOND,    Integer.parseInt(data[9].substring(12,14)));
   return t;
}

/**
 * Same formatting as setAlarmTime, stored in data[9].
 */
public final void setLastUsed(Calendar last) { // set the last used time
   int y = last.get(Calendar.YEAR);
   int mon = last.get(Calendar.MONTH)+1;
   int d = last.get(Calendar.DATE);
   int h = last.get(Calendar.HOUR_OF_DAY);
   int m = last.get(Calendar.MINUTE);
   int s = last.get(Calendar.SECOND);
   String t = "";
   t += String.valueOf(y);

   if (mon < 10) t += "0"+String.valueOf(mon);
   else t += String.valueOf(mon);
   if (d < 10) t += "0"+String.valueOf(d);
   else t += String.valueOf(d);
   if (h < 10) t += "0"+String.valueOf(h);
   else t += String.valueOf(h);
   if (m < 10) t += "0"+String.valueOf(m);
   else t += String.valueOf(m);
   if (s < 10) t += "0"+String.valueOf(s);
   else t += String.valueOf(s);
   data[9] = t;
}

/**
 * Holds 0 to 3, cycled by the settings screen.
 */
public final int getSoundLevel() { // get app Sound level
   return Integer.parseInt(data[10]);
}

public final void setSoundLevel(int t) { // set app Sound level
   data[10] = String.valueOf(t);
}

/**
 * Only the exact text "0" means off; any other stored value reads as on.
 */
public final boolean isVibrationOn() { // get app Vibration
   if ("0".equals(data[11])) return false;
   else return true;
}

public final void setVibration(boolean t) { // set app Vibration
   if (t) data[11] = "1";
   else data[11] = "0";
}

}
