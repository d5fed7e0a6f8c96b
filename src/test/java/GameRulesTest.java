/*
 * JUnit tests of GameScreen's rules, driven through a Play helper that starts level 101, places
 * climber 0, runs steps, sends keys and reads grip, position and a state array. They cover grip
 * loss and refill, chalk, ledges and water, moving objects and rope, pickups, the ice axe, the
 * time limit and a won mission. One test also decodes a hand-built level bit string with
 * LevelLoader and renders two overlapping layers to check which one GameScene draws on top.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class GameRulesTest {

    @Test
    public void gripFallsByTerrainAndRefillsOnLedgesAndInCaves() throws Exception {
        GameScreen screen = Play.start(101, 0, 1);
        Play.place(0, 102, 400);
        Play.ticks(screen, 1);
        // Rock costs 1 a step from 1500. The gap costs 220, and the ledge and cave each give back
        // 50.
        assertEquals("rock", 1499, Play.grip(screen));
        Play.place(0, 125, 375);
        Play.ticks(screen, 1);
        assertEquals("gap", 1279, Play.grip(screen));
        Play.place(0, 78, 453);
        Play.ticks(screen, 1);
        assertEquals("ledge", 1329, Play.grip(screen));
        Play.place(0, 128, 300);
        Play.ticks(screen, 1);
        assertEquals("cave", 1379, Play.grip(screen));

        Walker.inventory[4] = 1;
        // '#' switches from the axe to chalk, and '*' spends the bag to fill grip.
        Play.keys(screen, '#', '*');
        assertEquals("chalk restores grip", 1500, Play.grip(screen));
        assertEquals("one bag spent", 0, Walker.inventory[4]);
    }

    @Test
    public void ledgesBlockMovesAndWaterSlidesUnlessDiagonal() throws Exception {
        GameScreen screen = Play.start(101, 0, 1);
        Play.place(0, 78, 278);
        Play.keys(screen, Play.DOWN);
        assertEquals("blocked by the rock above the waterfall", 278, Play.y(screen));

        Play.place(0, 78, 330);
        Play.ticks(screen, 1);
        // One step on water slides the climber down by moveStep, from y 330 to 334.
        assertEquals("slides down", 334, Play.y(screen));
        Play.keys(screen, '3');
        // Back at y 330 means the up-right move was not followed by a slide in the same step.
        assertEquals("diagonal holds", 330, Play.y(screen));

        Play.place(0, 127, 100);
        Play.keys(screen, Play.RIGHT);
        // Moving right stops on the last free pixel, against the rock.
        assertEquals("flush beside the rock", 131, Play.state(screen, 1)[3]);
    }

    @Test
    public void waterWithoutASourceLoadsAndCavesAreDrawnOverLedges() throws Exception {
        Play.start(101, 0, 1);
        // Each field is written highest bit first by bits.
        String level = "1010" + bits(1, 5) + bits(1, 5) + bits(25, 5) + bits(25, 5) + bits(21, 6) + bits(0, 4)
                + "1011" + bits(0, 32) + bits(1, 7) + bits(25, 5) + bits(25, 5) + bits(0, 16) + bits(0, 16) + bits(19, 6) + bits(0, 4)
                + "0100" + bits(0, 2);
        // Integer division plus one byte leaves room for a final partial byte.
        byte[] data = new byte[level.length() / 8 + 1];
        for (int i = 0; i < level.length(); i++) {
            // Bit i goes into byte i / 8 at position i % 8, lowest first. For example, character 9
            // becomes bit 1 of byte 1.
            data[i / 8] |= (level.charAt(i) - '0') << (i % 8);
        }
        LevelLoader water = new LevelLoader(new BitInputStream(new ByteArrayInputStream(data)));
        assertArrayEquals("water with no source above", new int[] {21, 0, 0, 2}, water.levelView.spriteData);

        ImageFrame[] tiles = Resources.getInstance().tileFrames;
        Image image = Image.createImage(176, 205);
        Graphics g = image.getGraphics();
        ImageFrame.screenGraphics = g;
        GameScene.setScene(null, null, null, null, null, new SpriteLayer2(tiles, 25, 25, true, new int[] {0, 0, 18, 0}),
                new SpriteLayer2(tiles, 25, 25, true, new int[] {0, 0, 33, 0}), null, null, null);
        GameScene.render(g);
        // Both layers hold a tile in the same cell, so the pixel colour shows which layer was
        // drawn last.
        assertEquals("the cave, not the ledge", 0x1e1e1e, Phone.rgb(image, 5, 5));
    }

    /** The value as the given number of bits, highest first, as BitInputStream reads them. */
    private static String bits(int value, int count) {
        // ORing in 1 << count keeps the leading zeros, and the substring drops that extra top bit.
        // For example, 5 with count 5 gives 37, "100101", then "00101".
        String binary = Long.toBinaryString(value | 1L << count);
        return binary.substring(binary.length() - count);
    }

    @Test
    public void movingObjectsCostRopeOnceATouchAndSnapIt() throws Exception {
        GameScreen screen = Play.start(101, 0, 1);
        Play.place(0, 0, 150);
        Play.ticks(screen, 2);
        assertEquals(2, Play.state(screen, 1)[14]);
        Play.place(0, 100, 400);
        Play.ticks(screen, 1);
        // One rope unit left, so the next touch snaps it.
        Walker.inventory[3] = 1;
        int[] eagle = new int[2];
        GameScene.objects[0].readOffset(eagle);
        // Puts the climber onto the first moving object so the next step begins a touch.
        Resources.getInstance().animSprites[0].setOffset(eagle[0], eagle[1]);
        Play.ticks(screen, 1);
        // The first select dismisses the loss message. The second picks Restart, which lowers
        // levelId from 101 to 100 and exits with code 0.
        Play.keys(screen, Phone.SELECT, Phone.SELECT);
        assertEquals("the rope snapped: lost, Restart", 0, screen.exitCode);
        assertEquals(100, Resources.getInstance().levelId);
    }

    @Test
    public void pickupsCountClimbersAndItems() throws Exception {
        GameScreen screen = Play.start(101, 0, 1);
        Walker.inventory[3] = 1;
        Play.place(0, 46, 429);
        Play.keys(screen, Play.LEFT);
        Play.keys(screen, Phone.SELECT, Play.RIGHT, Play.LEFT);
        Play.place(0, 146, 429);
        Play.keys(screen, Play.LEFT);
        Play.keys(screen, Phone.SELECT);
        Play.place(0, 130, 404);
        Play.keys(screen, Play.RIGHT);
        Play.place(0, 28, 277);
        Play.keys(screen, Play.LEFT);
        Play.place(0, 146, 179);
        Play.keys(screen, Play.LEFT);
        int[] state = Play.state(screen, 1);
        assertEquals("critical, once", 1, state[8]);
        assertEquals("injured", 1, state[9]);
        assertEquals("ice axe", 1, state[13]);
        // The rope pickup sets the count to 3 rather than adding to the 1 left.
        assertEquals("rope back to full", 3, state[14]);
        assertEquals("chalk", 1, state[15]);
    }

    @Test
    public void theIceAxeCutsOnePatchAndTheIceFreezesBehind() throws Exception {
        GameScreen screen = Play.start(101, 0, 1);
        int ice = 10 * 7 + 4;
        Play.place(0, 102, 277);
        Play.keys(screen, Play.UP, Play.UP, Play.UP, Play.UP);
        Play.ticks(screen, 3);
        assertEquals("no axe: still ice", 16, Play.map().tileIds[ice]);
        assertTrue("ice takes grip", Play.grip(screen) < 1200);

        Walker.inventory[2] = 1;
        Play.place(0, 102, 277);
        Play.keys(screen, Play.UP, Play.UP, Play.UP, Play.UP);
        // With one axe in stock, the first contact with ice cuts the tile to 17 and spends the
        // axe.
        assertEquals("cut", 17, Play.map().tileIds[ice]);
        assertEquals("axe spent", 0, Walker.inventory[2]);
        Play.keys(screen, Play.UP, Play.UP, Play.UP, Play.UP, Play.UP, Play.UP, Play.UP);
        // After the climber moves on, the tile is ice again, and its redraw counter has gone down
        // once.
        assertEquals("frozen again behind", 16, Play.map().tileIds[ice]);
        assertEquals("redrawn once so far", 1, Resources.getInstance().refreezeState1);
    }

    @Test
    public void runningOutOfTimeLosesTheLevel() throws Exception {
        GameScreen screen = Play.start(101, 0, 1);
        Play.ticks(screen, 2998);
        // If not yet lost, select only reshows the briefing, down scrolls it and select dismisses
        // it, so exitCode stays 0. Once lost, the same keys dismiss the message, move to Quit and
        // choose it.
        Play.keys(screen, Phone.SELECT, Play.DOWN, Phone.SELECT);
        assertEquals("not yet", 0, screen.exitCode);
        Play.ticks(screen, 1);
        Play.keys(screen, Phone.SELECT, Play.DOWN, Phone.SELECT);
        assertEquals("lost: Quit", 1, screen.exitCode);
    }

    @Test
    public void aMissionWonGivesScoreAndMedal() throws Exception {
        GameScreen screen = Play.start(101, 0, 1);
        Play.place(0, 78, 54);
        Play.keys(screen, Play.UP, Play.UP);
        // Reaching camp without the critical climber only queues a message, which select
        // dismisses.
        Play.keys(screen, Phone.SELECT);
        assertEquals("not enough critical climbers", 0, screen.exitCode);
        Play.place(0, 46, 429);
        Play.keys(screen, Play.LEFT);
        Play.keys(screen, Phone.SELECT);
        Play.place(0, 78, 54);
        Play.keys(screen, Play.UP, Play.UP);
        Play.keys(screen, Phone.SELECT);
        // Dismissing the win message ends the level with code 2.
        assertEquals(2, screen.exitCode);
        // The expected score is the steps left divided by ten as seconds, plus 100 for the one
        // critical climber and nothing for injured.
        assertEquals(Play.state(screen, 1)[7] / 10 + 100, screen.resultValue);
        assertEquals("injured in all", 1, SaveStore.injuredTotal);
        // One injured climber left behind gives medal 1, which is not gold.
        assertEquals("injured saved: no gold", 0, SaveStore.injuredSaved);
    }
}
