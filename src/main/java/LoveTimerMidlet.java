/*
 * Counts the time since a stored meeting moment as seconds, minutes, hours, days, months and
 * years, and can raise alarms that loop a MIDI tune. startApp calls initialize, which restores
 * settings from the "Lovetimer" record store or creates it with defaults, loads locale strings and
 * shows the main menu; it then starts run on a background thread. Each show method records a
 * screenId through showScreen, and commandAction dispatches on that id, so a command is read
 * against the screen shown last. The counters, zero flags, meetingTime, timeZoneOffset and the
 * cached statistics form are static and shared by the thread, the UI callbacks and
 * updateStatistics. saveData writes the settings back and ends the MIDlet.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Acts as its own listener: commandAction and itemChanged handle the UI, and run is the body of
 * the one-second timer thread.
 */
public class LoveTimerMidlet extends MIDlet implements CommandListener, ItemListener, Runnable {
   /**
    * Indexed by Calendar month (0 to 11), with February 29; only read when computeElapsed borrows a
    * month, which takes February as 28 outside leap years.
    */
   private static final int[] daysInMonth = new int[]{
    31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31
};
 /**
  * -1 until a screen is shown. The ids used are 1 main menu, 3 edit menu, 4 language, 12 start
  * screen, 17 about, 18 start date, 19 alert options, 20 meeting date, 21 names, 22 statistics and
  * 23 time zone.
  */
 private byte screenId = -1;
 /**
  * Last selected index of each list screen, indexed by screenId. Only ids below 5 are stored,
  * which covers 1, 3 and 4, so a rebuilt menu can restore its selection.
  */
 private byte[] itemChoices = new byte[5];
 /**
  * Names the string resource "/" + locale + ".loc" and is saved with the settings.
  */
 private String locale = "en_DE";
 /**
  * The alarm flags are saved with the settings; updateAlerts and run read the first three, and
  * dateAlarm decides whether computeNextAlarms schedules nextDateAlarm.
  */
 private boolean hourAlarm;
 private boolean dayAlarm;
 private boolean monthAlarm;
 private boolean dateAlarm;
 /**
  * Milliseconds; set to the offset-shifted current time on first start, and its time of day,
  * rounded down to the minute, schedules the date alarm.
  */
 private long startTime;
 /**
  * The moment the counters run from, in milliseconds since the epoch; it stays 0 until read from
  * the record store or set on screen 20.
  */
 private static long meetingTime;
 private String firstName = "";
 private String secondName = "";
 /**
  * Counters written by computeElapsed; months may hold -1 between the borrow step and the final
  * split.
  */
 public static int seconds;
 public static int minutes;
 public static int hours;
 public static int days;
 public static int months;
 public static int years;
 /**
  * True while the matching unit label shows its singular text.
  */
 public static boolean hoursLabelSet;
 public static boolean daysLabelSet;
 public static boolean monthsLabelSet;
 public static boolean yearsLabelSet;
 /**
  * Set by updateAlerts while an enabled alarm's condition holds.
  */
 private static boolean hoursZero;
 private static boolean daysZero;
 private static boolean monthsZero;
 /**
  * The colour the statistics screen currently shows for each zero flag; updateStatistics recolours
  * only when a flag and its shown value differ.
  */
 private static boolean hoursZeroShown;
 private static boolean daysZeroShown;
 private static boolean monthsZeroShown;
 private Display display;
 private Command mainMenuCommand;
 private Command okCommand;
 private Command selectCommand;
 private Command cancelCommand;
 private Command deleteCommand;
 private Command prevCommand = new Command("", Command.CANCEL, 10);
 private Command nextCommand = new Command("", Command.OK, 10);
 public static ItemScreen statisticsScreen;
 /**
  * True while no record store has been found; loadData then creates one and writes the defaults.
  */
 private boolean noRecordStore = true;
 /**
  * True while loadData runs; initialize waits for it to be false before showing the main menu.
  */
 private boolean loading = false;
 /**
  * Whether the names screen currently offers Delete rather than Cancel.
  */
 private boolean deleteShown;
 private Player player;
 /**
  * Both alarm times are in offset-shifted milliseconds, compared in run against the shifted
  * current time.
  */
 private long nextDailyAlarm;
 private long nextDateAlarm;
 /**
  * Keeps the run loop going and stops startApp from initializing again on resume; saveData clears
  * it.
  */
 private boolean running;
 /**
  * Hours added to the system time, as 3600000 * offset milliseconds, before any wall-clock
  * calculation.
  */
 private static byte timeZoneOffset;

 private void loadData() {
  loading = true;
  RecordStore rs = null;

  try {
   // Opening without creating lets a missing store show up as RecordStoreNotFoundException.
   rs = RecordStore.openRecordStore("Lovetimer", false);
   this.noRecordStore = false;
  } catch (RecordStoreNotFoundException e) {
   this.noRecordStore = true;
  } catch (Exception e) {
   ;
  }

  byte[] data;
  try {
   if (this.noRecordStore) {
    // The record written here holds the current field values, which are still the defaults, such
    // as locale "en_DE" and startTime 0.
    rs = RecordStore.openRecordStore("Lovetimer", true);
    data = this.serialize();
    rs.addRecord(data, 0, data.length);
   } else {
    // Only the first enumerated record is read; saveData overwrites that same record.
    RecordEnumeration rEnum = rs.enumerateRecords(null, null, false);
    data = rEnum.nextRecord();
    this.deserialize(data);
   }
  } catch (Exception e) {
   ;
  } finally {
   try {
    rs.closeRecordStore();
   } catch (RecordStoreNotOpenException e) {
    e.printStackTrace();
   } catch (RecordStoreException e) {
    e.printStackTrace();
   }

  }

  // Comes after deserialize because the record may change locale, and it also creates the Command
  // objects every screen uses, so it must run before showMainMenu.
  this.loadLocale("/" + this.locale + ".loc");
  // Zero means the start time was never set. With an offset of 2, the current time plus 7,200,000
  // ms is stored.
  if (this.startTime == 0L) {
   this.startTime = Calendar.getInstance().getTime().getTime()
     + 3600000 * timeZoneOffset;
  }

  this.loading = false;
 }

 /**
  * Stops the timer loop, overwrites the first record with the current settings, then ends the
  * MIDlet. Both destroyApp and the main menu's exit choice call it.
  */
 private void saveData() {
  // Clearing this lets the run loop end after its current pass.
  this.running = false;
  RecordStore rs = null;

  try {
   rs = RecordStore.openRecordStore("Lovetimer", true);
   RecordEnumeration rEnum = rs.enumerateRecords(null, null, false);
   // The id of the first record, the one loadData created or read.
   int recordId = rEnum.nextRecordId();
   byte[] data = this.serialize();
   rs.setRecord(recordId, data, 0, data.length);
   rs.closeRecordStore();
  } catch (Exception e) {
   ;
  }

  // The MIDlet ends even if writing failed, since exceptions above are swallowed.
  this.notifyDestroyed();
 }

 /**
  * The write order is the record format: locale, startTime, four alarm flags, meetingTime, the two
  * names and timeZoneOffset. deserialize must read in the same order.
  */
 private byte[] serialize() throws IOException {
  ByteArrayOutputStream baos = new ByteArrayOutputStream();
  DataOutputStream dos = new DataOutputStream(baos);
  dos.writeUTF(this.locale);
  dos.writeLong(this.startTime);
  dos.writeBoolean(this.hourAlarm);
  dos.writeBoolean(this.dayAlarm);
  dos.writeBoolean(this.monthAlarm);
  dos.writeBoolean(this.dateAlarm);
  dos.writeLong(meetingTime);
  dos.writeUTF(this.firstName);
  dos.writeUTF(this.secondName);
  dos.writeByte(timeZoneOffset);
  byte[] data = baos.toByteArray();
  dos.close();
  return data;
 }

 /**
  * Reads the fields in serialize's order. A shorter record throws IOException, which loadData
  * swallows, keeping the fields read so far and the defaults for the rest.
  */
 private void deserialize(byte[] data) throws IOException {
  DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
  this.locale = dis.readUTF();
  this.startTime = dis.readLong();
  this.hourAlarm = dis.readBoolean();
  this.dayAlarm = dis.readBoolean();
  this.monthAlarm = dis.readBoolean();
  this.dateAlarm = dis.readBoolean();
  meetingTime = dis.readLong();
  this.firstName = dis.readUTF();
  this.secondName = dis.readUTF();
  timeZoneOffset = dis.readByte();
  dis.close();
 }

 /**
  * Resources.display is refreshed on every call, but setup runs only while running is false.
  */
 public void startApp() throws MIDletStateChangeException {
  Resources.display = Display.getDisplay(this);
  if (!this.running) {
   this.initialize();
   this.running = true;
   // Scheduling before the thread starts gives its first comparison valid alarm times.
   this.computeNextAlarms();
   (new Thread(this)).start();
  }

 }

 public void pauseApp() {
 }

 /**
  * Saving also calls notifyDestroyed through saveData.
  */
 public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
  this.saveData();
 }

 /**
  * Converts a command into the next screen. For list menus the chosen entry is the selected index
  * of the current displayable. Every other screen leaves choice at 0 and is told apart only by the
  * command and screenId.
  */
 public void commandAction(Command cmd, Displayable d) {
  byte choice = 0;
  if (d instanceof ListMenu) {
   ListMenu menu = (ListMenu)GameCanvas.getCurrent(
     Display.getDisplay(this));
   choice = (byte)menu.getSelectedIndex();
   // Only the three list screens, ids 1, 3 and 4, fit the array.
   if (this.screenId < this.itemChoices.length) {
    this.itemChoices[this.screenId] = choice;
   }
  }

  if (this.screenId == 1) {
   switch(choice) {
   case 0:
    this.showStatistics();
    break;
   case 1:
    this.showEditMenu();
    break;
   case 2:
    this.showAbout();
    break;
   // The fourth main menu entry, index 3, saves and exits, as does any other index.
   default:
    this.saveData();
   }
  } else if (this.screenId == 3) {
   if (cmd == this.selectCommand) {
    switch(choice) {
    case 0:
     this.showNamesScreen();
     break;
    case 1:
     this.showMeetingDateScreen();
     break;
    case 2:
     this.showAlertOptions();
     break;
    case 3:
     this.showStartDateScreen();
     break;
    case 4:
     this.showTimeZoneScreen();
     break;
    case 5:
     this.showLanguageMenu();
    }
   } else if (cmd == this.mainMenuCommand) {
    this.showMainMenu();
   }
  } else if (this.screenId == 4) {
   // The index picks the locale code.
   if (cmd == this.selectCommand) {
    String newLocale = "";
    switch(choice) {
    case 0:
     newLocale = "en_DE";
     break;
    case 1:
     newLocale = "de_DE";
     break;
    case 2:
     newLocale = "es_DE";
     break;
    case 3:
     newLocale = "fr_DE";
     break;
    case 4:
     newLocale = "sv_DE";
    }

    // loadLocale reloads the strings and rebuilds the commands, and showEditMenu below then builds
    // its menu with them.
    if (!newLocale.equals(this.locale)) {
     this.locale = newLocale;
     this.loadLocale("/" + this.locale + ".loc");
    }
   }

   // Every command on the language screen, selection or not, returns to the edit menu.
   this.showEditMenu();
  } else {
   ItemScreen form;
   if (this.screenId == 17) {
    if (cmd == this.mainMenuCommand) {
     this.showMainMenu();
    }
   } else {
    TextInput field;
    // Labels added by addTextItem take items 0, 2 and 4, so the choice groups are 1, 3 and 5, and
    // option 0 selected means the alarm is on. Any command other than OK returns without changes.
    if (this.screenId == 19) {
     if (cmd == this.okCommand) {
      form = (ItemScreen)d;
      this.hourAlarm = ((ChoiceItem)form.getItem(1)).isSelected(0);
      this.dayAlarm = ((ChoiceItem)form.getItem(3)).isSelected(0);
      this.monthAlarm = ((ChoiceItem)form.getItem(5)).isSelected(0);
      this.computeNextAlarms();
     }

     this.showEditMenu();
    } else if (this.screenId == 18) {
     if (cmd == this.okCommand) {
      form = (ItemScreen)d;
      // '#' commits the digits typed into the time field, as on the names screen.
      form.keyPressed(Canvas.KEY_POUND);
      this.dateAlarm = ((ChoiceItem)form.getItem(1)).isSelected(0);
      this.startTime = ((DateField)form.getItem(3)).getDate().getTime();
      this.computeNextAlarms();
     }

     this.showEditMenu();
    } else if (this.screenId == 20) {
     if (cmd == this.okCommand) {
      form = (ItemScreen)d;
      form.keyPressed(Canvas.KEY_POUND);
      meetingTime = ((DateField)form.getItem(1)).getDate().getTime();
      this.computeNextAlarms();
     }

     this.showEditMenu();
    } else if (this.screenId == 21) {
     if (cmd == this.okCommand) {
      form = (ItemScreen)d;
      form.keyPressed(Canvas.KEY_POUND);
      this.firstName = ((TextInput)form.getItem(1)).getText();
      this.secondName = ((TextInput)form.getItem(3)).getText();
      this.showEditMenu();
     } else if (cmd == this.cancelCommand) {
      this.showEditMenu();
     } else if (cmd == this.deleteCommand) {
      field = (TextInput)((ItemScreen)d).getFocusedItem();
      if (field.getCaretPos() > 0) {
       field.deleteChars(field.getCaretPos() - 1, 1);
       field.repaint();
      }
     }
    } else if (this.screenId == 23) {
     // The screen holds only the TimeZoneField, so it is item 0.
     if (cmd == this.okCommand) {
      ItemScreen formScreen = (ItemScreen)d;
      TimeZoneField timezone = (TimeZoneField)formScreen.getItem(0);
      timeZoneOffset = timezone.getOffsetHours();
     }

     this.showEditMenu();
    } else if (this.screenId == 22) {
     if (this.player != null) {
      this.stopMusic();
      this.computeNextAlarms();
     } else {
      BitmapFont.evictFont("/names.bmf");
      statisticsScreen = null;
      this.showMainMenu();
     }
    }
   }
  }

 }

 /**
  * On the names screen, swaps Cancel for Delete when the edited field gains text and back when it
  * empties. deleteShown limits the swap to those transitions, and both commands are removed before
  * one is added so neither is ever duplicated.
  */
 public void itemChanged(FormItem item) {
  if (this.screenId == 21) {
   ItemScreen form = (ItemScreen)GameCanvas.getCurrent(this.display);
   TextInput field = (TextInput)item;
   if (this.deleteShown && (field == null || field.getText().equals(""))) {
    this.deleteShown = false;
    form.removeCommand(this.deleteCommand);
    form.removeCommand(this.cancelCommand);
    form.addCommand(this.cancelCommand);
   } else if (!this.deleteShown && field != null
     && !field.getText().equals("")) {
    this.deleteShown = true;
    form.removeCommand(this.deleteCommand);
    form.removeCommand(this.cancelCommand);
    form.addCommand(this.deleteCommand);
   }
  }

 }

 /**
  * screenId is set before the screen appears, so a command fired on it already dispatches by the
  * new id. The display field is refreshed for itemChanged.
  */
 private void showScreen(Displayable d, byte screenId) {
  this.screenId = screenId;
  this.display = Display.getDisplay(this);
  GameCanvas.show(this.display, d);
 }

 /**
  * Four entries, with the exit choice at index 3. The saved selection is restored when it is below
  * 4, and on first show it is 0.
  */
 private void showMainMenu() {
  this.noRecordStore = false;
  ListMenu menu = new ListMenu(null, Choice.IMPLICIT, Resources.headerLabelAltStyle);
  menu.setCommandListener(this);
  menu.setSelectCommand(this.selectCommand);
  menu.appendItem(Strings.get(11), null,
    Resources.blueSelectStyle);
  menu.appendItem(Strings.get(18), null,
    Resources.blueSelectStyle);
  menu.appendItem(Strings.get(38), null,
    Resources.blueSelectStyle);
  menu.appendItem(Strings.get(13), null,
    Resources.blueSelectStyle);
  this.showScreen(menu, (byte)1);
  if (this.itemChoices[1] < 4) {
   menu.setSelected(this.itemChoices[1], true);
  }

 }

 /**
  * The field starts at the current offset.
  */
 private void showTimeZoneScreen() {
  ItemScreen form = new ItemScreen(Strings.get(27), Resources.titleStyle);
  form.addCommand(this.cancelCommand);
  form.addCommand(this.okCommand);
  form.setCommandListener(this);
  form.addItem(new TimeZoneField(Strings.get(17), timeZoneOffset,
    Resources.tallBlueStyle));
  this.showScreen(form, (byte)23);
 }

 /**
  * Six entries, in the order commandAction's screen 3 switch expects.
  */
 private void showEditMenu() {
  ListMenu menu = new ListMenu(null, Choice.IMPLICIT, Resources.headerLabelStyle);
  menu.setCommandListener(this);
  menu.setSelectCommand(this.selectCommand);
  menu.appendItem(Strings.get(6), null,
    Resources.blueSelectStyle);
  menu.appendItem(Strings.get(40), null,
    Resources.blueSelectStyle);
  menu.appendItem(Strings.get(28), null,
    Resources.blueSelectStyle);
  menu.appendItem(Strings.get(26), null,
    Resources.blueSelectStyle);
  menu.appendItem(Strings.get(14), null,
    Resources.blueSelectStyle);
  menu.appendItem(Strings.get(41), null,
    Resources.blueSelectStyle);
  menu.addCommand(this.mainMenuCommand);
  this.showScreen(menu, (byte)3);
  if (this.itemChoices[3] < 6) {
   menu.setSelected(this.itemChoices[3], true);
  }

 }

 /**
  * Two entries; the saved index is restored when it is below 5.
  */
 private void showLanguageMenu() {
  ListMenu menu = new ListMenu(null, Choice.IMPLICIT, Resources.headerLabelAltStyle);
  menu.setCommandListener(this);
  menu.setSelectCommand(this.selectCommand);
  menu.appendItem(Strings.get(3), null,
    Resources.blueSelectStyle);
  menu.appendItem(Strings.get(23), null,
    Resources.blueSelectStyle);
  menu.addCommand(this.mainMenuCommand);
  this.showScreen(menu, (byte)4);
  if (this.itemChoices[4] < 5) {
   menu.setSelected(this.itemChoices[4], true);
  }

 }

 /**
  * Shows the start screen as id 12, then loads settings on the calling thread.
  */
 private void initialize() {
  long loadingStart = System.currentTimeMillis();
  ScrollText startScreen = new ScrollText(null, Resources.startScreenStyle);
  this.showScreen(startScreen, (byte)12);
  this.loadData();
  // keep the start screen visible for at least two seconds
  long minimumLoadingTime = 2000L - (System.currentTimeMillis() - loadingStart);
  // Pads the start screen to two seconds: if loading took 600 ms, the thread sleeps the remaining
  // 1400 ms.
  if (minimumLoadingTime > 0L) {
   try {
    Thread.sleep(minimumLoadingTime);
   } catch (InterruptedException e) {
    ;
   }
  }

  // Waits in 100 ms steps while loading is true.
  while(this.loading) {
   try {
    Thread.sleep(100L);
   } catch (InterruptedException e) {
    ;
   }
  }

  this.showMainMenu();
 }

 /**
  * The logo style is chosen by locale, one for "en_DE" and one for "de_DE".
  */
 private void showAbout() {
  ScrollText startScreen = null;
  if (this.locale.equals("en_DE")) {
   startScreen = new ScrollText(null,
     Resources.enStartLogoStyle);
  } else if (this.locale.equals("de_DE")) {
   startScreen = new ScrollText(null,
     Resources.deStartLogoStyle);
  }

  startScreen.addCommand(this.mainMenuCommand);
  startScreen.setCommandListener(this);
  this.showScreen(startScreen, (byte)17);
 }

 /**
  * Three label and choice pairs make items 0 to 5. Option 0 is selected when an alarm is on and
  * option 1 when it is off, and commandAction reads the groups back from items 1, 3 and 5.
  */
 private void showAlertOptions() {
   ItemScreen form = new ItemScreen(null, Resources.largeHeaderStyle);
   form.addCommand(this.cancelCommand);
   form.addCommand(this.okCommand);
   form.setCommandListener(this);
   ChoiceItem group = new ChoiceItem(null, Choice.EXCLUSIVE,
     new String[]{Strings.get(34), Strings.get(35)},
     null, Resources.ribbonStyle);
   form.addTextItem(Strings.get(32), Resources.whiteStyle);
   if (this.hourAlarm) {
    group.setSelected(0, true);
   } else {
    group.setSelected(1, true);
   }

   form.addItem(group);
   group = new ChoiceItem(null, Choice.EXCLUSIVE,
     new String[]{Strings.get(34), Strings.get(35)},
     null, Resources.ribbonStyle);
   form.addTextItem(Strings.get(12), Resources.whiteStyle);
   if (this.dayAlarm) {
    group.setSelected(0, true);
   } else {
    group.setSelected(1, true);
   }

   form.addItem(group);
   group = new ChoiceItem(null, Choice.EXCLUSIVE,
     new String[]{Strings.get(34), Strings.get(35)},
     null, Resources.ribbonStyle);
   form.addTextItem(Strings.get(22), Resources.whiteStyle);
   if (this.monthAlarm) {
    group.setSelected(0, true);
   } else {
    group.setSelected(1, true);
   }

   form.addItem(group);
   // Shown as id 19.
   this.showScreen(form, (byte)19);

 }

 /**
  * Items are label 0, choice group 1, label 2 and DateField 3; the group shows dateAlarm and the
  * field shows startTime.
  */
 private void showStartDateScreen() {
   ItemScreen form = new ItemScreen(null, Resources.largeHeaderStyle);
   form.addCommand(this.cancelCommand);
   form.addCommand(this.okCommand);
   form.setCommandListener(this);
   ChoiceItem group = new ChoiceItem(null, Choice.EXCLUSIVE,
     new String[]{Strings.get(34), Strings.get(35)},
     null, Resources.ribbonStyle);
   form.addTextItem(Strings.get(7), Resources.whiteStyle);
   if (this.dateAlarm) {
    group.setSelected(0, true);
   } else {
    group.setSelected(1, true);
   }

   form.addItem(group);
   DateField dateField = new DateField(null, 2,
     Resources.plainWhiteStyle);
   dateField.setDate(new Date(this.startTime));
   form.addTextItem(Strings.get(39), Resources.whiteStyle);
   form.addItem(dateField);
   this.showScreen(form, (byte)18);

 }

 /**
  * Shows the current meetingTime in a DateField at item 1, below its label at item 0.
  */
 private void showMeetingDateScreen() {
   ItemScreen form = new ItemScreen(null, Resources.smallHeaderStyle);
   form.addCommand(this.cancelCommand);
   form.addCommand(this.okCommand);
   form.setCommandListener(this);
   DateField dateField = new DateField(null, 3,
     Resources.fieldStyle);
   dateField.setDate(new Date(meetingTime));
   form.addTextItem(Strings.get(19), Resources.whiteTextStyle);
   form.addItem(dateField);
   this.showScreen(form, (byte)20);

 }

 /**
  * Starts with Delete when a first name exists and with Cancel otherwise, setting deleteShown to
  * match so itemChanged swaps from the right state. Each name field takes up to 15 characters.
  */
 private void showNamesScreen() {
   ItemScreen form = new ItemScreen(null, Resources.namesScreenStyle);
   form.setListener(this);
   form.setCommandListener(this);
   if (this.firstName.equals("")) {
    form.addCommand(this.cancelCommand);
    this.deleteShown = false;
   } else {
    form.addCommand(this.deleteCommand);
    this.deleteShown = true;
   }

   form.addCommand(this.okCommand);
   TextInput nameField = new TextInput(null, this.firstName, 15, TextField.ANY,
     Resources.tallRedStyle);
   form.addTextItem(Strings.get(15), Resources.whiteLabelStyle);
   form.addItem(nameField);
   nameField = new TextInput(null, this.secondName, 15, TextField.ANY,
     Resources.tallRedStyle);
   form.addTextItem(Strings.get(24), Resources.whiteLabelStyle);
   form.addItem(nameField);
   this.showScreen(form, (byte)21);

 }

 /**
  * Item layout that updateStatistics depends on: 0 names, 1 clock, then value and unit pairs at
  * 2/3 seconds, 4/5 minutes, 6/7 hours, 8/9 days, 10/11 months and 12/13 years.
  */
 private void showStatistics() {
   // The form is built once and cached in statisticsScreen; it is dropped only when screen 22 is left
   // with no music playing.
   if (statisticsScreen == null) {
    computeElapsed();
    ItemScreen form = new ItemScreen(null, Resources.statisticsStyle);
    form.setListener(this);
    form.setCommandListener(this);
    form.addCommand(prevCommand);
    form.addCommand(this.nextCommand);
    form.addTextItem(firstName + "\n&\n" + this.secondName, Resources.namesStyle);
    form.addItem(new AnalogClock(timeZoneOffset));
    form.addTextItem("" + seconds,
      Resources.blueButtonStyle);
    form.addTextItem(Strings.get(21), Resources.bluePanelStyle);
    form.addTextItem("" + minutes,
      Resources.blueButtonStyle);
    form.addTextItem(Strings.get(31), Resources.bluePanelStyle);
    form.addTextItem("" + hours,
      Resources.blueButtonStyle);
    form.addTextItem(Strings.get(43), Resources.bluePanelStyle);
    form.addTextItem("" + days,
      Resources.blueButtonStyle);
    form.addTextItem(Strings.get(37), Resources.bluePanelStyle);
    form.addTextItem("" + months,
      Resources.blueButtonStyle);
    form.addTextItem(Strings.get(8), Resources.bluePanelStyle);
    form.addTextItem("" + years, Resources.blueButtonStyle);
    form.addTextItem(Strings.get(9), Resources.bluePanelStyle);
    this.showScreen(form, (byte)22);
    // Setting each shown flag opposite to its zero flag makes the next updateStatistics replace
    // those labels in the current colour.
    hoursZeroShown = !hoursZero;
    daysZeroShown = !daysZero;
    monthsZeroShown = !monthsZero;
    // The form was built with plural unit texts, so each singular flag starts false.
    yearsLabelSet = false;
    monthsLabelSet = false;
    hoursLabelSet = false;
    daysLabelSet = false;
    statisticsScreen = form;
   } else {
    hoursZeroShown = !hoursZero;
    daysZeroShown = !daysZero;
    monthsZeroShown = !monthsZero;
    this.showScreen(statisticsScreen, (byte)22);
   }

   // Item 0 is rebuilt on every visit, so name edits appear on a cached form, and empty names give
   // a blank label.
   if (!(firstName + this.secondName).equals("")) {
    statisticsScreen.setItem(0, new Label(null, firstName + "\n&\n" + this.secondName, Resources.namesStyle));
   } else {
    statisticsScreen.setItem(0, new Label(null, null));
   }

 }

 /**
  * Refreshes the cached statistics form: it recolours pairs whose zero flag changed, updates only
  * values that changed and switches unit texts between singular and plural. For example, hours
  * going from 2 to 1 sets item 7 to string 16, and going back to 2 restores string 43.
  */
 public static void updateStatistics() {
  // Does nothing until showStatistics has built and cached the form.
  if (statisticsScreen != null) {
   Label valueLabel;
   Label unitLabel;
   int oldSec = seconds;
   int oldMin = minutes;
   int oldHour = hours;
   int oldDay = days;
   int oldMonth = months;
   int oldYear = years;
   // The old values saved above let only changed labels be rewritten.
   computeElapsed();
   // highlight a counter in red while its alarm condition holds
   if (hoursZero != hoursZeroShown) {
    if (hoursZero) {
     valueLabel = new Label(null, "" + days,
       Resources.redButtonStyle);
     unitLabel = new Label(null, Strings.get(37),
       Resources.redPanelStyle);
    } else {
     valueLabel = new Label(null, "" + days,
       Resources.blueButtonStyle);
     unitLabel = new Label(null, Strings.get(37),
       Resources.bluePanelStyle);
    }

    // hoursZero recolours the days pair (items 8 and 9) by replacing both labels; the new unit
    // label carries the plural text, so its label flag is cleared for the check below.
    statisticsScreen.setItem(8, valueLabel);
    statisticsScreen.setItem(9, unitLabel);
    daysLabelSet = false;
    hoursZeroShown = hoursZero;
   }

   if (daysZero != daysZeroShown) {
    if (daysZero) {
     valueLabel = new Label(null, "" + months,
       Resources.redButtonStyle);
     unitLabel = new Label(null, Strings.get(8),
       Resources.redPanelStyle);
    } else {
     valueLabel = new Label(null, "" + months,
       Resources.blueButtonStyle);
     unitLabel = new Label(null, Strings.get(8),
       Resources.bluePanelStyle);
    }

    statisticsScreen.setItem(10, valueLabel);
    statisticsScreen.setItem(11, unitLabel);
    monthsLabelSet = false;
    daysZeroShown = daysZero;
   }

   if (monthsZero != monthsZeroShown) {
    if (monthsZero) {
     valueLabel = new Label(null, "" + years,
       Resources.redButtonStyle);
     unitLabel = new Label(null, Strings.get(9),
       Resources.redPanelStyle);
    } else {
     valueLabel = new Label(null, "" + years,
       Resources.blueButtonStyle);
     unitLabel = new Label(null, Strings.get(9),
       Resources.bluePanelStyle);
    }

    statisticsScreen.setItem(12, valueLabel);
    statisticsScreen.setItem(13, unitLabel);
    yearsLabelSet = false;
    monthsZeroShown = monthsZero;
   }

   // Replaced labels already show the new number, so setText here only repeats it.
   if (oldSec != seconds) {
    ((Label)statisticsScreen.getItem(2)).setText("" + seconds);
   }

   if (oldMin != minutes) {
    ((Label)statisticsScreen.getItem(4)).setText("" + minutes);
   }

   if (oldHour != hours) {
    ((Label)statisticsScreen.getItem(6)).setText("" + hours);
   }

   if (oldDay != days) {
    ((Label)statisticsScreen.getItem(8)).setText("" + days);
   }

   if (oldMonth != months) {
    ((Label)statisticsScreen.getItem(10)).setText("" + months);
   }

   if (oldYear != years) {
    ((Label)statisticsScreen.getItem(12)).setText("" + years);
   }

   // switch between singular and plural unit labels
   if (!hoursLabelSet && hours == 1) {
    hoursLabelSet = true;
    ((Label)statisticsScreen.getItem(7)).setText(Strings.get(16));
   } else if (hoursLabelSet && hours != 1) {
    hoursLabelSet = false;
    ((Label)statisticsScreen.getItem(7)).setText(Strings.get(43));
   }

   // After a recolour daysLabelSet is false, so when days is 1 the singular text is put on the new
   // label again.
   if (!daysLabelSet && days == 1) {
    daysLabelSet = true;
    ((Label)statisticsScreen.getItem(9)).setText(Strings.get(29));
   } else if (daysLabelSet && days != 1) {
    daysLabelSet = false;
    ((Label)statisticsScreen.getItem(9)).setText(Strings.get(37));
   }

   if (!monthsLabelSet && months == 1) {
    monthsLabelSet = true;
    ((Label)statisticsScreen.getItem(11)).setText(Strings.get(20));
   } else if (monthsLabelSet && months != 1) {
    monthsLabelSet = false;
    ((Label)statisticsScreen.getItem(11)).setText(Strings.get(8));
   }

   if (!yearsLabelSet && years == 1) {
    yearsLabelSet = true;
    ((Label)statisticsScreen.getItem(13)).setText(Strings.get(5));
   } else if (yearsLabelSet && years != 1) {
    yearsLabelSet = false;
    ((Label)statisticsScreen.getItem(13)).setText(Strings.get(9));
   }

  }
 }

 /**
  * Splits the time from meetingTime to the offset-shifted current time into calendar parts. If now
  * is not after the meeting, every counter is 0. Example without a borrow: meeting at 10:00 on day
  * 3 of month 4 in 2020, now 12:30:15 on day 5 of month 6 in 2021, gives 2 days, 2 hours, 30
  * minutes and 15 seconds; the month indices differ by 14, giving 2 months and 1 year.
  */
 public static void computeElapsed() {
  Calendar now = Calendar.getInstance();
  Calendar meet = Calendar.getInstance();
  now.setTime(new Date(System.currentTimeMillis()
    + 3600000 * timeZoneOffset));
  meet.setTime(new Date(meetingTime));
  // months starts at 0 and becomes -1 if a month is borrowed below.
  if (now.after(meet)) {
   months = 0;
   // Seconds since the start of the month; whole months come from the month indices below.
   int nowSecs = now.get(Calendar.SECOND) + 60 * now.get(Calendar.MINUTE)
     + 3600 * now.get(Calendar.HOUR_OF_DAY) + 86400 * now.get(Calendar.DAY_OF_MONTH);
   // Both totals count day-of-month, so their difference is the time within the month.
   int meetSecs = meet.get(Calendar.SECOND) + 60 * meet.get(Calendar.MINUTE)
     + 3600 * meet.get(Calendar.HOUR_OF_DAY) + 86400 * meet.get(Calendar.DAY_OF_MONTH);
   int elapsed = nowSecs - meetSecs;
   if (elapsed < 0) {
    // borrow one month
    --months;
    // Borrow the length of the month before now's month; (12 + m - 1) % 12 maps month 0 to 11.
    // Example: meet on day 20 of month 0 at 12:00, now day 5 of month 2 at 12:00 of a leap year
    // gives -15 days, plus month 1's 29 days gives 14 days, with months set to -1.
    int borrowed = daysInMonth[(12 + now.get(Calendar.MONTH) - 1) % 12];
    // Gregorian leap rule: years divisible by 4, except centuries not divisible by 400.
    int year = now.get(Calendar.YEAR);
    if (now.get(Calendar.MONTH) == Calendar.MARCH && (year % 4 != 0 || year % 100 == 0 && year % 400 != 0)) {
     borrowed = 28;
    }
    // A meeting day past the end of that month counts from its last day, so day 31 to the 1st
    // after a 30-day month is 1 day.
    if (meet.get(Calendar.DAY_OF_MONTH) > borrowed) {
     elapsed += (meet.get(Calendar.DAY_OF_MONTH) - borrowed) * 86400;
    }
    elapsed += borrowed * 86400;
   }

   // The remaining seconds are split into seconds, minutes, hours and whole days.
   seconds = elapsed % 60;
   elapsed /= 60;
   minutes = elapsed % 60;
   elapsed /= 60;
   hours = elapsed % 24;
   days = elapsed / 24;
   // Adding months, 0 or -1, takes back the month lent to the day count.
   int nowMonthIndex = now.get(Calendar.MONTH) + months + 12 * now.get(Calendar.YEAR);
   int meetMonthIndex = meet.get(Calendar.MONTH) + 12 * meet.get(Calendar.YEAR);
   elapsed = nowMonthIndex - meetMonthIndex;
   months = elapsed % 12;
   years = elapsed / 12;
  } else {
   // A meeting in the future, or at this exact moment, shows all zeros.
   years = 0;
   months = 0;
   days = 0;
   hours = 0;
   minutes = 0;
   seconds = 0;
  }

 }

 /**
  * Each flag is updated only while its alarm is on, so a disabled alarm leaves its flag as it was.
  */
 public void updateAlerts() {
  if (this.hourAlarm) {
   // hours is 0 within the hour after the meeting's time of day, such as 14:20 to 15:19 for a
   // 14:20 meeting.
   if (hours == 0) {
    hoursZero = true;
   } else {
    hoursZero = false;
   }
  }

  // True for the first hour of a day count of 0.
  if (this.dayAlarm) {
   if (days == 0 && hours == 0) {
    daysZero = true;
   } else {
    daysZero = false;
   }
  }

  // True for the first hour of a whole number of months with no days left over.
  if (this.monthAlarm) {
   if (hours == 0 && months == 0 && days == 0) {
    monthsZero = true;
   } else {
    monthsZero = false;
   }
  }

 }

 /**
  * Sets the next daily and date alarm times in offset-shifted milliseconds. The daily alarm comes
  * at the next occurrence of the meeting's time of day, and the date alarm at the next occurrence
  * of startTime's minute.
  */
 private void computeNextAlarms() {
  Calendar now = Calendar.getInstance();
  now.setTime(new Date(System.currentTimeMillis()
    + 3600000 * timeZoneOffset));
  // Time of day of the shifted clock, as milliseconds into the current 86,400,000 ms day.
  long nowTime = now.getTime().getTime() % 86400000L;
  long today = now.getTime().getTime();
  Calendar meeting = Calendar.getInstance();
  meeting.setTime(new Date(meetingTime));
  // next time of day matching the meeting time
  long shiftTo = meeting.getTime().getTime() % 86400000L - nowTime;
  // A time already past today moves to tomorrow: with now at 10:00 and a meeting at 08:00, -2
  // hours becomes 22 hours.
  if (shiftTo < 0L) {
   shiftTo += 86400000L;
  }

  long nextDaily = today + shiftTo;
  // Long.MAX_VALUE when the date alarm is off, so run's comparison never passes.
  long nextDate = Long.MAX_VALUE;
  if (this.dateAlarm) {
   // next time of day matching the start time, rounded down to the minute
   shiftTo = this.startTime % 86400000L / 60000L * 60000L
     - nowTime;
   // A start time of 09:45:30 was rounded to 09:45:00 above; if that is before now, the alarm
   // moves to tomorrow.
   if (shiftTo < 0L) {
    shiftTo += 86400000L;
   }

   nextDate = today + shiftTo;
  }

  this.nextDailyAlarm = nextDaily;
  this.nextDateAlarm = nextDate;
 }

 /**
  * A failed load is ignored and the commands take whatever texts the string table then holds.
  * commandAction compares commands by identity, so a screen must be built after this call for its
  * commands to match.
  */
 private void loadLocale(String locale) {
  try {
   Strings.load(locale);
  } catch (IOException e) {
   ;
  }

  this.mainMenuCommand = new Command(Strings.get(4), Command.BACK, 10);
  this.okCommand = new Command(Strings.get(25), Command.OK, 10);
  this.selectCommand = new Command(Strings.get(2), Command.OK, 10);
  this.cancelCommand = new Command(Strings.get(1), Command.BACK, 10);
  this.deleteCommand = new Command(Strings.get(42), Command.BACK, 10);
 }

 /**
  * Plays the MIDI resource "/a.mid" through the Mobile Media API.
  */
 public void startMusic() {
  // A playing player is left alone, any other is closed and replaced. A loop count of -1 repeats
  // indefinitely.
  if (this.player == null || this.player.getState() != Player.STARTED) {
   if (this.player != null) {
    this.player.close();
   }

   InputStream is = this.getClass().getResourceAsStream("/a.mid");

   try {
    this.player = Manager.createPlayer(is, "audio/midi");
   } catch (IOException e) {
    ;
   } catch (MediaException e) {
    ;
   }

   try {
    this.player.setLoopCount(-1);
    this.player.start();
   } catch (MediaException e) {
    ;
   }

  }
 }

 /**
  * Clearing player tells commandAction on the statistics screen that the next press leaves the
  * screen instead of stopping music.
  */
 public void stopMusic() {
  if (this.player != null) {
   this.player.close();
  }

  this.player = null;
 }

 /**
  * Ticks once a second while running is true.
  */
 public void run() {
  while(this.running) {
   try {
    Thread.sleep(1000L);
    // The statistics screen moves the counters while it is shown; on any other screen they are
    // moved here, so the alarm checks below read the time elapsed now.
    if (statisticsScreen == null) {
     computeElapsed();
    }
    this.updateAlerts();
   } catch (InterruptedException e) {
    ;
   }

   // The daily check runs only after the scheduled time has passed and while the minutes counter
   // is 0.
   if (this.nextDailyAlarm < System.currentTimeMillis()
     + 3600000 * timeZoneOffset && minutes == 0) {
    // The tune plays only if an enabled alarm's condition holds.
    if (this.hourAlarm && hours == 0
      || this.dayAlarm && days == 0 && hours == 0
      || this.monthAlarm && hours == 0 && months == 0
      && days == 0) {
     this.startMusic();
     this.showStatistics();
    }

    // Rescheduling happens whether or not the tune played, moving the daily alarm to its next
    // occurrence.
    this.computeNextAlarms();
   }

   // The date alarm needs no condition beyond its time; it plays, shows statistics from this
   // thread and reschedules.
   if (this.nextDateAlarm < System.currentTimeMillis()
     + 3600000 * timeZoneOffset) {
    this.startMusic();
    this.showStatistics();
    this.computeNextAlarms();
   }
  }

 }
}
