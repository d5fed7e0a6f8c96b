/*
 * Checks two things: that keys skip the splash screens, and that turning sound off is stored in
 * the "Sound" record store and read back by a new AscentCanvas.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Name order runs the splash test first, while the newly started MIDlet is still on screen 0.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SplashAndSoundTest {

    @Test
    public void keysSkipTheSplashScreensToTheMainMenu() throws Exception {
        final AscentCanvas menu = Phone.game().menuScreen;
        long start = System.currentTimeMillis();
        assertEquals(0, menu.screen);
        Phone.press(menu, Phone.SELECT, Phone.SELECT, Phone.SELECT);
        Phone.await("the main menu", new Phone.Check() {
            public boolean done() {
                return menu.screen == 1;
            }
        });
        // Under three seconds means the keys skipped the splash, since a timeout would take
        // longer.
        assertTrue("skipped, not timed out", System.currentTimeMillis() - start < 3000);
    }

    @Test
    public void soundOffIsKeptAfterExitAndANewStart() throws Exception {
        AscentCanvas menu = Phone.mainMenu();
        Resources.soundEnabled = true;
        Phone.press(menu, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SELECT);
        assertEquals(2, menu.screen);
        Phone.press(menu, Phone.SELECT);
        assertEquals(false, Resources.soundEnabled);
        Phone.press(menu, Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);

        Resources.soundEnabled = true;
        // The new canvas reads the stored setting and overrides the true set just above.
        new AscentCanvas(1, Phone.game());
        assertEquals(false, Resources.soundEnabled);

        Resources.soundEnabled = true;
        Resources.saveSoundSetting();
        // Saving again must replace the setting rather than add a record, leaving one.
        assertEquals("the store read at the start holds one setting", 1, RecordStore.openRecordStore("Sound", false).getNumRecords());
    }
}
