/*
 * Steps levels by hand through Play and reads the first climber's y from the serialized state. An
 * unchanged y shows that opening messages or the pause menu are holding the level. A change of 4
 * shows that a move went through. The lost-level and pause menus are checked by the exit codes
 * they leave.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MessagesAndPauseTest {

    @Test
    public void theBriefingHoldsTheLevelAndTheLeftSoftKeyShowsItAgain() throws Exception {
        GameScreen screen = Play.start(1, 0, 0);
        Play.keys(screen, Play.UP);
        // No message has been dismissed yet, so up leaves the climber at y 453.
        assertEquals("briefing shown", 453, Play.y(screen));
        Play.keys(screen, Phone.SELECT, Play.UP);
        assertEquals("hint shown", 453, Play.y(screen));
        Play.keys(screen, Phone.SELECT, Play.UP);
        // Once both messages are gone, up moves the climber 4 pixels, from 453 to 449.
        assertEquals(449, Play.y(screen));
        Play.keys(screen, Phone.LEFT_SOFT, Play.UP);
        assertEquals("briefing again", 449, Play.y(screen));
        Play.keys(screen, Phone.SELECT, Play.UP);
        assertEquals(445, Play.y(screen));
    }

    @Test
    public void aLostLevelOffersRestartAfreshOrQuit() throws Exception {
        GameScreen screen = Play.start(101, 0, 1);
        // Inventory slot 2 is changed before the fall so that the restart must put back the fresh
        // {0, 0, 0, 3, 0}.
        Walker.inventory[2] = 2;
        // Placed at (125, 375) and stepped seven times, the climber falls, and up no longer moves
        // it.
        Play.place(0, 125, 375);
        Play.ticks(screen, 7);
        Play.keys(screen, Play.UP);
        assertEquals("fell: no more moves", 375, Play.y(screen));
        // Two selects pick restart: the exit code is 0 and levelId reads 100, one below the 101
        // played.
        Play.keys(screen, Phone.SELECT, Phone.SELECT);
        assertEquals(0, screen.exitCode);
        assertEquals("the same level again", 100, Resources.getInstance().levelId);
        assertArrayEquals(new int[] {0, 0, 0, 3, 0}, Walker.inventory);

        screen = Play.start(101, 0, 1);
        Play.place(0, 125, 375);
        Play.ticks(screen, 7);
        Play.keys(screen, Phone.SELECT, Play.DOWN, Phone.SELECT);
        assertEquals("quit to the menu", 1, screen.exitCode);
    }

    @Test
    public void thePauseMenuHoldsTheLevelAndDoesWhatItSays() throws Exception {
        GameScreen screen = Play.start(101, 0, 1);
        // soundEnabled is static and shared with later tests, so it is restored at the end.
        boolean sound = Resources.soundEnabled;
        Play.keys(screen, -7);
        // -7 is the right soft key and pauses the level. With one climber, state index 7 is time
        // left, since 3 header ints plus 4 climber ints precede it.
        int time = Play.state(screen, 1)[7];
        Play.keys(screen, Play.DOWN, Play.DOWN, Play.DOWN, Phone.SELECT);
        assertEquals("sound toggled", !sound, Resources.soundEnabled);
        Play.keys(screen, Play.UP, Phone.SELECT, Play.UP);
        // Time left is unchanged after help, so the clock stayed stopped.
        assertEquals("help shown, still paused", time, Play.state(screen, 1)[7]);
        Play.keys(screen, Phone.SELECT, Play.UP, Play.UP, Phone.SELECT);
        Play.keys(screen, Play.UP);
        assertEquals("continued", 449, Play.y(screen));
        assertTrue(Play.state(screen, 1)[7] < time);

        Play.keys(screen, -7, Play.DOWN, Phone.SELECT);
        assertEquals("restart", 0, screen.exitCode);
        screen = Play.start(101, 0, 1);
        Play.keys(screen, -7, Play.UP, Phone.SELECT);
        // Up and select on the pause menu mean save and quit, which is exit code 3.
        assertEquals("save and quit", 3, screen.exitCode);
        Resources.soundEnabled = sound;
    }
}
