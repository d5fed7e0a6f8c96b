/*
 * Plays team training level 21 from the menu with both climbers, swapping control with '5'. It
 * then waits for team progress to read 21 and for level 22 to load.
 */
import org.junit.Test;

public class TeamJobTest {

    @Test
    public void teamTrainingIsClimbedByBothClimbersAndLandsInTheTeamProgress() throws Exception {
        Phone.game();
        SaveStore.reset();
        // Level 105 is recorded first; MenuTest shows team play stays locked with only 104 done.
        MenuTest.record(105, 0, 0, 0, 0);
        GameScreen screen = PlayJobTest.startLevel(21, 2, Phone.SELECT, Phone.DOWN, Phone.SELECT, Phone.SELECT,
                Phone.SELECT);
        Phone.press(screen, PlayJobTest.times('6', 16));
        Thread.sleep(300);
        Phone.press(screen, Phone.SELECT);
        Phone.press(screen, PlayJobTest.times('6', 6));
        Phone.press(screen, PlayJobTest.times('4', 8));
        Phone.press(screen, '5');
        Phone.press(screen, PlayJobTest.times('3', 7));
        Phone.press(screen, '5');
        // Each round moves one climber up, swaps, moves the other up and swaps back, so they climb
        // together. TeamTest shows a move too far from the partner is refused.
        for (int i = 0; i < 90; i++) {
            Phone.press(screen, '2', '5', '2', '5');
        }
        Phone.press(screen, PlayJobTest.times('1', 4));
        Thread.sleep(300);
        // After one climber's select at the camp, '5' hands control to the other for its last
        // moves.
        Phone.press(screen, Phone.SELECT, '5');
        Phone.press(screen, PlayJobTest.times('1', 4));
        Phone.press(screen, PlayJobTest.times('4', 3));
        Thread.sleep(300);
        Phone.press(screen, Phone.SELECT);
        Phone.await("team training 1 recorded and team training 2 loaded", new Phone.Check() {
            public boolean done() throws Exception {
                return SaveStore.getScore(2) == 21 && Resources.getInstance().levelId == 22
                        && Phone.current() instanceof GameScreen;
            }
        });
    }
}
