import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;

/**
 * Loads a level from the archive as AscentGame.loadLevel does and steps its GameScreen by hand.
 */
final class Play {
    /**
     * Play uses the number keys 2, 8, 4 and 6 for moves, not the arrow codes in Phone.
     */
    static final int UP = Canvas.KEY_NUM2, DOWN = Canvas.KEY_NUM8, LEFT = Canvas.KEY_NUM4, RIGHT = Canvas.KEY_NUM6;

    static LevelLoader load(int id) throws Exception {
        WadFile wad = new WadFile("levels.idx", "levels.dat", false);
        // Archive entry names are paths with backslashes.
        byte[] data = wad.readEntry("\\levels\\level" + id + ".asl");
        wad.close();
        return new LevelLoader(new BitInputStream(new ByteArrayInputStream(data)));
    }

    /** A fresh run's level with its opening messages (briefing and hints) dismissed. */
    static GameScreen start(int id, int gameMode, int messages) throws Exception {
        Phone.game();
        // Resources load only once, since an earlier test may already have loaded them.
        if (Resources.getInstance().spriteFrames == null) {
            Resources.getInstance().loadAll();
        }
        // A fresh inventory on every start, so items from an earlier test do not carry over.
        Walker.initInventory();
        Resources.getInstance().levelId = id;
        Resources.getInstance().gameMode = gameMode;
        GameScreen screen = new GameScreen();
        screen.setLevel(load(id));
        for (int i = 0; i < messages; i++) {
            keys(screen, Phone.SELECT);
        }
        return screen;
    }

    /** Each key pressed and released, then one step of the level. */
    static void keys(GameScreen screen, int... keys) {
        for (int i = 0; i < keys.length; i++) {
            screen.keyPressed(keys[i]);
            screen.keyReleased(keys[i]);
        }
        // Exactly one tick per call, so a key takes effect within that call.
        screen.tick();
    }

    static void ticks(GameScreen screen, int count) {
        for (int i = 0; i < count; i++) {
            screen.tick();
        }
    }

    static TileMap map() {
        return GameScene.camera;
    }

    /** Puts a climber at a place on the map. */
    static void place(int climber, int x, int y) {
        // x and y are shifted by the camera's offset before the sprite is set.
        Resources.getInstance().animSprites[climber].setOffset(x + map().offsetX, y + map().offsetY);
    }

    /**
     * The state the save holds, read back: level, mode, climber under control, then x, y, grip and
     * animation of each climber, time left, critical and injured saved, item, inventory.
     */
    static int[] state(GameScreen screen, int climbers) throws Exception {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(screen.serialize()));
        // 3 leading ints, 4 per climber, 4 for time, critical, injured and item, then 5 for the
        // inventory. One climber gives 16 ints and two give 20.
        int[] state = new int[3 + climbers * 4 + 4 + 5];
        for (int i = 0; i < state.length; i++) {
            state[i] = in.readInt();
        }
        return state;
    }

    static int grip(GameScreen screen) throws Exception {
        // Index 5 is the first climber's grip, since x is at 3 and y at 4.
        return state(screen, 1)[5];
    }

    static int y(GameScreen screen) throws Exception {
        return state(screen, 1)[4];
    }
}
