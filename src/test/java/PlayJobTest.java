import org.junit.Test;

/**
 * Levels played as the player does: from the menu, through AscentGame's level loop.
 */
public class PlayJobTest {

    static int[] times(int key, int count) {
        int[] keys = new int[count];
        for (int i = 0; i < count; i++) {
            keys[i] = key;
        }
        return keys;
    }

    /** Opens a level from the menu with the keys given, dismisses its opening messages and saves the critical climber. */
    static GameScreen startLevel(final int id, int messages, int... menuKeys) throws Exception {
        AscentCanvas menu = Phone.mainMenu();
        Phone.press(menu, menuKeys);
        Phone.await("level " + id, new Phone.Check() {
            public boolean done() throws Exception {
                return Phone.current() instanceof GameScreen && Resources.getInstance().levelId == id;
            }
        });
        GameScreen screen = (GameScreen) Phone.current();
        Phone.press(screen, times(Phone.SELECT, messages));
        // Eight presses of '1' reach the critical climber. The pause lets the level run on its own
        // timer before SELECT.
        Phone.press(screen, times('1', 8));
        Thread.sleep(300);
        Phone.press(screen, Phone.SELECT);
        return screen;
    }

    static GameScreen startTrainingOne() throws Exception {
        return startLevel(1, 2, Phone.SELECT, Phone.SELECT, Phone.SELECT, Phone.SELECT);
    }

    /** From the critical climber: the injured one, the ice axe, up through the ice to the camp. */
    static void climbToCamp(GameScreen screen) throws Exception {
        // A fixed key route through training 1's map. Any change to that map breaks it.
        Phone.press(screen, times('6', 16));
        Thread.sleep(300);
        Phone.press(screen, Phone.SELECT);
        Phone.press(screen, times('6', 6));
        Phone.press(screen, times('4', 8));
        Phone.press(screen, times('2', 90));
        Phone.press(screen, times('1', 4));
        Thread.sleep(300);
        Phone.press(screen, Phone.SELECT);
    }

    @Test
    public void trainingOneIsClimbedToTheCampAndTheNextLevelLoads() throws Exception {
        SaveStore.reset();
        climbToCamp(startTrainingOne());
        Phone.await("training 1 recorded and training 2 loaded", new Phone.Check() {
            public boolean done() throws Exception {
                // getScore(1) becomes 1 once training 1 is recorded.
                return SaveStore.getScore(1) == 1 && Resources.getInstance().levelId == 2
                        && Phone.current() instanceof GameScreen;
            }
        });
    }
}
