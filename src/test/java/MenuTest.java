/*
 * Drives the main menu canvas through Phone key presses and checks three things: which screen the
 * menu lands on, what SaveStore and the save record hold, and pixel colours painted at fixed
 * spots. record feeds a finished level into the store by setting the Resources level, mode and
 * score and the SaveStore injured counters, then calling submitScore. The other tests build their
 * score data with it. All tests share one MIDlet and its record stores, so each starts from
 * Phone.mainMenu, and some reset SaveStore first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Name order fixes which test sees the stores the previous one left, since Phone starts the game
 * only once per JVM.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    /**
     * These are 24-bit RGB values, because Phone.rgb masks off the alpha byte before the
     * comparison.
     */
    private static final int GOLD = 0xe6be28, SILVER = 0xc8c8d2, BRONZE = 0xb46e32, BACKGROUND = 0x16414f;

    /**
     * Every field is set before submitScore is called, so the call sees this level's values rather
     * than those of an earlier call.
     */
    static void record(int level, int gameMode, int injured, int saved, int score) {
        Resources r = Resources.getInstance();
        r.levelId = level;
        r.gameMode = gameMode;
        r.score = score;
        SaveStore.injuredTotal = injured;
        SaveStore.injuredSaved = saved;
        SaveStore.submitScore();
    }

    @Test
    public void clearAllDataAsksYesOrNo() throws Exception {
        AscentCanvas menu = Phone.mainMenu();
        record(101, 0, 2, 2, 300);
        // A one-byte record in "SaveGame" gives hasSave a record to find before the clear.
        RecordStore save = RecordStore.openRecordStore("SaveGame", true);
        save.addRecord(new byte[] {1}, 0, 1);
        save.closeRecordStore();

        // Down three times and select reach screen 2, the same route the sound test uses, then
        // down and select ask the clear question.
        Phone.press(menu, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SELECT, Phone.DOWN, Phone.SELECT);
        Phone.paint(menu);
        // The right soft key declines, so level 101 and the save both survive.
        Phone.press(menu, Phone.RIGHT_SOFT);
        assertEquals(101, SaveStore.getScore(1));
        assertTrue(Phone.game().hasSave());

        // Two selects confirm the clear: progress for mode 1 then reads -1, no save remains, and
        // the menu stays on screen 2.
        Phone.press(menu, Phone.SELECT, Phone.SELECT);
        assertEquals(-1, SaveStore.getScore(1));
        assertFalse(Phone.game().hasSave());
        assertEquals(2, menu.screen);
    }

    @Test
    public void helpShowsTheSampleScreenControlsAndScrollingCredits() throws Exception {
        AscentCanvas menu = Phone.mainMenu();
        Phone.press(menu, Phone.DOWN, Phone.DOWN, Phone.SELECT);
        assertEquals(9, menu.screen);
        Image sample = Phone.paint(menu);
        // On the help sample screen, the pixel at (30, 182) must be the grip bar blue.
        assertEquals("grip bar", 0x4778ca, Phone.rgb(sample, 30, 182));
        Phone.press(menu, Phone.SELECT);
        Phone.paint(menu);
        Phone.press(menu, Phone.SELECT);
        Image credits = Phone.paint(menu);
        // The wait gives the credits time to move before the next paints.
        Thread.sleep(1500);
        assertFalse("the credits scroll", Phone.paint(menu).equals(credits) && sameRows(credits, Phone.paint(menu)));
        Phone.press(menu, Phone.RIGHT_SOFT);
        assertEquals(1, menu.screen);
        Thread.sleep(300);
    }

    /**
     * Compares only the top 200 rows of the 176-pixel width; Phone.paint makes 176x220 images, so
     * the bottom 20 rows are ignored.
     */
    private static boolean sameRows(Image a, Image b) {
        int[] pa = new int[176 * 200], pb = new int[176 * 200];
        a.getRGB(pa, 0, 176, 0, 0, 176, 200);
        b.getRGB(pb, 0, 176, 0, 0, 176, 200);
        return java.util.Arrays.equals(pa, pb);
    }

    @Test
    public void highScoresShowBothTablesWithMedalsAndScroll() throws Exception {
        AscentCanvas menu = Phone.mainMenu();
        SaveStore.reset();
        for (int level = 101; level <= 107; level++) {
            // Every mission except 103 saves all three injured climbers and scores 100 plus its
            // level, so 101 scores 201. Mission 103 saves one, which the table later shows in
            // bronze.
            record(level, 0, 3, level == 103 ? 1 : 3, 100 + level);
        }
        // A single mode 2 row, with two of three climbers saved, fills the second table.
        record(201, 2, 3, 2, 50);

        Phone.press(menu, Phone.DOWN, Phone.SELECT);
        assertEquals(6, menu.screen);
        assertEquals("gold lit on the first row", GOLD, Phone.rgb(Phone.paint(menu), 160, 75));
        // After four downs, the top line shows level 103, whose bronze medal is drawn at x 110.
        Phone.press(menu, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN);
        assertEquals("scrolled to level 103", BRONZE, Phone.rgb(Phone.paint(menu), 110, 75));

        // The left soft key switches to the second table, where the mode 2 row's medal is silver.
        Phone.press(menu, Phone.LEFT_SOFT);
        assertEquals("puzzle table", SILVER, Phone.rgb(Phone.paint(menu), 137, 75));
        // The reset happens while the table is open, and the repaint must show plain background,
        // so the table is read from SaveStore at paint time.
        SaveStore.reset();
        assertEquals("no score data", BACKGROUND, Phone.rgb(Phone.paint(menu), 137, 75));
        Phone.press(menu, Phone.RIGHT_SOFT);
        assertEquals(1, menu.screen);
    }

    @Test
    public void newGameChoosesModeClimberAndAnOpenLevel() throws Exception {
        AscentCanvas menu = Phone.mainMenu();
        SaveStore.reset();
        // From an empty store, select, select, right and select reach the level list, screen 4.
        Phone.press(menu, Phone.SELECT, Phone.SELECT, Phone.RIGHT, Phone.SELECT);
        assertEquals(4, menu.screen);
        Phone.paint(menu);
        Phone.press(menu, Phone.DOWN, Phone.SELECT);
        // With nothing recorded, selecting the second entry is refused and the list stays open.
        assertEquals("training 2 is locked", 4, menu.screen);
        Phone.press(menu, Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);
        assertEquals(3, menu.screen);

        // Recording level 104 opens more missions, but not the entry six rows down.
        record(104, 0, 0, 0, 0);
        Phone.press(menu, Phone.DOWN, Phone.SELECT);
        assertEquals(5, menu.screen);
        Phone.press(menu, Phone.SELECT);
        Phone.paint(menu);
        Phone.press(menu, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SELECT);
        assertEquals("mission 6 is locked", 4, menu.screen);
        Phone.press(menu, Phone.UP, Phone.UP, Phone.UP, Phone.UP, Phone.UP, Phone.SELECT);
        // With only 104 recorded, the chosen mode stays 1, not the team mode 2.
        assertEquals("single player: team is locked until mission 5 is done", 1, Resources.getInstance().gameMode);
        // The level is loaded by the game, so the test polls until a GameScreen shows level 101.
        Phone.await("mission 1", new Phone.Check() {
            public boolean done() throws Exception {
                return Phone.current() instanceof GameScreen && Resources.getInstance().levelId == 101;
            }
        });
    }
}
