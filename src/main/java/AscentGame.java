/*
 * A MIDlet that shows a menu canvas and runs gameplay on a separate thread, one level at a time.
 * Play continues until the player quits or saves, a stage's final level is finished, or the level
 * number reaches 230. startNewGame and loadGame set loadSaved and start run, which loads resources
 * once and then loops. In each pass, loadLevel picks and parses the next level, the GameScreen
 * thread is started and joined, and its exitCode decides whether to record a score, write a save
 * record or stop. Saves live in the "SaveGame" record store, and a loaded save record is deleted
 * as it is read.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class AscentGame extends MIDlet implements Runnable {
	 private Display display;
	 private GameScreen gameScreen;
	 public AscentCanvas menuScreen;
	 public boolean wasPaused;
	 public boolean loadSaved;

	 public AscentGame() {
	  this.display = null;
	  this.gameScreen = null;
	  this.display = Display.getDisplay(this);
	 }

	 public static final int scale(int value) {
	  // Returns the value unchanged, as long as value * 25 fits in an int.
	  return value * 25 / 25;
	 }

	 public final void startApp()
	 {
	  // Only on the first start is the menu created; on later resumes the game's pause flag is
	  // restored from what pauseApp recorded.
	  if (this.gameScreen == null) {
	   SaveStore.loadStore();
	   this.menuScreen = new AscentCanvas(0, this);
	   this.display.setCurrent(this.menuScreen);
	   return;
	  }
	  this.gameScreen.paused = this.wasPaused;
	 }

	 public final void startNewGame() {
	  try {
	   // Opened with create false, so if no store exists the call throws and the catch only logs.
	   // Every record is removed so loadLevel cannot pick up an old save.
	   RecordStore localRecordStore = RecordStore.openRecordStore("SaveGame", false);
	   RecordEnumeration localRecordEnumeration = localRecordStore.enumerateRecords(null, null, false);
	   while (localRecordEnumeration.hasNextElement()) {
	    localRecordStore.deleteRecord(localRecordEnumeration.nextRecordId());
	   }
	   localRecordEnumeration.destroy();
	   localRecordStore.closeRecordStore();
	  }
	  catch (Exception localException) {
	   System.err.println("error clearing existing save");
	   localException.printStackTrace();
	  }

	  // run reads this flag through loadLevel, which clears it after the first level so later
	  // levels load fresh.
	  this.loadSaved = false;
	  Thread localThread = new Thread(this);
	  localThread.start();
	 }

	 public final void loadGame()
	 {
	  this.loadSaved = true;
	  Thread localThread = new Thread(this);
	  localThread.start();
	 }

	 public final boolean hasSave()
	 {
	  boolean save = false;
	  try {
	   // Opens with create true, so this may create an empty store; only the first enumerated
	   // record's size is checked.
	   RecordStore localRecordStore = RecordStore.openRecordStore("SaveGame", true);
	   RecordEnumeration localRecordEnumeration = localRecordStore.enumerateRecords(null, null, false);
	   if (localRecordEnumeration.hasNextElement()) {
	    int i = localRecordStore.getRecordSize(localRecordEnumeration.nextRecordId());
	    if (i > 0)
	     save = true;
	   }
	   localRecordEnumeration.destroy();
	   localRecordStore.closeRecordStore();
	  } catch (Exception localException) { localException.printStackTrace(); }

	  return save;
	 }

	 public final void deleteSave()
	 {
	  try {
	   RecordStore.deleteRecordStore("SaveGame"); } catch (Exception localException) {
	  }
	 }

	 public final void run() { this.gameScreen = new GameScreen();

	  int exitApp = 0;
	  Walker.initInventory();

	  // Image loading is skipped when spriteFrames is already set, so later games reuse the loaded
	  // images; if loading fails the application is closed.
	  if (Resources.getInstance().spriteFrames == null) {
	   try {
	    Resources.getInstance().loadAll();
	   } catch (Exception localException2) {
	    System.err.println("could not load images");
	    localException2.printStackTrace();
	    try {
	     notifyDestroyed();
	    } catch (Exception localException1) {  }
	    return;
	   }
	  }
	  do
	   try
	   {
	    loadLevel();
	    this.display.setCurrent(this.gameScreen);
	    Thread thread = new Thread(this.gameScreen);
	    thread.start();

	    try {
	     // Blocks until the game screen's own loop ends and has set exitCode.
	     thread.join(); } 
	    catch (Exception localException1)
	    {
	    }
	    int i = this.gameScreen.exitCode;
	    // Code 1 ends the loop, code 2 records the score and may end at a stage's final level, and
	    // code 3 writes a save and ends; any other code goes on to the next level.
	    exitApp = i == 1 ? 1 : 0;

	    if (i == 2) {
	     Resources.getInstance().score = this.gameScreen.resultValue;
	     SaveStore.submitScore();
	     
	     // Level 110 ends modes 0 and 1, and level 210 ends mode 2. Both switch the menu to screen
	     // 6, which also keeps it from being reset to screen 1 below.
	     if ((Resources.getInstance().gameMode < 2) && (Resources.getInstance().levelId == 110)) {
	      exitApp = 1;
	      this.menuScreen.setScreen(6);
	     }
	     if ((Resources.getInstance().gameMode == 2) && (Resources.getInstance().levelId == 210)) {
	      exitApp = 1;
	      this.menuScreen.setScreen(6);
	     }
	    }

	    if (i == 3) {
	     System.gc();
	     // A new record is added each time; loadLevel reads the first enumerated record, and
	     // startNewGame clears them all.
	     byte[] arrayOfByte = this.gameScreen.serialize();
	     RecordStore localRecordStore = RecordStore.openRecordStore("SaveGame", true);
	     localRecordStore.addRecord(arrayOfByte, 0, arrayOfByte.length);
	     localRecordStore.closeRecordStore();
	     exitApp = 1;
	    }

	    // Runs after each level whatever its exit code, unless an exception skipped it.
	    this.gameScreen.cleanup();
	    System.gc();
	   }
	   catch (Exception localException3) {
	    System.err.println("error in game loop");
	    localException3.printStackTrace();
	   }
	  while ((exitApp == 0) && (Resources.getInstance().levelId < 230));
	  // -1 marks that no level is in progress; the increment in loadLevel makes the next game
	  // begin at level 0.
	  Resources.getInstance().levelId = -1;
	  if (this.menuScreen.screen != 6) {
	   this.menuScreen.setScreen(1);
	  }
	  this.display.setCurrent(this.menuScreen);
	 }

	 public final void pauseApp()
	 {
	  if (this.gameScreen != null) {
	   // wasPaused keeps the player's own pause state so startApp can restore it rather than leave
	   // the game force-paused.
	   this.wasPaused = this.gameScreen.paused;
	   if (!this.gameScreen.paused)
	    this.gameScreen.paused = true;
	  }
	 }

	 public final void destroyApp(boolean unconditional)
	 {
	  Resources.saveSoundSetting();
	  notifyDestroyed();
	 }

	 public final void exitGame()
	 {
	  Resources.saveSoundSetting();
	  notifyDestroyed();
	 }

	 private final void loadLevel()
	  throws IOException
	 {
	  // Every call advances levelId by one; e.g. after level 8 the fresh branch turns 9 into 101,
	  // and after level 23 it turns 24 into 201.
	  Resources.getInstance().levelId++;
	  boolean loadSaved = this.loadSaved;
	  // Cleared at once so only the first level of a resumed game uses the save.
	  this.loadSaved = false;
	  byte[] arrayOfByte = null;
	  if (loadSaved)
	  {
	   try
	   {
	    RecordStore localRecordStore = RecordStore.openRecordStore("SaveGame", false);
	    RecordEnumeration localRecordEnumeration = localRecordStore.enumerateRecords(null, null, false);
	    if (localRecordEnumeration.hasNextElement()) {
	     int i = localRecordEnumeration.nextRecordId();
	     arrayOfByte = localRecordStore.getRecord(i);
	     // The record is removed as soon as it is read, so a save can be resumed only once.
	     localRecordStore.deleteRecord(i);
	    }
	    else {
	     // With no record present the level is loaded fresh.
	     loadSaved = false;
	    }
	    localRecordEnumeration.destroy();
	    localRecordStore.closeRecordStore();
	    if (loadSaved)
	     GameScreen.restoreSave(arrayOfByte);
	   } catch (Exception localException) {
	    localException.printStackTrace();
	    loadSaved = false;
	    arrayOfByte = null;
	   }
	  }
	  else
	  {
	   // past the last level of a stage, continue with the next stage's numbering
	   if (Resources.getInstance().levelId == 9) {
	    Resources.getInstance().levelId = 101;
	   }
	   if (Resources.getInstance().levelId == 24) {
	    Resources.getInstance().levelId = 201;
	   }
	  }

	  // Builds the entry name from levelId, e.g. level 101 gives \levels\level101.asl, which is
	  // read from the levels.idx/levels.dat archive.
	  StringBuffer localStringBuffer = new StringBuffer("\\levels\\level");localStringBuffer.append(Resources.getInstance().levelId);localStringBuffer.append(".asl");
	  WadFile localWadFile = new WadFile("levels.idx", "levels.dat", false);
	  BitInputStream localBitInputStream = new BitInputStream(new ByteArrayInputStream(localWadFile.readEntry(localStringBuffer.toString())));

	  localWadFile.close();
	  LevelLoader localLevelLoader = new LevelLoader(localBitInputStream);
	  this.gameScreen.setLevel(localLevelLoader);

	  // applySave runs after setLevel so the saved state overrides the freshly loaded level.
	  if (loadSaved)
	   this.gameScreen.applySave(arrayOfByte);
	 }
	}
