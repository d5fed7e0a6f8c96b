/*
 * Checks that the bytes from GameScreen.serialize come back unchanged, in two ways. One is a
 * quit-and-resume through the menu. The other is a direct restoreSave and applySave round trip on
 * a two-climber team level.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class SaveTest {

    @Test
    public void quittingSavesAndResumeBringsTheLevelBack() throws Exception {
        final AscentGame game = Phone.game();
        final GameScreen screen = PlayJobTest.startTrainingOne();
        // Three moves right, then -7 opens the pause menu; the snapshot is taken while paused.
        Phone.press(screen, '6', '6', '6', -7);
        Thread.sleep(300);
        byte[] before = screen.serialize();
        // Up and select pick save and quit, which returns to the menu with a save stored.
        Phone.press(screen, Phone.UP, Phone.SELECT);
        Phone.await("back on the menu with a save", new Phone.Check() {
            public boolean done() throws Exception {
                return Phone.current() instanceof AscentCanvas && game.hasSave();
            }
        });

        Phone.press(Phone.current(), Phone.SELECT);
        Phone.await("the saved level", new Phone.Check() {
            public boolean done() throws Exception {
                // The resumed level must be a new GameScreen, not the one that quit.
                return Phone.current() instanceof GameScreen && Phone.current() != screen;
            }
        });
        Thread.sleep(300);
        assertArrayEquals(before, ((GameScreen) Phone.current()).serialize());
        // Reading the save consumes it, so hasSave is false afterwards.
        assertFalse("a save is used once", game.hasSave());
        assertEquals(1, Resources.getInstance().levelId);
    }

    @Test
    public void aTeamLevelIsSavedWithBothClimbers() throws Exception {
        GameScreen screen = Play.start(21, 2, 2);
        Play.keys(screen, '2', '2', '5', '6');
        byte[] save = screen.serialize();
        // Level and mode are overwritten so the asserts show that restoreSave takes both from the
        // save bytes.
        Resources.getInstance().levelId = 7;
        Resources.getInstance().gameMode = 0;
        GameScreen.restoreSave(save);
        assertEquals(21, Resources.getInstance().levelId);
        assertEquals(2, Resources.getInstance().gameMode);
        // The fresh screen gets level 21 by setLevel before applySave. Equal serialize bytes then
        // show every saved field round-tripped, both climbers included.
        GameScreen resumed = new GameScreen();
        resumed.setLevel(Play.load(21));
        resumed.applySave(save);
        assertArrayEquals(save, resumed.serialize());
    }
}
