/*
 * Drives team level 21 by hand through Play, placing climbers directly and reading both from the
 * save state. Index 2 is the climber under control, indices 3 and 4 are the first climber's x and
 * y, and 7 and 8 are the second's.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TeamTest {

    @Test
    public void bothClimbersMustReachTheCamp() throws Exception {
        GameScreen screen = Play.start(21, 2, 2);
        Play.place(0, 46, 429);
        Play.place(1, 30, 400);
        Play.keys(screen, Play.LEFT);
        Play.keys(screen, Phone.SELECT);
        Play.place(0, 78, 54);
        Play.place(1, 98, 60);
        Play.keys(screen, Play.UP, Play.UP);
        // Only the first climber is at the camp, so select leaves exit code 0.
        Play.keys(screen, Phone.SELECT);
        assertEquals("one at the camp", 0, screen.exitCode);
        Play.keys(screen, '5', Play.UP, Play.UP, Play.UP);
        Play.keys(screen, Phone.SELECT);
        // With the second climber moved up too, select ends the level with exit code 2.
        assertEquals(2, screen.exitCode);
    }

    @Test
    public void fiveSwapsControlAndTheMarkerFollows() throws Exception {
        GameScreen screen = Play.start(21, 2, 2);
        Play.keys(screen, '5', Play.UP);
        int[] state = Play.state(screen, 2);
        assertEquals("second climber under control", 1, state[2]);
        assertEquals("first stays", 453, state[4]);
        // Only the controlled second climber moved, 4 pixels from 453 to 449.
        assertEquals("second moved", 449, state[8]);
        // The marker is drawn 5 pixels right of the climber under control.
        assertEquals(Resources.getInstance().animSprites[1].offsetX + 5, GameScene.marker.offsetX);
    }

    @Test
    public void aMoveTooFarFromThePartnerIsRefused() throws Exception {
        GameScreen screen = Play.start(21, 2, 2);
        Play.place(0, 100, 400);
        Play.place(1, 20, 400);
        // The climbers start 80 pixels apart, and moving right would widen the gap, so x stays
        // 100.
        Play.keys(screen, Play.RIGHT);
        assertEquals("refused", 100, Play.state(screen, 2)[3]);
        Play.keys(screen, Phone.SELECT, Play.LEFT);
        // Moving left, toward the partner, is allowed and takes x from 100 to 96.
        assertEquals(96, Play.state(screen, 2)[3]);
    }
}
