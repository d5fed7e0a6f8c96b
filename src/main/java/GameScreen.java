/*
 * Plays one level of a climbing game on a full-screen canvas, one step roughly every 100 ms.
 * setLevel builds the climbers and moving objects from a LevelLoader, hands them to GameScene and
 * queues the briefing and hints. After that, run loops tick, repaint and serviceRepaints. Key
 * events are only queued, and tick drains them on the loop thread. While a message is queued, the
 * menu is open or the level has ended, a step handles keys only. Otherwise it moves the climber
 * under control, counts down the clock, steps the moving objects and applies terrain. Inventory
 * lives in the static Walker.inventory, and ice refreeze counters live in Resources.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The canvas on which a level is played. run() ticks the level until it ends and leaves exitCode
 * for AscentGame: 0 load levelId + 1, 1 back to the menu, 2 level done, 3 save and quit.
 */
public final class GameScreen extends FullCanvas implements Runnable {
    /**
     * Milliseconds per step. It also turns step counts into seconds: timeLeft * TICK / 1000.
     */
    private static final int TICK = 100;
    /**
     * Steps allowed per level. At 100 ms a step, 3000 steps is 300 seconds, which clock shows as
     * 5:00.
     */
    private static final int TIME_LIMIT = 3000;
    /**
     * Top of the grip scale. Chalk sets grip to it, resting caps it there, and the HUD bar is
     * scaled against it.
     */
    private static final int FULL_GRIP = 1500;
    /**
     * Largest distance in pixels allowed between two climbers. It is compared squared, as 6400, so
     * no square root is needed.
     */
    private static final int FAR = 80;
    private static final short MOVER_SPEED = 512;
    private static final int PLAYING = 0, LOST = 1, WON = 2;

    /**
     * Set by the right soft key and cleared by the menu's Continue or a second right soft key
     * press.
     */
    public boolean paused;
    /**
     * Left for the caller when run returns: 0 after Restart, 1 after Quit from the lost menu, 2
     * after a win, 3 after Quit from the pause menu.
     */
    public int exitCode;
    /**
     * Score of a won level, computed by win.
     */
    public int resultValue;

    private LevelLoader level;
    private Walker[] walkers;
    /**
     * Index into walkers of the climber under control, either 0 or 1.
     */
    private int current;
    /**
     * Head sprite kept above the climber under control. It exists only with two climbers.
     */
    private AnimatedSprite marker;
    /**
     * One flag per moving object, true while it overlapped a climber last step, so rope is lost
     * only when a touch begins.
     */
    private boolean[] touching;
    /**
     * Steps left on the clock.
     */
    private int timeLeft;
    private int criticalSaved;
    private int injuredSaved;
    /**
     * Inventory slot of the selected item: 2 ice axe, 4 chalk.
     */
    private int item = 2;
    /**
     * PLAYING, LOST or WON. Every state but PLAYING stops the clock and movement.
     */
    private int state;
    /**
     * Highlighted row of the pause or lost menu.
     */
    private int menuIndex;
    /**
     * Loop flag for run. Only finish clears it.
     */
    private boolean running;
    /**
     * Whether the climber under control stood on the camp square after its last move, so camp
     * messages fire once per arrival.
     */
    private boolean atCamp;
    /**
     * Makes the stay-close hint appear at most once per level.
     */
    private boolean stayCloseShown;
    /**
     * True only in a step in which the climber under control moved diagonally. It holds that
     * climber against running water.
     */
    private boolean diagonal;
    /**
     * Key last pressed and still held, or 0 after any release. It gives repeated moves while a key
     * is held.
     */
    private int held;
    /**
     * Playing steps so far. It drives the scene animation every third step.
     */
    private int ticks;
    /**
     * Screen size minus the 15-pixel HUD strip at the bottom.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Kept so the left soft key can show it again during play.
     */
    private String briefing;
    /**
     * Integer key codes queued by keyPressed on the event thread and drained in tick.
     */
    private final Vector keys = new Vector();
    /**
     * Texts shown one at a time, the first on screen. While any remain, play is held.
     */
    private final Vector messages = new Vector();
    private final ScrollText box = new ScrollText(this);
    private final SoundManager sound = new SoundManager();
    private final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * Resets every per-level field and must run before run or paint. Walker.inventory is not
     * cleared here; only Restart clears it.
     */
    public final void setLevel(LevelLoader level) {
        Resources r = Resources.getInstance();
        this.level = level;
        exitCode = 0;
        resultValue = 0;
        paused = false;
        state = PLAYING;
        timeLeft = TIME_LIMIT;
        criticalSaved = injuredSaved = 0;
        current = 0;
        atCamp = stayCloseShown = false;
        // The refreeze counters are shared through Resources. They are zeroed so redrawCutIce does
        // not redraw tiles left over from an earlier level.
        r.refreezeState1 = r.refreezeState2 = 0;
        keys.removeAllElements();
        messages.removeAllElements();
        viewWidth = getWidth();
        viewHeight = getHeight() - 15;
        GameScene.ensureBuffers(viewWidth, viewHeight);
        GameScene.setViewSize(viewWidth, viewHeight);

        // Game mode 2 gives two climbers; every other mode gives one.
        walkers = new Walker[r.gameMode == 2 ? 2 : 1];
        for (int i = 0; i < walkers.length; i++) {
            walkers[i] = new Walker(r.animSprites[i], i == 0 && r.gameMode != 1, 0, 0);
            // A second climber starts 20 pixels right of the start position.
            walkers[i].reset(level.startPos[0] + i * 20, level.startPos[1]);
        }
        marker = null;
        if (walkers.length == 2) {
            marker = new AnimatedSprite(new ImageFrame[] {r.headFrame}, 9, 6);
        }
        // A level may have no moving objects. Then touching is empty and the mover loops in tick,
        // serialize and applySave do nothing.
        int moverCount = level.movers != null ? level.movers.length : 0;
        touching = new boolean[moverCount];
        for (int i = 0; i < moverCount; i++) {
            level.movers[i].speed = MOVER_SPEED;
            level.movers[i].reset();
        }
        // With two climbers, the second one's sprite goes in the slot before the first one's; with
        // one climber that slot is null.
        GameScene.setScene(level.movers, level.levelView, walkers.length == 2 ? walkers[1].target : null,
                walkers[0].target, level.pickups, level.startObjects, level.endObjects, level.tileMap, marker, null);
        // Centres the view before the first paint.
        keepInView();

        // The briefing is queued ahead of the hints, so a level opens held until the player has
        // dismissed them all.
        briefing = briefingText();
        messages.addElement(briefing);
        String[] hints = hintTexts();
        for (int i = 0; i < hints.length; i++) {
            messages.addElement(hints[i]);
        }
    }

    /**
     * Each pass aims to take TICK ms. For example, if a step and its paint take 30 ms, the loop
     * sleeps 70 ms. If they take 95 ms, it still sleeps the 10 ms minimum, so a slow pass
     * stretches the step rather than being made up.
     */
    public final void run() {
        running = true;
        while (running) {
            long start = System.currentTimeMillis();
            tick();
            repaint();
            serviceRepaints();
            long wait = TICK - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 10 ? wait : 10);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Every press is queued so that none is lost between steps. held keeps the key for moves
     * repeated while it is down.
     */
    public final void keyPressed(int key) {
        keys.addElement(new Integer(key));
        held = key;
    }

    public final void keyReleased(int key) {
        // Any release clears held, even if another key is still down.
        held = 0;
    }

    /**
     * One step of the level: the keys since the last step, then, unless a message, a menu or the
     * pause holds it, the clock, the moving objects and the terrain under each climber.
     */
    final void tick() {
        boolean moved = false;
        // Cleared each step so only a diagonal move made in this step blocks the water slide.
        diagonal = false;
        while (keys.size() > 0) {
            int key = ((Integer) keys.elementAt(0)).intValue();
            keys.removeElementAt(0);
            // moved becomes true when a queued key already moved the climber. The held key then
            // adds no second move in the same step, so a single tap moves once.
            moved |= handleKey(key);
        }
        // Keys are handled even while held here, so messages and menus still respond; only the
        // clock and the world stop.
        if (paused || state != PLAYING || messages.size() > 0) {
            return;
        }
        int[] dir = direction(held);
        if (!moved && dir != null) {
            move(dir);
        }
        ticks++;
        // The clock is decremented first, so the step that brings timeLeft to zero loses.
        if (--timeLeft <= 0) {
            lose(Resources.texts.getOutOfTimeMessage());
            return;
        }
        for (int i = 0; i < touching.length; i++) {
            stepMover(i);
        }
        // Stops at the first loss so the second climber cannot queue a second loss message.
        for (int i = 0; i < walkers.length && state == PLAYING; i++) {
            terrain(walkers[i]);
        }
        // The level view animates every third step, about every 300 ms.
        if (level.levelView != null && ticks % 3 == 0) {
            level.levelView.advanceAnim();
        }
        redrawCutIce();
        keepInView();
    }

    /**
     * Returns true only when the key moved the climber under control.
     */
    private final boolean handleKey(int key) {
        // The Nokia centre soft key, -5, behaves exactly like the left soft key, -6.
        if (key == -5) {
            key = -6;
        }
        // While a message shows, keys only dismiss it or scroll it. Dismissing the last message
        // after a win ends the level with code 2.
        if (messages.size() > 0) {
            if (key == -6 || key == KEY_NUM5) {
                messages.removeElementAt(0);
                if (messages.size() == 0 && state == WON) {
                    finish(2);
                }
            } else if (key == -1 || key == KEY_NUM2) {
                box.scrollDown();
            } else if (key == -2 || key == KEY_NUM8) {
                box.scrollUp();
            }
            return false;
        }
        // Once the level is lost, or while paused, keys only drive the menu.
        if (paused || state == LOST) {
            menuKey(key);
            return false;
        }
        // The right soft key, -7, opens the pause menu at its first row.
        if (key == -7) {
            paused = true;
            menuIndex = 0;
        } else if (key == -6) {
            messages.addElement(briefing);
        } else if (key == KEY_NUM5 && walkers.length == 2) {
            // Switching climbers clears atCamp, so the camp check runs afresh for the newly
            // controlled climber.
            current = 1 - current;
            atCamp = false;
        } else if (key == KEY_POUND) {
            // Toggles the selected item between slot 2 and slot 4.
            item = item == 2 ? 4 : 2;
        } else if (key == KEY_STAR && item == 4 && Walker.inventory[4] > 0) {
            Walker.inventory[4]--;
            walkers[current].grip = FULL_GRIP;
        } else if (direction(key) != null) {
            move(direction(key));
            return true;
        }
        return false;
    }

    /**
     * The lost menu has two rows and the pause menu five. The sound row shows the label for
     * whichever way it will switch.
     */
    private final String[] menuItems() {
        TextScreen t = Resources.texts;
        if (state == LOST) {
            return new String[] {t.getRestartLabel(), t.getQuitLabel()};
        }
        return new String[] {t.getContinueLabel(), t.getRestartLabel(), t.getHelpLabel(),
                Resources.soundEnabled ? t.getSoundOffButtonLabel() : t.getSoundOnLabel(), t.getQuitLabel()};
    }

    private final void menuKey(int key) {
        // Both arrow directions wrap. With five rows, up from row 0 gives (0 + 4) % 5 = 4.
        int count = menuItems().length;
        if (key == -1 || key == KEY_NUM2) {
            menuIndex = (menuIndex + count - 1) % count;
        } else if (key == -2 || key == KEY_NUM8) {
            menuIndex = (menuIndex + 1) % count;
        } else if (key == -7 && state != LOST) {
            paused = false;
        } else if (key == -6 || key == KEY_NUM5) {
            // The lost menu's two items are the pause menu's Restart and Quit.
            int choice = state == LOST ? menuIndex * 3 + 1 : menuIndex;
            // In the lost menu, row 0 becomes choice 1, Restart, and row 1 becomes choice 4, Quit.
            switch (choice) {
                case 0:
                    paused = false;
                    break;
                case 1:
                    // Exit code 0 loads levelId + 1, so decrementing first reloads the same level,
                    // for example 101 to 100 and back to 101.
                    Resources.getInstance().levelId--;
                    Walker.clearInventory();
                    finish(0);
                    break;
                case 2:
                    messages.addElement(Resources.texts.getGameControlsText());
                    break;
                case 3:
                    Resources.soundEnabled = !Resources.soundEnabled;
                    break;
                case 4:
                    // Quit returns code 1, back to the menu, when lost, and code 3, save and quit,
                    // from the pause menu.
                    finish(state == LOST ? 1 : 3);
                    break;
            }
        }
    }

    /**
     * Ends the run loop after the current pass finishes.
     */
    private final void finish(int code) {
        exitCode = code;
        running = false;
    }

    /**
     * Keys 1 to 9 around 5 map to unit steps with y growing downward. Key 5 and every other key
     * give null. A new array is made on each call.
     */
    private static final int[] direction(int key) {
        switch (key) {
            case KEY_NUM1:
                return new int[] {-1, -1};
            case KEY_NUM2:
                return new int[] {0, -1};
            case KEY_NUM3:
                return new int[] {1, -1};
            case KEY_NUM4:
                return new int[] {-1, 0};
            case KEY_NUM6:
                return new int[] {1, 0};
            case KEY_NUM7:
                return new int[] {-1, 1};
            case KEY_NUM8:
                return new int[] {0, 1};
            case KEY_NUM9:
                return new int[] {1, 1};
        }
        return null;
    }

    /**
     * Moves the climber under control one step, pixel by pixel up to the first blocked one, so it
     * can come to stand flush on a ledge.
     */
    private final void move(int[] dir) {
        Walker w = walkers[current];
        AnimatedSprite s = w.target;
        TileMap map = level.tileMap;
        int step = Resources.getInstance().moveStep;
        int done = 0;
        // Moves at most Resources.moveStep pixels, testing each next position with free, so the
        // climber stops against the first blocked pixel.
        while (done < step && free(s.offsetX + dir[0], s.offsetY + dir[1], s.width, s.height)) {
            int next = map.tileAt(s.offsetX + dir[0], s.offsetY + dir[1], s.width, s.height);
            // An ice tile, id 16, reached with the ice axe selected and in stock costs one axe and
            // is cut. Then the whole view is redrawn.
            if (next >= 0 && map.tileIds[next] == 16 && item == 2 && Walker.inventory[2] > 0) {
                Walker.inventory[2]--;
                map.cutIce();
                GameScene.drawClipped(0, 0, viewWidth, viewHeight);
            }
            // With two climbers, a pixel that would put the climber more than FAR from its partner
            // ends the move, and the hint is queued only once.
            if (walkers.length == 2 && tooFar(s.offsetX + dir[0], s.offsetY + dir[1])) {
                if (!stayCloseShown) {
                    stayCloseShown = true;
                    messages.addElement(Resources.texts.getStayCloseHint());
                }
                break;
            }
            s.move(dir[0], dir[1]);
            done++;
        }
        // No pixel moved, so there is no animation, pickup or camp check.
        if (done == 0) {
            return;
        }
        diagonal = dir[0] != 0 && dir[1] != 0;
        // placeTile is given the walker's previous tile and returns the current one, which is kept
        // for the next call.
        w.lastTile = map.placeTile(s.offsetX, s.offsetY, s.width, s.height, w.lastTile);
        // Moves with any vertical part use animation 0 and purely sideways moves use animation 1.
        // setAnim is called only when the animation changes.
        int anim = dir[1] != 0 ? 0 : 1;
        if (w.animIndex != anim) {
            w.setAnim(anim);
        }
        s.nextFrame();
        collect(s);
        checkCamp();
    }

    /**
     * Takes scene coordinates and converts them to map coordinates. The box must lie wholly inside
     * the map and clear of the collision layer. For example, on a 200-pixel-wide map a box of
     * width 19 is free at x 180, since 199 ≤ 200, but not at x 182.
     */
    private final boolean free(int x, int y, int width, int height) {
        TileMap map = level.tileMap;
        x -= map.offsetX;
        y -= map.offsetY;
        return x >= 0 && y >= 0 && x + width <= map.width && y + height <= map.height
                && !level.collisionLayer.intersects(x, y, width, height);
    }

    /**
     * For example, dx 60 and dy 60 give 7200, which is above 6400 and too far, while 56 and 56
     * give 6272, which is allowed.
     */
    private final boolean tooFar(int x, int y) {
        Sprite other = walkers[1 - current].target;
        int dx = other.offsetX - x;
        int dy = other.offsetY - y;
        return dx * dx + dy * dy > FAR * FAR;
    }

    private final boolean overlaps(Sprite s, int x, int y, int width, int height) {
        // Edges that only touch do not count: a sprite at x 0 with width 10 does not overlap a box
        // starting at x 10.
        return s.offsetX < x + width && x < s.offsetX + s.width && s.offsetY < y + height && y < s.offsetY + s.height;
    }

    /**
     * Advances one moving object along its path and tests it against every climber. An invisible
     * object never hits.
     */
    private final void stepMover(int i) {
        PathSprite mover = level.movers[i];
        mover.step();
        int[] at = new int[2];
        mover.readOffset(at);
        boolean hit = false;
        for (int k = 0; k < walkers.length; k++) {
            hit |= mover.visible && overlaps(walkers[k].target, at[0], at[1], mover.width, mover.height);
        }
        // Rope is lost only on the step a touch begins. A full rope of 3 snaps on the third
        // separate touch, when the count reaches 0.
        if (hit && !touching[i]) {
            sound.playSound(0);
            if (--Walker.inventory[3] <= 0) {
                lose(Resources.texts.getRopeSnappedMessage());
            }
        }
        touching[i] = hit;
    }

    /**
     * Grip, rest, running water and loose rock under one climber.
     */
    private final void terrain(Walker w) {
        AnimatedSprite s = w.target;
        TileMap map = level.tileMap;
        // The terrain layers are tested in map coordinates.
        int x = s.offsetX - map.offsetX;
        int y = s.offsetY - map.offsetY;
        // Loose rock puts the climber back on the nearest start object, 3 pixels in and standing
        // on its top edge, and skips grip and water for this step.
        if (level.hazardLayer.intersects(x, y, s.width, s.height)) {
            sound.playSound(5);
            int[] ledge = level.startObjects.findNearest(x, y);
            s.setOffset(ledge[0] + 3 + map.offsetX, ledge[1] - s.height + map.offsetY);
            w.lastTile = map.placeTile(s.offsetX, s.offsetY, s.width, s.height, w.lastTile);
            return;
        }
        // On a ledge or in a cave, grip refills by 50 a step up to FULL_GRIP, for example from
        // 1329 to 1379, and the resting animation 2 plays.
        if (level.ledgeLayer.intersects(x, y, s.width, s.height) || level.caveLayer.intersects(x, y, s.width, s.height)) {
            w.grip = Math.min(FULL_GRIP, w.grip + 50);
            if (w.animIndex != 2) {
                w.setAnim(2);
            }
            return;
        }
        // Elsewhere, grip drops by the weight sampled from the tiles under the climber, for
        // example 1499 - 220 = 1279.
        w.grip -= map.sampleWeight(s.offsetX, s.offsetY, s.width, s.height);
        // Grip is floored at 0 before the level is lost.
        if (w.grip <= 0) {
            w.grip = 0;
            sound.playSound(1);
            lose(Resources.texts.getOutOfGripMessage());
            return;
        }
        // Running water pushes the climber down moveStep pixels when that space is free, for
        // example from y 330 to 334. The exception is the climber under control in a step where it
        // moved diagonally.
        if (level.waterLayer.intersects(x, y, s.width, s.height) && !(w == walkers[current] && diagonal)
                && free(s.offsetX, s.offsetY + Resources.getInstance().moveStep, s.width, s.height)) {
            s.move(0, Resources.getInstance().moveStep);
            w.lastTile = map.placeTile(s.offsetX, s.offsetY, s.width, s.height, w.lastTile);
        }
    }

    /**
     * Checks one climber's sprite against every visible pickup. Hiding a pickup makes it count
     * only once.
     */
    private final void collect(AnimatedSprite s) {
        TextScreen t = Resources.texts;
        AnimatedSprite[] pickups = level.pickups;
        for (int i = 0; pickups != null && i < pickups.length; i++) {
            AnimatedSprite p = pickups[i];
            if (!p.visible || !overlaps(s, p.offsetX, p.offsetY, p.width, p.height)) {
                continue;
            }
            p.visible = false;
            // A pickup with an overlay counts as kind 1. Otherwise its frame gives the kind: 0 and
            // 1 are climbers to rescue, and higher kinds index Walker.inventory.
            int kind = p.overlay != null ? 1 : p.currentIndex;
            if (kind <= 1) {
                sound.playSound(3);
                // Recorded before counting, so the camp message fires only on the pickup that
                // completes the critical count and not on later injured ones.
                boolean wereAllCritical = criticalSaved == level.criticalCount;
                if (kind == 0) {
                    injuredSaved++;
                } else {
                    criticalSaved++;
                }
                if (criticalSaved == level.criticalCount && injuredSaved == level.injuredCount) {
                    messages.addElement(t.getAllSavedText());
                } else if (criticalSaved == level.criticalCount && !wereAllCritical) {
                    // Level ids below 100 get the return-to-camp text; the others get the
                    // enough-saved text.
                    messages.addElement(Resources.getInstance().levelId < 100 ? t.getReturnToCampText() : t.getEnoughSavedText());
                }
            } else {
                sound.playSound(2);
                // Slot 3 is set to 3 rather than increased. Other items add one each.
                Walker.inventory[kind] = kind == 3 ? 3 : Walker.inventory[kind] + 1;
            }
        }
    }

    /**
     * The camp is a 25 by 25 square at endPos. Only an arrival of the climber under control queues
     * a message or wins. Winning needs every critical climber and every walker on the square;
     * injured climbers are not required.
     */
    private final void checkCamp() {
        int[] camp = level.endPos;
        TileMap map = level.tileMap;
        int arrived = 0;
        boolean here = false;
        for (int i = 0; i < walkers.length; i++) {
            if (overlaps(walkers[i].target, camp[0] + map.offsetX, camp[1] + map.offsetY, 25, 25)) {
                arrived++;
                here |= i == current;
            }
        }
        if (here && !atCamp) {
            if (criticalSaved < level.criticalCount) {
                messages.addElement(Resources.texts.getNotEnoughRescuedMessage());
            } else if (arrived == walkers.length) {
                win();
            } else {
                messages.addElement(Resources.texts.getRemainingClimberText());
            }
        }
        atCamp = here;
    }

    /**
     * The message is queued first, so the lost menu, which starts at Restart, appears only after
     * it is dismissed.
     */
    private final void lose(String message) {
        state = LOST;
        menuIndex = 0;
        messages.addElement(message);
    }

    private final void win() {
        TextScreen t = Resources.texts;
        int id = Resources.getInstance().levelId;
        // For example, 1234 steps left gives 123 seconds and a score of 123 + 100 per critical
        // climber + 50 per injured climber.
        int seconds = timeLeft * TICK / 1000;
        state = WON;
        sound.playSound(4);
        resultValue = seconds + 100 * criticalSaved + 50 * injuredSaved;
        SaveStore.injuredTotal = level.injuredCount;
        SaveStore.injuredSaved = injuredSaved;
        // Medal is the number of injured climbers left behind, with values outside 0 to 3 forced
        // to 3. allGold takes 0 as gold.
        int medal = level.injuredCount - injuredSaved;
        medal = medal < 0 || medal > 3 ? 3 : medal;
        if (id < 100) {
            // Ids below 100 show the training message with id % 20. Other ids show the full result
            // with id % 100 as the mission number.
            messages.addElement(t.buildTrainingCompleteMessage(String.valueOf(id % 20)));
        } else {
            messages.addElement(t.buildLevelCompleteMessage(String.valueOf(id % 100), String.valueOf(criticalSaved),
                    String.valueOf(level.criticalCount), String.valueOf(injuredSaved), String.valueOf(level.injuredCount),
                    String.valueOf(resultValue), clock(seconds), 73 + medal));
        }
        if (id == 8) {
            messages.addElement(t.getJoinTeamText());
        } else if (id == 105) {
            messages.addElement(t.getTeamUnlockedText());
        } else if (id == 23) {
            messages.addElement(t.getCertificateText());
        } else if (id == 110 || id == 210) {
            // For ids 110 and 210, both parts are checked, and a message is chosen from the gold
            // counts and the stored scores.
            boolean solo = allGold("1", medal);
            boolean team = allGold("2", medal);
            messages.addElement(id == 110 ? t.getMoreTeamMissionsText() : t.getTeamSavedCongratsText());
            if (solo && team) {
                messages.addElement(t.getOutstandingWorkText());
            } else if (id == 110 ? solo : team) {
                messages.addElement(id == 110 ? t.getSoloGoldMedalText() : t.getTeamGoldMedalText());
            } else if (SaveStore.getScore(1) >= 110 && SaveStore.getScore(2) >= 210) {
                messages.addElement(t.getAwesomeWorkText());
            }
        }
    }

    /**
     * True when every mission of the part holds gold, counting this level's medal for itself.
     */
    private final boolean allGold(String part, int medal) {
        int id = Resources.getInstance().levelId;
        String[] records = SaveStore.findRecords(part);
        // This level counts once, for the part its id starts with, when its own medal is 0. For
        // example, id 110 with medal 0 gives 1 for part "1".
        int gold = String.valueOf(id).startsWith(part) && medal == 0 ? 1 : 0;
        for (int i = 0; records != null && i < records.length; i++) {
            // Each record starts with a three-digit level id, and a 'g' in its fourth character
            // marks gold. This level's own stored record is skipped so it is not counted twice.
            if (records[i].charAt(3) == 'g' && Integer.parseInt(records[i].substring(0, 3)) != id) {
                gold++;
            }
        }
        // Exactly ten gold missions are needed.
        return gold == 10;
    }

    private final String briefingText() {
        TextScreen t = Resources.texts;
        int id = Resources.getInstance().levelId;
        switch (id) {
            case 1:
                return t.getGooseIntroText();
            case 2:
                return t.getMissionCompleteText();
            case 3:
                return t.getWaterfallWarningText();
            case 4:
                return t.getIceBlockingText();
            case 5:
                return t.getTrickyMissionText();
            case 6:
                return t.getToughTerrainText();
            case 7:
                return t.getFastLearnerText();
            case 8:
                return t.getFinalTestText();
            case 21:
                return t.getPartnerHintText();
            case 22:
                return t.getTeamTrainingIntroText();
            case 23:
                return t.getFinalCertificateText();
        }
        // Other levels build a briefing from the mission number. For example, id 112 gives n 11,
        // 54 + 11 % 9 = 56 and 63 + 11 % 10 = 64.
        int n = id % 100 - 1;
        return t.buildMissionBriefText(String.valueOf(n + 1), 54 + n % 9, 63 + n % 10, String.valueOf(level.criticalCount));
    }

    private final String[] hintTexts() {
        TextScreen t = Resources.texts;
        switch (Resources.getInstance().levelId) {
            case 1:
                return new String[] {t.getSymbolClimberHint()};
            case 2:
                return new String[] {t.getChalkHint(), t.getCycleInventoryHint()};
            case 3:
                return new String[] {t.getDiagonalMovementHint()};
            case 4:
                return new String[] {t.getIceAxeHint()};
            case 5:
                return new String[] {t.getRopeWarningHint()};
            case 6:
                return new String[] {t.getTimingHintText()};
            case 7:
                return new String[] {t.getBiggerLevelsHint()};
            case 21:
                return new String[] {t.getStayCloseHint()};
            case 22:
                return new String[] {t.getSharedInventoryHint()};
            case 23:
                return new String[] {t.getRestFirstClimberHint()};
        }
        // Levels without hints queue nothing.
        return new String[0];
    }

    /**
     * Scrolls the scene so the climber under control stays in the middle of the view, as far as
     * the map reaches.
     */
    private final void keepInView() {
        TileMap map = level.tileMap;
        AnimatedSprite s = walkers[current].target;
        // x is the map offset that would put the sprite's centre at the view's centre. The clamp
        // keeps it between viewWidth - map.width and 0. For example, with a view of 176, a map of
        // 300 and x -200, the result is -124. A map narrower than the view stays at 0.
        int x = viewWidth / 2 - s.width / 2 - s.offsetX + map.offsetX;
        int y = viewHeight / 2 - s.height / 2 - s.offsetY + map.offsetY;
        x = Math.max(Math.min(viewWidth - map.width, 0), Math.min(0, x));
        y = Math.max(Math.min(viewHeight - map.height, 0), Math.min(0, y));
        // scroll is given the change from the current offset.
        GameScene.scroll(x - map.offsetX, y - map.offsetY);
        if (marker != null) {
            // Keeps the head marker 5 pixels right of and 7 pixels above the climber under
            // control.
            marker.setOffset(s.offsetX + 5, s.offsetY - 7);
        }
    }

    /**
     * Redraws the ice tiles that placeTile froze again, for as many steps as it asks.
     */
    private final void redrawCutIce() {
        Resources r = Resources.getInstance();
        TileMap map = level.tileMap;
        // Two independent slots. Each redraws its stored tile once per step, counting down until
        // it reaches 0.
        if (r.refreezeState1 > 0) {
            GameScene.drawClipped(r.refreezeX1 + map.offsetX, r.refreezeY1 + map.offsetY, map.tileWidth, map.tileHeight);
            r.refreezeState1--;
        }
        if (r.refreezeState2 > 0) {
            GameScene.drawClipped(r.refreezeX2 + map.offsetX, r.refreezeY2 + map.offsetY, map.tileWidth, map.tileHeight);
            r.refreezeState2--;
        }
    }

    private static final String clock(int seconds) {
        // For example, 125 gives "2:05" and 60 gives "1:00".
        return seconds / 60 + (seconds % 60 < 10 ? ":0" : ":") + seconds % 60;
    }

    public final void paint(Graphics g) {
        // Nothing is drawn before setLevel or after cleanup.
        if (level == null) {
            return;
        }
        ImageFrame.screenGraphics = g;
        GameScene.render(g);
        // The scene render may leave a smaller clip, so it is reset to the whole screen before the
        // HUD is drawn.
        g.setClip(0, 0, getWidth(), getHeight());
        g.setFont(font);
        drawHud(g);
        // A queued message is drawn in preference to the menu.
        if (messages.size() > 0) {
            drawMessage(g, (String) messages.elementAt(0));
        } else if (paused || state == LOST) {
            drawMenu(g);
        }
    }

    /**
     * The layout of AscentCanvas's help page, with live values.
     */
    private final void drawHud(Graphics g) {
        Resources r = Resources.getInstance();
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        int w = getWidth();
        int h = getHeight();
        g.setColor(0, 0, 0);
        g.fillRect(0, h - 15, w, 15);
        g.setColor(20, 66, 142);
        g.fillRect(1, h - 14, 25, 15);
        r.spriteFrames[5].draw(dg, 1, h - 19, 0);
        // At full grip the bar is w - 71 pixels long. For example, on a 176-pixel-wide screen,
        // grip 750 gives 750 * 105 / 1500 = 52.
        int grip = walkers[current].grip * (w - 50 - 21) / FULL_GRIP;
        g.setColor(71, 120, 202);
        g.fillRect(28, h - 13, grip, 3);
        g.setColor(20, 66, 142);
        g.fillRect(28, h - 10, grip, 3);
        r.spriteFrames[6].draw(dg, w - 48, h - 19, 0);
        g.setColor(184, 32, 25);
        // One 5-pixel mark per unit of slot 3, spaced 6 pixels apart.
        for (int i = 0; i < Walker.inventory[3]; i++) {
            g.fillRect(w - 47 + i * 6, h - 4, 5, 3);
        }
        g.fillRect(w - 30, h - 15, 30, 15);
        g.setColor(22, 65, 79);
        g.fillRect(w - 29, h - 13, 28, 11);
        g.setColor(255, 255, 255);
        // Count and icon of the selected item, slot 2 or 4.
        g.drawString(String.valueOf(Walker.inventory[item]), w - 27, h - 13, Graphics.TOP | Graphics.LEFT);
        r.pickupFrames[item].draw(dg, w - 22, h - 20, 0);

        g.setColor(0, 0, 0);
        g.drawRect(w - 56, 0, w, 15);
        g.drawRect(0, 0, 25, 15);
        g.setColor(50, 66, 142);
        g.fillRect(w - 55, 1, w - 1, 14);
        g.fillRect(1, 1, 24, 14);
        g.setColor(255, 0, 0);
        g.drawString("+", w - 52, 2, Graphics.TOP | Graphics.LEFT);
        g.setColor(0, 255, 0);
        g.drawString("+", w - 24, 2, Graphics.TOP | Graphics.LEFT);
        g.setColor(255, 255, 255);
        // Top strip: critical and injured counts, and time left at the left.
        g.drawString(criticalSaved + "/" + level.criticalCount, w - 46, 2, Graphics.TOP | Graphics.LEFT);
        g.drawString(injuredSaved + "/" + level.injuredCount, w - 18, 2, Graphics.TOP | Graphics.LEFT);
        g.drawString(clock(timeLeft * TICK / 1000), 2, 2, Graphics.TOP | Graphics.LEFT);
    }

    private final void drawMessage(Graphics g, String text) {
        // A text starting with '!' is drawn as a hint: its box starts 32 pixels lower, with the
        // info icon above it. The text must not be empty.
        boolean hint = text.charAt(0) == '!';
        box.setText(8, hint ? 52 : 20, viewWidth - 8, viewHeight - 6, text);
        g.setColor(22, 65, 79);
        g.fillRect(box.left, box.top, box.right - box.left, box.bottom - box.top);
        g.setColor(255, 255, 255);
        g.drawRect(box.left, box.top, box.right - box.left, box.bottom - box.top);
        if (hint) {
            Resources.getInstance().infoIcon.draw(DirectUtils.getDirectGraphics(g), box.left, box.top - 34, 0);
        }
        box.paint(g);
    }

    private final void drawMenu(Graphics g) {
        TextScreen t = Resources.texts;
        String[] items = menuItems();
        // Each row is 16 pixels tall, and 24 more pixels hold the title. For example, viewHeight
        // 193 with five rows gives top 96 - 40 - 12 = 44 and height 104.
        int top = viewHeight / 2 - items.length * 8 - 12;
        g.setColor(22, 65, 79);
        g.fillRect(20, top, viewWidth - 40, items.length * 16 + 24);
        g.setColor(255, 255, 255);
        g.drawRect(20, top, viewWidth - 40, items.length * 16 + 24);
        // The title is the paused banner when paused, or the level label when the level is lost.
        g.drawString(paused ? t.getGamePausedBanner() : t.formatLabelValue(t.getLevelShortLabel(),
                String.valueOf(Resources.getInstance().levelId)), viewWidth / 2, top + 4, Graphics.TOP | Graphics.HCENTER);
        for (int i = 0; i < items.length; i++) {
            g.setColor(i == menuIndex ? 0xffff00 : 0xffffff);
            g.drawString(items[i], viewWidth / 2, top + 22 + i * 16, Graphics.TOP | Graphics.HCENTER);
        }
        if (paused) {
            g.setColor(255, 255, 255);
            g.drawString(t.getGamePausedLabel(), 2, getHeight() - 14, Graphics.TOP | Graphics.LEFT);
            g.drawString(t.formatLabelValue(t.getLevelShortLabel(), String.valueOf(Resources.getInstance().levelId)),
                    getWidth() - 2, getHeight() - 14, Graphics.TOP | Graphics.RIGHT);
        }
    }

    /**
     * Level id and game mode first, for restoreSave; then what applySave puts back.
     */
    public final byte[] serialize() throws IOException {
        // Climber positions are stored relative to the map offset, so they do not depend on
        // scrolling. Pickup and mover counts are not stored, so the reader must have the same
        // level loaded.
        Resources r = Resources.getInstance();
        TileMap map = level.tileMap;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(r.levelId);
        out.writeInt(r.gameMode);
        out.writeInt(current);
        for (int i = 0; i < walkers.length; i++) {
            out.writeInt(walkers[i].target.offsetX - map.offsetX);
            out.writeInt(walkers[i].target.offsetY - map.offsetY);
            out.writeInt(walkers[i].grip);
            out.writeInt(walkers[i].animIndex);
        }
        out.writeInt(timeLeft);
        out.writeInt(criticalSaved);
        out.writeInt(injuredSaved);
        out.writeInt(item);
        for (int i = 0; i < Walker.inventory.length; i++) {
            out.writeInt(Walker.inventory[i]);
        }
        for (int i = 0; level.pickups != null && i < level.pickups.length; i++) {
            out.writeBoolean(level.pickups[i].visible);
        }
        for (int i = 0; i < touching.length; i++) {
            PathSprite mover = level.movers[i];
            out.writeInt(mover.pathX);
            out.writeInt(mover.pathY);
            out.writeInt(mover.pointIndex);
            out.writeBoolean(mover.visible);
        }
        for (int i = 0; i < map.tileIds.length; i++) {
            // One flag per tile, true for id 17, the tile a cut leaves.
            out.writeBoolean(map.tileIds[i] == 17);
        }
        out.close();
        return bytes.toByteArray();
    }

    public static final void restoreSave(byte[] data) throws IOException {
        // Reads only the first two ints, into Resources.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        Resources.getInstance().levelId = in.readInt();
        Resources.getInstance().gameMode = in.readInt();
    }

    public final void applySave(byte[] data) throws IOException {
        // Uses level, walkers and touching, so setLevel must already have run for the same level.
        TileMap map = level.tileMap;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        // Skips the level id and game mode, which restoreSave reads.
        in.readInt();
        in.readInt();
        current = in.readInt();
        for (int i = 0; i < walkers.length; i++) {
            walkers[i].target.setOffset(in.readInt() + map.offsetX, in.readInt() + map.offsetY);
            walkers[i].grip = in.readInt();
            walkers[i].setAnim(in.readInt());
            // lastTile is recomputed from the restored position with a fixed 19 by 22 box.
            walkers[i].lastTile = map.tileAt(walkers[i].target.offsetX, walkers[i].target.offsetY, 19, 22);
        }
        timeLeft = in.readInt();
        criticalSaved = in.readInt();
        injuredSaved = in.readInt();
        item = in.readInt();
        for (int i = 0; i < Walker.inventory.length; i++) {
            Walker.inventory[i] = in.readInt();
        }
        for (int i = 0; level.pickups != null && i < level.pickups.length; i++) {
            level.pickups[i].visible = in.readBoolean();
        }
        for (int i = 0; i < touching.length; i++) {
            PathSprite mover = level.movers[i];
            mover.pathX = in.readInt();
            mover.pathY = in.readInt();
            mover.pointIndex = in.readInt();
            mover.visible = in.readBoolean();
        }
        // Only tiles flagged as cut are set. All others keep their values from the loaded map.
        for (int i = 0; i < map.tileIds.length; i++) {
            if (in.readBoolean()) {
                map.tileIds[i] = 17;
            }
        }
        // Positions and tiles have changed, so the view is re-centred and redrawn whole.
        keepInView();
        GameScene.drawClipped(0, 0, viewWidth, viewHeight);
    }

    public final void cleanup() {
        // After this, paint returns early because level is null, and setLevel must run again
        // before play.
        GameScene.setScene(null, null, null, null, null, null, null, null, null, null);
        level = null;
        walkers = null;
        marker = null;
    }
}
