/*
 * Plays mission 1 from the menu through AscentGame's level loop, then reads the row it wrote to
 * table "1". The row holds the level, its medal letter and the score.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MissionJobTest {

    @Test
    public void aMissionWonLandsInTheActionTableWithItsMedal() throws Exception {
        Phone.game();
        SaveStore.reset();
        // Level 8 is recorded in mode 0 before the menu keys below are pressed.
        MenuTest.record(8, 0, 0, 0, 0);
        GameScreen screen = PlayJobTest.startLevel(101, 1, Phone.SELECT, Phone.SELECT, Phone.SELECT, Phone.DOWN,
                Phone.SELECT);
        PlayJobTest.climbToCamp(screen);
        Phone.await("mission 1 recorded and mission 2 loaded", new Phone.Check() {
            public boolean done() throws Exception {
                return Resources.getInstance().levelId == 102 && Phone.current() instanceof GameScreen;
            }
        });
        String row = SaveStore.findRecords("1")[0];
        // The first four characters hold the level and a g medal; the rest parses as the score.
        assertEquals("gold: every injured climber saved", "101g", row.substring(0, 4));
        assertTrue("time left plus 100 a critical and 50 an injured climber", Integer.parseInt(row.substring(4)) > 150);
    }
}
