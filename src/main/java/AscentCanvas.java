/*
 * Runs the game's front end on one full-screen canvas: splash images, main menu, options, mode
 * choice, level list, climber choice, high scores, help pages and a loading bar. The int field
 * screen picks both the draw method used by paint and the key handler used by keyPressed. Each
 * handler returns the next screen, and keyPressed passes any change to setScreen. setScreen loads
 * that screen's image set only when redrawPending is set, so handlers set it when they leave for a
 * screen whose images differ. The selected row index is shared by every menu and most handlers
 * reset it as they switch screens, while a splash thread and two loading threads repaint from
 * outside the event thread.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AscentCanvas extends FullCanvas {

    /**
     * Set for the length of paint; keyPressed drops every key that arrives while it is true.
     */
    private boolean painting = false;
    /**
     * Set by handleLevelsKey as a level starts loading and cleared by the loading thread from
     * setScreen once the canvas is hidden; keyPressed ignores keys while it is set.
     */
    public boolean inputLocked = false;
    private AscentGame game = null;
    /**
     * When true, setScreen calls loadImages for the new screen. keyPressed clears it before each
     * handler, so a handler must set it again to get a new image set; screens 1 to 3 share the
     * title image and can switch without it.
     */
    private boolean redrawPending = false;
    /**
     * Highlighted row of whichever menu is showing. Its range depends on the screen: 0 to 4 on the
     * main menu, where 4 is the resume item, or the scroll position on the level and score lists.
     */
    private int selected = 0;
    /**
     * Current screen id: 0 splash, 1 main menu, 2 options, 3 mode choice, 4 level list, 5 climber
     * choice, 6 high scores, 7 new game loading, 9 help, 10 resume loading. It is -1 until the
     * constructor calls setScreen.
     */
    public int screen = -1;

    public SplashTimer splashTimer = new SplashTimer();
    /**
     * Index into the splash image set, 0 to 2; SplashTimer advances it and holds it at 2 once it
     * passes the last image.
     */
    public int splashStage = 0;

    /**
     * Static, so the canvas size is shared; drawHelpScreen lowers screenHeight by 25 while it
     * draws and puts it back afterwards.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    public TextScreen texts;

    private int centerX = 0;
    private int centerY = 0;

    /**
     * Image set of the current screen, replaced by loadImages; what each index holds depends on
     * the screen, so a draw method may only use the indices its own screen loads.
     */
    private Image[] images = null;

    private Font normalFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private Font selectedFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

    /**
     * 1 for single player, 2 for team puzzle. It also picks the score slot read from SaveStore.
     */
    private int modeIndex = 1;
    /**
     * Climber picked on the character screen in single player, 0 for the left portrait and 1 for
     * the right; it becomes Resources.gameMode when a single player level starts.
     */
    private int columnIndex = 0;

    /**
     * Chooses the high score table: true reads records "1" under the action label, false reads
     * records "2" under the puzzle label.
     */
    private boolean playerOne = true;
    /**
     * Whether the level list shows the training rows plus a Missions row, or a Training row plus
     * ten mission rows.
     */
    private boolean showTraining = true;

    /**
     * True while options asks to confirm clearing data; the soft keys then read Yes and No.
     */
    private boolean inSubmenu = false;

    public String[] helpLines;
    /**
     * Count of help text pages handed to helpScreen so far; 0 shows the labelled game display
     * page, and it equals helpLines.length on the last page.
     */
    private int helpIndex = 0;
    private ScrollText helpScreen;

    /**
     * Key click tone, set up at 740 Hz for 100 ms; keyPressed re-inits it for each key.
     */
    public Sound keySound = new Sound(740, 100);

    // Advances the splash images every few seconds, or on a key press, then opens the main menu.
    private class SplashTimer extends Thread {
        /**
         * Cleared by tick or at the end of run to stop the loop; keyPressed only forwards keys to
         * tick while it is true.
         */
        public boolean running;
        /**
         * Time of the last stage change; tick resets it, so a key press restarts the wait for the
         * next image.
         */
        public long lastTick;
        private final AscentCanvas owner;

        {
            owner = AscentCanvas.this;
            running = false;
        }

        /**
         * Called from keyPressed to skip to the next image at once. Reaching 3 would run past the
         * three images, so the stage is held at 2 and the loop in run is told to stop, which then
         * opens the main menu.
         */
        public final void tick() {
            lastTick = System.currentTimeMillis();
            owner.splashStage++;
            if(owner.splashStage == 3) {
                owner.splashStage = 2;
                running = false;
            }
        }

        /**
         * Repaints every 100 ms and moves to the next image once more than 2 whole seconds have
         * passed since the last change. elapsed is in whole seconds, so 2999 ms gives 2 and keeps
         * waiting while 3000 ms gives 3 and advances; each image thus stays about three seconds.
         */
        public final void run() {
            long elapsed = 0;
            lastTick = System.currentTimeMillis();
            running = true;
            while(running && owner.splashStage < 3) {
                try {
                    owner.repaint();
                    Thread.sleep(100);
                    elapsed = (System.currentTimeMillis() - lastTick) / 1000;
                    if(elapsed > 2) {
                        owner.splashStage++;
                        lastTick = System.currentTimeMillis();
                    }
                } catch(Exception e) {}
            }
            // The loop can end with the stage at 3, so it is clamped to the last image before the
            // menu opens. redrawPending is set so that setScreen(1) loads the title image.
            owner.splashStage = 2;
            running = false;
            redrawPending = true;
            owner.setScreen(1);
            owner.repaint();
        }
    }

    /**
     * Loads the sound setting, builds the two help pages as '^'-joined strings, records the canvas
     * size and center, then opens screen i with redrawPending set so its images load; for screen 0
     * that also starts the splash timer.
     */
    public AscentCanvas(int i, AscentGame game) {
        Resources.loadSoundSetting();
        texts = Resources.texts;
        helpLines = new String[2];
        StringBuffer buf = new StringBuffer();
        // Page one joins texts 27 to 52, each followed by '^', with three after the last.
        for(int i1 = 27; i1 < 53; i1++) {
            buf.append(texts.getText(i1));
            if(i1 < 52) buf.append("^");
            else if(i1 == 52) {
                buf.append("^");
                buf.append("^");
                buf.append("^");
            }
        }
        helpLines[0] = buf.toString();
        buf.setLength(0);
        // Page two joins entries 0 to 26 of getTextEntry, each followed by '^'.
        for(int i1 = 0; i1 < 27; i1++) {
            buf.append(texts.getTextEntry(i1));
            buf.append("^");
        }
        helpLines[1] = buf.toString();
        this.game = game;
        screenWidth = getWidth();
        screenHeight = getHeight();
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
        redrawPending = true;
        setScreen(i);
    }

    /**
     * Only the help screen acts on held keys, so holding up or down keeps its text scrolling.
     */
    public final void keyRepeated(int i) {
        if(screen == 9) handleHelpKey(i);
    }

    public final void keyPressed(int i) {
        // Keys are dropped while paint runs or while a level is starting.
        if(painting || inputLocked) return;
        int j = screen;
        redrawPending = false;
        // The fire key works like the left soft key.
        if(i == -5) i = -6;
        // The splash screen only skips ahead, and it returns before the click sound and repaint
        // below.
        switch(screen) {
            case 0:
                if(splashTimer.running) splashTimer.tick();
                return;
            case 1:
                j = handleMainKey(i);
                break;
            case 2:
                j = handleSettingsKey(i);
                break;
            case 3:
                j = handleModeKey(i);
                break;
            case 4:
                j = handleLevelsKey(i);
                break;
            case 5:
                j = handleCharacterKey(i);
                break;
            case 6:
                j = handleScoreKey(i);
                break;
            case 9:
                j = handleHelpKey(i);
                break;
            default: break;
        }
        // setScreen runs only when the handler moved to another screen, so staying on the same
        // screen never reloads its images.
        if(screen != j) setScreen(j);
        // The previous tone is stopped when getState returns 0, then init sets the new one: 1047
        // Hz for select and 740 Hz for every other key, each lasting 50 ms. It plays only while
        // sound is on in Resources.
        keySound.setGain(125);
        if(keySound.getState() == 0) keySound.stop();
        if(i == -6) keySound.init(1047, 50L);
        else keySound.init(740, 50L);
        if(Resources.soundEnabled) keySound.play(1);
        repaint();
    }

    private final void loadImages() {
        // Built aside and published whole, so a paint on another thread never sees a half-filled
        // set.
        Image[] images = this.images;
        // Screens 7 and 10 match no case, so they keep the previous set. For screen 6, indices 1
        // to 3 are the bright gold, silver and bronze medals and 4 to 6 the dull ones, which
        // drawScoreRow relies on.
        try {            
            switch(screen) {
                case 0:
                    images = new Image[3];
                    images[0] = Image.createImage("/screens/kuju_logo.png");
                    images[1] = Image.createImage("/screens/caveman_logo.png");
                    images[2] = Image.createImage("/screens/splash.png");
                    // Loading the splash set is also what starts the splash thread.
                    splashTimer.start();
                    break;
                case 1:
                case 2:
                case 3:
                    images = new Image[1];
                    images[0] = Image.createImage("/screens/title_screen.png");
                    break;
                case 4:
                    images = new Image[3];
                    images[0] = Image.createImage("/screens/title_screen.png");
                    images[1] = Image.createImage("/screens/arrow_up.png");
                    images[2] = Image.createImage("/screens/arrow_down.png");
                    break;
                case 5:
                    images = new Image[3];
                    images[0] = Image.createImage("/screens/character_select.png");
                    images[1] = Image.createImage("/screens/zoe.png");
                    images[2] = Image.createImage("/screens/jay.png");
                    break;
                case 6:
                    images = new Image[9];
                    images[0] = Image.createImage("/screens/title.png");
                    images[1] = Image.createImage("/screens/gold.png");
                    images[2] = Image.createImage("/screens/silver.png");
                    images[3] = Image.createImage("/screens/bronze.png");
                    images[4] = Image.createImage("/screens/gold_dull.png");
                    images[5] = Image.createImage("/screens/silver_dull.png");
                    images[6] = Image.createImage("/screens/bronze_dull.png");
                    images[7] = Image.createImage("/screens/arrow_up.png");
                    images[8] = Image.createImage("/screens/arrow_down.png");
                    break;
                case 9:
                    images = new Image[2];
                    images[0] = Image.createImage("/screens/arrow_up.png");
                    images[1] = Image.createImage("/screens/arrow_down.png");
                    break;
            } 
            this.images = images;
        } catch(IOException e) {
            // A failed load is only printed; the field keeps the previous set.
            e.printStackTrace();
        }
    }

    /**
     * Sets the screen and, if redrawPending is set, loads its images. Both loading screens start a
     * thread that repaints the bar every 200 ms while the canvas is shown. Once the game display
     * replaces the canvas, that thread unlocks input, marks a redraw and resets the selection so
     * the menus start fresh on return. The game call runs after the thread starts, on the caller's
     * thread.
     */
    public final void setScreen(int i) {
        screen = i;
        if(screen == 7) {
            (new Thread() {
                private final AscentCanvas owner;
                {
                    owner = AscentCanvas.this;
                }
                public final void run() {
                    while(owner.isShown())
                        try {
                            Thread.sleep(200);
                            owner.repaint();
                        } catch(Exception e) {}
                    owner.inputLocked = false;
                    owner.redrawPending = true;
                    owner.selected = 0;
                }
            }).start();
            game.startNewGame();
        } else if(screen == 10) {
            (new Thread() {
                private final AscentCanvas owner;
                {
                    owner = AscentCanvas.this;
                }
                public final void run() {
                    while(owner.isShown())
                        try {
                            Thread.sleep(200);
                            owner.repaint();
                        } catch(Exception e) {}
                    owner.inputLocked = false;
                    owner.redrawPending = true;
                    owner.selected = 0;
                }
            }).start();
            // Screen 10 resumes the saved game instead of starting a new one.
            game.loadGame();
        } else if(screen == 1 && game.hasSave()) selected = 4;
        if(redrawPending) loadImages();
    }

    /**
     * Each screen id maps to one draw method; ids 7 and 10 both show the loading bar, and id 8
     * draws nothing. painting brackets the call so keys arriving mid-draw are dropped.
     */
    public final void paint(Graphics g) {
        painting = true;
        switch(screen) {
            case 0:
                drawSplash(g);
                break;
           case 1:
                drawMainMenu(g);
                break;
           case 2:
                drawSettings(g);
                break;
           case 3:
                drawModeChoice(g);
                break;
            case 4:
                drawLevels(g);
                break;
            case 5:
                drawCharacterSelect(g);
                break;
            case 6:
                drawHighScores(g);
                break;
            case 7:
                drawLoading(g);
                break;
            case 9:
                // The help text is centered only while this paint runs and is turned off again
                // afterwards.
                helpScreen.centered = true;
                drawHelpScreen(g);
                helpScreen.centered = false;
                break;
            case 10:
                drawLoading(g);
                break;
        }
        painting = false;
    }

    private final void drawSplash(Graphics g) {
        // The second splash image gets a dark grey backdrop; the other two are drawn over whatever
        // is already on screen.
        if(splashStage == 1) {
            g.setColor(41, 41, 41);
            g.fillRect(0, 0, screenWidth, screenHeight);
        }
        g.drawImage(images[splashStage], centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Items are drawn 15 pixels apart under the title in the order Resume, New Game, High Scores,
     * Help, Options, which are items 4, 0, 1, 2, 3. With a title 60 pixels high they sit at y 75,
     * 90, 105, 120 and 135.
     */
    private final void drawMainMenu(Graphics g) {
        int h = images[0].getHeight();
        clearScreen(g);
        g.drawImage(images[0], centerX, 10, Graphics.HCENTER | Graphics.TOP);
        // Without a save, Resume is grey and is never highlighted, since menuSize keeps selected
        // below 4.
        if(game.hasSave())
            setItemStyle(g, 4);
        else {
            g.setFont(normalFont);
            g.setColor(150, 150, 150);
        }
        g.drawString(texts.getResumeGameLabel(), centerX, 10 + h + 5, Graphics.HCENTER | Graphics.TOP);
        setItemStyle(g, 0);
        g.drawString(texts.getNewGameLabel(), centerX, 10 + h + 5 + 15, Graphics.HCENTER | Graphics.TOP);
        setItemStyle(g, 1);
        g.drawString(texts.getHighScoresLabel(), centerX, 10 + h + 20 + 15, Graphics.HCENTER | Graphics.TOP);
        setItemStyle(g, 2);
        g.drawString(texts.getHelpButtonLabel(), centerX, 10 + h + 35 + 15, Graphics.HCENTER | Graphics.TOP);
        setItemStyle(g, 3);
        g.drawString(texts.getOptionsLabel(), centerX, 10 + h + 50 + 15, Graphics.HCENTER | Graphics.TOP);
        // -1 matches no menu item, so the plain white style is restored.
        setItemStyle(g, -1);
        drawSoftKeys(g, texts.getSelectLabel(), texts.getExitLabel());
    }

    private final void setItemStyle(Graphics g, int i) {
        if(i == selected) {
            g.setFont(selectedFont);
            g.setColor(255, 255, 0);
        } else {
            g.setFont(normalFont);
            g.setColor(255, 255, 255);
        }
    }

    /**
     * Team Puzzle is styled as a menu item only above a single player score of 104; below that it
     * is grey with a two-line unlock hint, which matches menuSize in handleModeKey.
     */
    private final void drawModeChoice(Graphics g) {
        int h = images[0].getHeight();
        clearScreen(g);
        g.drawImage(images[0], centerX, 10, Graphics.HCENTER | Graphics.TOP);
        setItemStyle(g, 0);
        g.drawString(texts.getSinglePlayerLabel(), centerX, 10 + h + 8, Graphics.HCENTER | Graphics.TOP);
        if(SaveStore.getScore(1) > 104) {
            setItemStyle(g, 1);
            g.drawString(texts.getTeamPuzzleLabel(), centerX, 10 + h + 22, Graphics.HCENTER | Graphics.TOP);
        } else {
            g.setColor(200, 200, 200);
            g.setFont(normalFont);
            g.drawString(texts.getTeamPuzzleLabel(), centerX, 10 + h + 22, Graphics.HCENTER | Graphics.TOP);
            g.drawString(texts.getCompleteLevel5Label(), centerX, 10 + h + 36, Graphics.HCENTER | Graphics.TOP);
            g.drawString(texts.getToUnlockLabel(), centerX, 10 + h + 48, Graphics.HCENTER | Graphics.TOP);
            g.setColor(255, 255, 255);
        }
        setItemStyle(g, -1);
        drawSoftKeys(g, texts.getSelectLabel(), texts.getBackLabel());
    }

    /**
     * The panel is centered 10 pixels above the middle, with one portrait a quarter of the panel
     * width left of center and one a quarter right. A red frame drawn twice, one pixel apart,
     * gives a two pixel border around the whole panel in team mode, where both climbers play, or
     * around the half chosen by columnIndex.
     */
    private final void drawCharacterSelect(Graphics g) {
        int h = images[0].getHeight();
        int w = images[0].getWidth();
        clearScreen(g);
        g.drawImage(images[0], centerX, (screenHeight / 2) - 10, Graphics.VCENTER | Graphics.HCENTER);
        g.drawImage(images[1], centerX - (w / 4), (screenHeight / 2) + (h / 2), Graphics.VCENTER | Graphics.HCENTER);
        g.drawImage(images[2], centerX + (w / 4), (screenHeight / 2) + (h / 2), Graphics.VCENTER | Graphics.HCENTER);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_SMALL));
        g.setColor(255, 255, 255);
        g.drawString(texts.getSelectClimberLabel(), centerX, 15, Graphics.HCENTER | Graphics.TOP);
        g.setColor(255, 0, 0);
        if(modeIndex == 2) {
            g.drawRect(centerX - (w / 2) + 1, ((screenHeight - h) / 2) - 9, w - 4, h - 4);
            g.drawRect(centerX - (w / 2) + 2, ((screenHeight - h) / 2) - 8, w - 4, h - 4);
        } else {
            switch(columnIndex) {
                case 0:
                    g.drawRect(centerX - (w / 2) + 1, ((screenHeight - h) / 2) - 9, (w / 2) - 2, h - 4);
                    g.drawRect(centerX - (w / 2) + 2, ((screenHeight - h) / 2) - 8, (w / 2) - 2, h - 4);
                    break;
                case 1:
                    g.drawRect(centerX + 1, ((screenHeight - h) / 2) - 8, (w / 2) - 3, h - 4);
                    g.drawRect(centerX, ((screenHeight - h) / 2) - 9, (w / 2) - 3, h - 4);
                    break;
            }
        }
        drawSoftKeys(g, texts.getSelectLabel(), texts.getBackLabel());
    }

    /**
     * Help pages after the first need no sprites, but this check runs before every page; if
     * loading fails, the page is left undrawn.
     */
    private final void drawHelpScreen(Graphics g) {
         if(Resources.getInstance().spriteFrames == null)
            try {
                Resources.getInstance().loadAll();
            } catch(Exception e) {
                System.err.println("error in drawHelpScreen");
                e.printStackTrace();
                return;
            }

        clearScreen(g);
        // Text pages show the scrolling text. Until the last page they also show the up and down
        // arrows (images 0 and 1 of the help set) and Select, and on the last page only Back.
        if(helpIndex > 0) {
            clearScreen(g);
            if(helpScreen != null)
                helpScreen.paint(g);
            if(helpIndex != helpLines.length) {
                drawSoftKeys(g, texts.getSelectLabel(), texts.getBackLabel());
                g.drawImage(images[0], centerX, screenHeight - 28, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(images[1], centerX, screenHeight - 15, Graphics.TOP | Graphics.HCENTER);
            } else
                drawSoftKeys(g, " ", texts.getBackLabel());
            return;
        }
        // First help page: a sample game display with its parts labelled.
        ImageFrame.screenGraphics = g;
        // The sample game display leaves 25 pixels at the bottom for the soft key labels. Every
        // draw below uses the lowered height, and it must be restored at the end because
        // screenHeight is static and shared with all other screens.
        screenHeight = screenHeight - 25;
        g.setColor(68, 106, 119);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(0, 0, 0);
        g.fillRect(0, screenHeight - 15, screenWidth - 41, 15);
        g.fillRect(screenWidth - 41, screenHeight - 15, screenWidth, 15);
        g.setColor(20, 66, 142);
        g.fillRect(1, screenHeight - 14, 25, 15);
        int x = 0;
        int y = screenHeight - 19;
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        Resources.getInstance().spriteFrames[5].draw(dg, x + 1, y, 0);
        // The sample grip bar fills 1200 of 1500 parts of the space between the icon and the
        // right-hand boxes. For a width of 176: 1200 * 105 / 1500 = 84 pixels. Multiplying first
        // keeps the integer division from losing the fraction.
        int tw = 1200 * (screenWidth - 50 - 21) / 1500;
        g.setColor(71, 120, 202);
        g.fillRect(28, screenHeight - 13, tw, 3);
        g.setColor(20, 66, 142);
        g.fillRect(28, screenHeight - 10, tw, 3);
        g.setColor(184, 32, 25);
        g.fillRect(screenWidth - 30, screenHeight - 15, 30, 15);
        g.setColor(22, 65, 79);
        g.fillRect(screenWidth - 29, screenHeight - 13, 28, 11);
        // The fixed "2", "1/4", "2/4" and "3:25" are sample values for the diagram only.
        g.setColor(255, 255, 255);
        g.drawString("2", screenWidth - 27, screenHeight - 13, 20);
        x = screenWidth - 22;
        y = screenHeight - 20;
        Resources.getInstance().spriteFrames[3].draw(dg, x, y, 0);
        g.setFont(normalFont);
        g.setColor(0, 0, 0);
        g.drawRect(screenWidth - 56, 0, screenWidth, 15);
        g.setColor(50, 66, 142);
        g.fillRect(screenWidth - 55, 1, screenWidth - 1, 14);
        g.setColor(255, 0, 0);
        g.drawString("+", screenWidth - 52, 2, 20);
        g.setColor(0, 255, 0);
        g.drawString("+", screenWidth - 24, 2, 20);
        g.setColor(255, 255, 255);
        g.drawString("1/4", getWidth() - 46, 2, 20);
        g.drawString("2/4", getWidth() - 18, 2, 20);
        g.setColor(0, 0, 0);
        g.drawRect(0, 0, 25, 15);
        g.setColor(50, 66, 142);
        g.fillRect(1, 1, 24, 14);
        g.setColor(255, 255, 255);
        g.drawString("3:25", 2, 2, 20);
        x = screenWidth - 48;
        y = screenHeight - 19;
        Resources.getInstance().spriteFrames[6].draw(dg, x, y, 0);
        g.setColor(184, 32, 25);
        g.drawLine(screenWidth - 18, screenHeight - 15, screenWidth - 18, screenHeight);
        g.setColor(255, 255, 255);
        // Each label below has a white line pointing at the part of the display it names.
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.drawString(texts.getTimeRemainingLabel(), 2, 35, 20);
        g.drawLine(10, 33, 10, 16);
        g.drawString(texts.getClimbersLabel(), screenWidth - 10, 45, Graphics.RIGHT | Graphics.TOP);
        g.drawString(texts.getToSaveLabel(), screenWidth - 10, 60, Graphics.RIGHT | Graphics.TOP);
        g.drawLine(screenWidth - 35, 42, screenWidth - 35, 16);
        g.drawString(texts.getGripMeterLabel(), 2, screenHeight - 65, 20);
        g.drawLine(45, screenHeight - 50, 45, screenHeight - 16);
        g.drawString(texts.getInventoryLabel(), screenWidth - 2, screenHeight - 80, Graphics.RIGHT | Graphics.TOP);
        g.drawLine(screenWidth - 10, screenHeight - 65, screenWidth - 10, screenHeight - 16);
        g.drawString(texts.getRopeMeterLabel(), screenWidth - 20, screenHeight - 45, Graphics.RIGHT | Graphics.TOP);
        g.drawLine(screenWidth - 36, screenHeight - 30, screenWidth - 36, screenHeight - 16);
        // Restores the height lowered above before the soft keys are placed.
        screenHeight = screenHeight + 25;
        drawSoftKeys(g, texts.getSelectLabel(), texts.getBackLabel());
    }

    private final void drawSettings(Graphics g) {
        int h = images[0].getHeight();
        clearScreen(g);
        g.drawImage(images[0], centerX, 10, Graphics.HCENTER | Graphics.TOP);
        if(inSubmenu) {
            setItemStyle(g, 1);
            String s;
            if((s = texts.getClearDataPrompt()).length() > 30) {
                g.drawString(s.substring(0, s.length() / 2), centerX, 35 + h, Graphics.HCENTER | Graphics.TOP);
                g.drawString(s.substring(s.length() / 2, s.length()), centerX, 49 + h, Graphics.HCENTER | Graphics.TOP);
            } else g.drawString(texts.getClearDataPrompt(), centerX, 35 + h, Graphics.HCENTER | Graphics.TOP);
        } else {
            setItemStyle(g, 0);
            if(Resources.soundEnabled) g.drawString(texts.getSoundOnMenuLabel(), centerX, 10 + h + 22, Graphics.HCENTER | Graphics.TOP);
            else g.drawString(texts.getSoundOffLabel(), centerX, 10 + h + 22, Graphics.HCENTER | Graphics.TOP);
            setItemStyle(g, 1);
            // Clear Data is greyed without a save, and handleSettingsKey then limits the menu to
            // the sound item.
            if(!game.hasSave()) g.setColor(150, 150, 150);
            String s;
            if((s = texts.getClearAllDataPrompt()).length() > 30) {
                g.drawString(s.substring(0, s.length() / 2), centerX, 45 + h, Graphics.HCENTER | Graphics.TOP);
                g.drawString(s.substring(s.length() / 2, s.length()), centerX, 59 + h, Graphics.HCENTER | Graphics.TOP);
            } else g.drawString(texts.getClearAllDataPrompt(), centerX, 45 + h, Graphics.HCENTER | Graphics.TOP);
        }
        setItemStyle(g, -1);
        if(inSubmenu) drawSoftKeys(g, texts.getYesLabel(), texts.getNoLabel());
        else drawSoftKeys(g, texts.getSelectLabel(), texts.getBackLabel());
    }

    /**
     * The saved score for the mode tells how far the player has got. A single player score of 8
     * becomes 100 and a team score of 23 becomes 200, and 100 or more marks training as done; -1,
     * meaning no score, becomes 0. Rows up to that value are white, or yellow and bold when
     * selected, and later rows are cyan. A score below the training count k forces the training
     * list.
     */
    private final void drawLevels(Graphics g) {
        int i = 0;
        int i1 = SaveStore.getScore(modeIndex);
        int k = 8;
        if(modeIndex == 2) {
            k = 3;
            if(i1 == 23) i1 = 200;
        } else if(i1 == 8) i1 = 100;
        if(i1 == -1) i1 = 0;
        if(i1 < k) showTraining = true;
        clearScreen(g);
        g.drawImage(images[0], centerX, 10, Graphics.HCENTER | Graphics.TOP);
        g.setColor(255, 255, 255);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        int h = images[0].getHeight();
        if(modeIndex == 2) g.drawString(texts.getTeamPuzzleLabel(), centerX, 15 + h, Graphics.HCENTER | Graphics.TOP);
        else g.drawString(texts.getSinglePlayerLabel(), centerX, 15 + h, Graphics.HCENTER | Graphics.TOP);
        if(selected > 0) g.drawImage(images[1], centerX, 32 + h, Graphics.HCENTER | Graphics.TOP);
        // Rows scroll with the selection; the clip shows three 14 pixel rows.
        g.setClip(0, 46 + h, screenWidth, 42);
        i = 0;
        if(showTraining) {
            for(i = 0; i < k; i++) {
                if(i <= i1) {
                    g.setFont(normalFont);
                    g.setColor(255, 255, 255);
                }
                if(i <= i1 && selected == i) {
                    g.setFont(selectedFont);
                    g.setColor(255, 255, 0);
                } else if(i > i1) {
                    g.setFont(normalFont);
                    g.setColor(0, 255, 255);
                }
                // A row's y is 46 + h + i*14 - (selected - 1)*14, which puts the selected row in
                // the middle slot of the clip: with selected 3, row 3 lands at 46 + h + 14.
                g.drawString(new StringBuffer().append(texts.getTrainingLabel()).append(" ").append(i + 1).toString(), centerX, 46 + h + i * 14 - (selected - 1) * 14, Graphics.HCENTER | Graphics.TOP);
            }
        } else {
            // In the missions view, row 0 is a single Training row that leads back to the training
            // list.
            if(selected == 0) {
                g.setFont(selectedFont);
                g.setColor(255, 255, 0);
            } else {
                g.setFont(normalFont);
                g.setColor(255, 255, 255);
            }
            g.drawString(texts.getTrainingLabel(), centerX, 46 + h + 0 - (selected - 1) * 14, Graphics.HCENTER | Graphics.TOP);
            i++;
        }
        if(!showTraining) {
            // Keeping only the last two digits turns the 100 or 200 base into a mission count: a
            // single player score of 103 opens missions 1 to 4 (j2 0 to 3).
            i1 %= 100;
            int j2 = 0;
            while(j2 < 10) {
                if(j2 <= i1) {
                    g.setFont(normalFont);
                    g.setColor(255, 255, 255);
                }
                if(j2 <= i1 && selected == i) {
                    g.setFont(selectedFont);
                    g.setColor(255, 255, 0);
                } else if(j2 > i1) {
                    g.setFont(normalFont);
                    g.setColor(0, 255, 255);
                }
                g.drawString(new StringBuffer().append(texts.getMissionLabel()).append(" ").append(j2 + 1).toString(), centerX, 46 + h + i * 14 + -((selected - 1) * 14), Graphics.HCENTER | Graphics.TOP);
                j2++;
                i++;
            }

            // i now holds the last row's index, 10, so the down arrow below shows while selected
            // is under it.
            i--;
        } else {
            // The Missions row sits at index k after the training rows and stays cyan until the
            // score reaches 100.
            g.setFont(normalFont);
            if(i1 < 100) g.setColor(0, 255, 255);
            else if(selected == i) {
                g.setFont(selectedFont);
                g.setColor(255, 255, 0);
            } else g.setColor(255, 255, 255);
            g.drawString(texts.getMissionsLabel(), centerX, 46 + h + i * 14 - (selected - 1) * 14, Graphics.HCENTER | Graphics.TOP);
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        // Drawn after the clip is lifted so the arrow below the list is visible.
        if(selected < i) g.drawImage(images[2], centerX, 88 + h, Graphics.HCENTER | Graphics.TOP);
        g.setColor(255, 255, 255);
        drawSoftKeys(g, texts.getSelectLabel(), texts.getBackLabel());
    }

    /**
     * Lists the chosen table five records at a time below a header row. selected is the first
     * record shown and is clamped here to 0 to length-5, so handleScoreKey may raise it freely;
     * fewer than 6 records pin it to 0.
     */
    private final void drawHighScores(Graphics g) {
        clearScreen(g);
        g.drawImage(images[0], 2, 2, Graphics.TOP | Graphics.LEFT);
        g.setColor(255, 255, 255);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        if(playerOne)
            g.drawString(texts.getActionLabel(), 7 + images[0].getWidth(), 7, Graphics.TOP | Graphics.LEFT);
        else g.drawString(texts.getPuzzleLabel(), 7 + images[0].getWidth(), 7, Graphics.TOP | Graphics.LEFT);
        int h = images[0].getHeight();
        String as[];
        if((as = SaveStore.findRecords(playerOne ? "1" : "2")) != null) {
            drawScoreRow(texts.getLevelShortLabel(), texts.getScoreShortLabel(), texts.getModelShortLabel(), 1, 5 + h, g);
            if(as.length < 6)
                selected = 0;
            if(selected > as.length - 5)
                selected = as.length - 5;
            if(selected < 0)
                selected = 0;
            if(selected > 0)
                g.drawImage(images[7], centerX, 33 + h, Graphics.HCENTER | Graphics.TOP);
            // Rows sit at h + 45, 70, 95, 120 and 145, so at most five records show.
            int i = selected;
            // Each record holds a three digit level, a one letter medal and the score.
            for(int j = 45; i < as.length && j <= 145; i++) {
                // Action levels are reduced mod 100 and puzzle levels mod 200: "105g1234" shows
                // level 5, a gold medal and score 1234.
                int level = Integer.parseInt(as[i].substring(0, 3)) % (100 * (playerOne ? 1 : 2));
                String medal = as[i].substring(3, 4);
                String score = as[i].substring(4);
                drawScoreRow(String.valueOf(level), score, medal, 1, h + j, g);
                j += 25;
            }

            // A down arrow shows while records remain below the window.
            if(selected < as.length - 5)
                g.drawImage(images[8], centerX, 172 + h, Graphics.HCENTER | Graphics.TOP);
        } else {
            g.setColor(255, 255, 255);
            g.drawString(texts.getNoScoreDataText(), centerX, centerY, Graphics.HCENTER | Graphics.TOP);
        }
        // The left soft key label names both tables, since select toggles between them.
        drawSoftKeys(g, new StringBuffer().append(texts.getPuzzleShortLabel()).append("/").append(texts.getActionShortLabel()).toString(), texts.getBackLabel());
    }

    /**
     * Draws one row as level, score and medal columns. If medal is the header label it is drawn as
     * text. Otherwise "g", "s" or "b" lights one medal and the other two stay dull. Needs the high
     * score image set.
     */
    public final void drawScoreRow(String level, String score, String medal, int x, int y, Graphics g) {
        // Columns are 35, 55 and 75 pixels wide at x, x+40 and x+100, with text centered in the
        // first two. The medal slots at x+105, x+128 and x+151 hold bronze, silver and gold, so a
        // lit medal appears in its own slot.
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(10, 43, 54);
        g.fillRect(x, y, 35, 23);
        g.setColor(31, 78, 94);
        g.fillRect(x + 40, y, 55, 23);
        g.setColor(10, 43, 54);
        g.fillRect(x + 100, y, 75, 23);
        g.setColor(255, 255, 255);
        g.drawString(level, x + 18, y + 6, Graphics.HCENTER | Graphics.TOP);
        g.drawString(score, x + 68, y + 6, Graphics.HCENTER | Graphics.TOP);
        if(medal.equals(texts.getModelShortLabel())) {
            g.drawString(medal, x + 140, y + 6, Graphics.HCENTER | Graphics.TOP);
            return;
        }
        if(medal.equals("g")) {
            g.drawImage(images[6], x + 105, y, Graphics.TOP | Graphics.LEFT);
            g.drawImage(images[5], x + 128, y, Graphics.TOP | Graphics.LEFT);
            g.drawImage(images[1], x + 151, y, Graphics.TOP | Graphics.LEFT);
        } else if(medal.equals("s")) {
            g.drawImage(images[6], x + 105, y, Graphics.TOP | Graphics.LEFT);
            g.drawImage(images[2], x + 128, y, Graphics.TOP | Graphics.LEFT);
            g.drawImage(images[4], x + 151, y, Graphics.TOP | Graphics.LEFT);
        } else if(medal.equals("b")) {
            g.drawImage(images[3], x + 105, y, Graphics.TOP | Graphics.LEFT);
            g.drawImage(images[5], x + 128, y, Graphics.TOP | Graphics.LEFT);
            g.drawImage(images[4], x + 151, y, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawImage(images[6], x + 105, y, Graphics.TOP | Graphics.LEFT);
            g.drawImage(images[5], x + 128, y, Graphics.TOP | Graphics.LEFT);
            g.drawImage(images[4], x + 151, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    private final void drawLoading(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(0, 0, 200);
        // For a width of 176 and a loadCount of 22, the inner bar is 152 * 22 / 44 = 76 pixels,
        // half of its 152 pixel track.
        g.drawRect(10, centerY + 20, screenWidth - 20, 20);
        // The bar fills in 44 steps of Resources.loadCount. At 44 it spans the full inner
        // width.
        g.fillRect(12, centerY + 22, ((screenWidth - 24) * Resources.loadCount) / 44, 16);
        g.setColor(255, 255, 255);
        g.drawString(texts.getLoadingLabel(), centerX, centerY, Graphics.HCENTER | Graphics.TOP);
    }

    private final void clearScreen(Graphics g) {
        g.setColor(22, 65, 79);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    /**
     * The left label sits 5 pixels from the left edge and the right label is right-aligned 5
     * pixels from the right edge, both 15 pixels above the bottom of screenHeight.
     */
    private final void drawSoftKeys(Graphics g, String softKeyLeft, String softKeyRight) {
        g.setColor(255, 255, 255);
        g.setFont(normalFont);
        g.drawString(softKeyLeft, 5, screenHeight - 15, Graphics.LEFT | Graphics.TOP);
        g.drawString(softKeyRight, screenWidth - 5, screenHeight - 15, Graphics.RIGHT | Graphics.TOP);
    }

    /**
     * The list has 5 items with a save and 4 without. Down wraps with modulo; up subtracts one
     * after the modulo and wraps -1 to the last item, so with a save, up from New Game (0) reaches
     * Resume (4), which is drawn above it. The right soft key exits.
     */
    private final int handleMainKey(int key) {
        int menuSize = 4;
        redrawPending = false;
        if(game.hasSave()) menuSize = 5;
        switch(key) {
            case -7:
                game.exitGame();
                return screen;
            case -2:
                selected = (selected + 1) % menuSize;
                return screen;
            case -1:
                selected = selected % menuSize - 1;
                if(selected == -1) selected = menuSize - 1;
                return screen;
            // High Scores, Options and Help set redrawPending; New Game keeps the loaded title
            // image for mode choice. Resume opens the resume loading screen only while a save
            // exists.
            case -6:
                switch(selected) {
                    case 4:
                        selected = 0;
                        if(game.hasSave()) return 10;
                        return 1;
                    case 0:
                        selected = 0;
                        return 3;
                    case 1:
                        selected = 0;
                        redrawPending = true;
                        return 6;
                    case 3:
                        selected = 0;
                        redrawPending = true;
                        return 2;
                    case 2:
                        // The ScrollText is made once and kept until Back on the help screen drops
                        // it; helpIndex 0 starts on the diagram page.
                        helpIndex = 0;
                        if(helpScreen == null)
                            helpScreen = new ScrollText(this);
                        helpIndex = 0;
                        selected = 0;
                        redrawPending = true;
                        return 9;
                }
                break;
        }
        return screen;
    }

    /**
     * Mode choice key handler. Team puzzle becomes reachable above a single player score of 104.
     * Choosing a mode opens the level list on the mission part if training is finished (single
     * above 7, team above 22).
     */
    private final int handleModeKey(int key) {
        // Only single player (row 0) exists until team puzzle unlocks, so up and down stay on it.
        int menuSize = 1;
        if(SaveStore.getScore(1) > 104)
            menuSize = 2;
        redrawPending = false;
        switch(key) {
            case -6:
                showTraining = true;
                switch(selected) {
                    case 0:
                        modeIndex = 1;
                        if(SaveStore.getScore(1) > 7)
                            showTraining = false;
                        break;
                    case 1:
                        modeIndex = 2;
                        selected = 0;
                        if(SaveStore.getScore(2) > 22)
                            showTraining = false;
                        break;
                }
                // Always goes on to climber choice with the character images loaded; showTraining
                // decides which list the level screen opens on.
                redrawPending = true;
                return 5;
            case -7:
                selected = 0;
                return 1;
            case -2:
                selected = (selected + 1) % menuSize;
                return screen;
            case -1:
                selected = selected % menuSize - 1;
                if(selected == -1)
                    selected = menuSize - 1;
                return screen;
        }
        return screen;
    }

    /**
     * i2 is the highest level id the player may start: single training ids are 0 to 7, single
     * mission ids 100 to 109 and team mission ids 200 to 209. mLength is the row index that down
     * may reach, which is the Missions row in training view or limit in missions view, 10 once
     * training is done.
     */
    private final int handleLevelsKey(int key) {
        int i2;
        if((i2 = SaveStore.getScore(modeIndex)) == -1)
            i2 = 0;
        int mLength = 8;
        int limit = 1;
        if(modeIndex == 1 && i2 > 7)
            limit = 10;
        if(modeIndex == 2) {
            mLength = 3;
            if(i2 > 22)
                limit = 10;
            if(i2 == 23)
                i2 = 200;
        } else if(i2 == 8)
            i2 = 100;
        if(!showTraining)
            mLength = limit;
        redrawPending = false;
        switch(key) {
            case -6:
                int j = -1;
                // In missions view, row 0 is the Training row and only switches lists.
                if(!showTraining && selected == 0) {
                    showTraining = true;
                    return screen;
                }
                // Mission row r maps to id r - 1 + 100 * modeIndex: single player row 3 gives 102,
                // which starts only if i2 is at least 102.
                if(!showTraining)
                    j = (selected - 1) + (100 * modeIndex);
                if(showTraining && selected < mLength) {
                    j = selected;
                    // Team training ids start at 20 and the limit is shifted by the same 20, so a
                    // team training row starts when its index is at most the stored score.
                    if(modeIndex == 2) {
                        j = j + 20;
                        i2 += 20;
                    }
                } else if(showTraining && selected >= mLength) {
                    showTraining = false;
                    selected = 0;
                }
                // A valid id starts the level: single player passes the chosen climber as
                // gameMode, and team mode passes 2. Input stays locked until the loading thread
                // sees the canvas hidden.
                if(j > -1 && j <= i2) {
                    Resources.getInstance().levelId = j;
                    if(modeIndex != 2)
                        Resources.getInstance().gameMode = columnIndex;
                    else
                        Resources.getInstance().gameMode = modeIndex;
                    inputLocked = true;
                    return 7;
                }
                return screen;
            case -7:
                // Back from training goes to the mission list once training is done (a score of
                // 100 or more); otherwise it returns to climber choice with its images reloaded.
                if(showTraining && i2 >= 100) {
                    showTraining = false;
                    selected = 0;
                    return screen;
                }
                selected = 0;
                redrawPending = true;
                return 5;
            case -1:
                selected--;
                if(selected == -1)
                    selected = 0;
                return screen;
            case -2:
                selected++;
                // Down stops at mLength, the last row.
                if(selected > mLength)
                    selected = mLength;
                return screen;
        }
        return screen;
    }

    /**
     * Select hands the next page to helpScreen and, after the last page, calls start once. Trace:
     * from the diagram page (helpIndex 0), one press loads helpLines[0] and sets 1; the next loads
     * helpLines[1] and sets 2, which equals the length, so start runs. Back stops and drops
     * helpScreen and returns to the main menu with images reloaded. It repaints itself because
     * keyRepeated reaches it without going through keyPressed.
     */
    private final int handleHelpKey(int key) {
        switch(key) {
            case -6:
                if(helpIndex < helpLines.length) {
                    helpScreen.centerText();
                    helpScreen.setText(0, 12, screenWidth, screenHeight - 30, helpLines[helpIndex++]);
                }
                if(helpIndex == helpLines.length && !helpScreen.running) {
                    helpScreen.centerText();
                    helpScreen.start();
                }
                break;
            case -7:
                helpScreen.running = false;
                helpScreen = null;
                helpIndex = 0;
                redrawPending = true;
                return 1;
            case -1:
                helpScreen.scrollDown();
                break;
            case -2:
                helpScreen.scrollUp();
                break;
        }
        repaint();
        return screen;
    }

    /**
     * Left and right swap columnIndex between 0 and 1; team mode ignores them since both climbers
     * play. Left computes columnIndex % 2 - 1 and wraps -1 to 1.
     */
    private final int handleCharacterKey(int key) {
        redrawPending = false;
        switch(key) {
            case -3:
                if(modeIndex != 2) {
                    columnIndex = columnIndex % 2 - 1;
                    if(columnIndex == -1)
                        columnIndex = 1;
                }
                return screen;
            case -4:
                if(modeIndex != 2)
                    columnIndex = (columnIndex + 1) % 2;
                return screen;
            case -7:
                redrawPending = true;
                return 3;
            case -6:
            case -5:
                redrawPending = true;
                return 4;
        }
        return screen;
    }

    /**
     * Down raises selected without a limit because drawHighScores clamps it to the record count
     * when it draws. Select toggles the table and reloads the same image set.
     */
    private final int handleScoreKey(int key) {
        redrawPending = false;
        switch(key) {
            case -2:
                selected++;
                return screen;
            case -1:
                selected--;
                if(selected < 0)
                    selected = 0;
                return screen;
            case -7:
                selected = 0;
                redrawPending = true;
                return 1;
            case -6:
                playerOne = !playerOne;
                redrawPending = true;
                return screen;
        }
        return screen;
    }

    /**
     * Clear Data exists only with a save, so menuSize is 1 without one. Back leaves the confirm
     * step first; otherwise it returns to the main menu without reloading, since both screens use
     * the title image. Select or left/right on the sound row toggles sound.
     */
    private final int handleSettingsKey(int key) {
        redrawPending = false;
        int menuSize = 2;
        if(!game.hasSave()) menuSize = 1;
        switch(key) {
            case -2:
                if(inSubmenu) return screen;
                selected = (selected + 1) % menuSize;
                return screen;
            case -1:
                if(inSubmenu) return screen;
                selected = selected % menuSize - 1;
                if(selected == -1)
                    selected = menuSize - 1;
                return screen;
            case -7:
                if(inSubmenu) {
                    inSubmenu = false;
                    return screen;
                }
                redrawPending = false;
                return 1;
            case -6:
                if(selected == 0) {
                    Resources.soundEnabled = !Resources.soundEnabled;
                    return screen;
                }
                // The second press confirms clearing the saved data.
                if(inSubmenu) {
                    // SaveStore.reset and deleteSave both run before the options list comes back
                    // with the sound row selected.
                    SaveStore.reset();
                    game.deleteSave();
                    selected = 0;
                    inSubmenu = false;
                    return screen;
                }
                inSubmenu = true;
                return screen;
            case -3:
            case -4:
                if(selected == 0) {
                    Resources.soundEnabled = !Resources.soundEnabled;
                    return screen;
                }
                return screen;
        }
        return screen;
    }
}
