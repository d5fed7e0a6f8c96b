import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts AscentGame once per test JVM on MicroEmulator's headless device, as the phone does, and
 * presses keys on whatever the MIDlet shows.
 */
final class Phone {
    /**
     * Key codes the emulated device reports for the arrows, select and the two soft keys.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    private static AscentGame game;

    static AscentGame game() throws InterruptedException {
        // The MIDlet is started once per JVM, and every later call reuses it.
        if (game == null) {
            Headless.main(new String[] {"--appclassloader", "system", "AscentGame"});
            // Headless.main can return before the MIDlet is up, so the test polls until its menu
            // canvas exists.
            while (!(MIDletBridge.getCurrentMIDlet() instanceof AscentGame)
                    || ((AscentGame) MIDletBridge.getCurrentMIDlet()).menuScreen == null) {
                Thread.sleep(20);
            }
            game = (AscentGame) MIDletBridge.getCurrentMIDlet();
        }
        return game;
    }

    /** The menu canvas, past the splash screens (skipped by key) and back on the main menu. */
    static AscentCanvas mainMenu() throws Exception {
        AscentCanvas menu = game().menuScreen;
        // The splash thread is joined before setScreen(1), so it cannot change the screen after
        // the menu is set.
        Object splash = menu.splashTimer;
        while (menu.screen == 0) {
            menu.keyPressed(SELECT);
            Thread.sleep(50);
        }
        ((Thread) splash).join();
        menu.setScreen(1);
        // "selected" is private. Setting it to 0 makes every key path start from the top menu
        // item.
        java.lang.reflect.Field selected = AscentCanvas.class.getDeclaredField("selected");
        selected.setAccessible(true);
        selected.setInt(menu, 0);
        return menu;
    }

    static Canvas current() throws InterruptedException {
        return (Canvas) Display.getDisplay(game()).getCurrent();
    }

    /**
     * Presses and releases each key through the emulator's event queue and waits for it; the menu
     * drops keys that arrive while it paints, so each key waits for a paint to end.
     */
    static void press(Canvas canvas, int... keys) throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess(game()).getDisplayAccess();
        java.lang.reflect.Field painting = AscentCanvas.class.getDeclaredField("painting");
        painting.setAccessible(true);
        for (int i = 0; i < keys.length; i++) {
            // Waits at most about 500 ms. Canvases that are not menus skip the wait.
            for (int wait = 0; wait < 500 && canvas instanceof AscentCanvas && painting.getBoolean(canvas); wait++) {
                Thread.sleep(1);
            }
            display.keyPressed(keys[i]);
            display.keyReleased(keys[i]);
            // Key handling runs on the event thread. Draining it makes each key's effect visible
            // before the next key or assertion.
            drain();
        }
    }

    private static void drain() throws InterruptedException {
        onEventThread(new Runnable() {
            public void run() {
            }
        });
    }

    /** Runs the job on the emulator's event thread, after what is queued there, and waits for it. */
    private static void onEventThread(final Runnable job) throws InterruptedException {
        final Object done = new Object();
        final boolean[] ran = new boolean[1];
        // The lock is taken before the job is queued, so the job's notify cannot come before the
        // wait.
        synchronized (done) {
            Display.getDisplay(game()).callSerially(new Runnable() {
                public void run() {
                    job.run();
                    synchronized (done) {
                        ran[0] = true;
                        done.notifyAll();
                    }
                }
            });
            if (!ran[0]) {
                // If the job takes longer than 2 s, the wait simply returns and the caller goes
                // on.
                done.wait(2000);
            }
        }
    }

    /** Paints the canvas into an image as the emulator paints it, on its event thread. */
    static Image paint(final AscentCanvas canvas) throws InterruptedException {
        final Image image = Image.createImage(176, 220);
        onEventThread(new Runnable() {
            public void run() {
                canvas.paint(image.getGraphics());
            }
        });
        return image;
    }

    static int rgb(Image image, int x, int y) {
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, x, y, 1, 1);
        return pixel[0] & 0xffffff;
    }

    /** Waits up to twenty seconds for the condition that the caller polls. */
    static void await(String what, Check check) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!check.done()) {
            if (System.currentTimeMillis() > end) {
                // The message names the level, the current canvas and the menu screen, to show
                // where the wait stuck.
                throw new AssertionError("timed out waiting for " + what + " " + Resources.getInstance().levelId + " " + current() + " " + game.menuScreen.screen);
            }
            Thread.sleep(20);
        }
    }

    interface Check {
        boolean done() throws Exception;
    }
}
