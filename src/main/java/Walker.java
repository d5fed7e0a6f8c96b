/**
 * Drives an AnimatedSprite by giving it a frame order from a fixed table indexed first by
 * animation and then by phase. The constructor fixes the phase from its reverse flag and resets to
 * animation 0 at offset 0, 0. The static inventory array is shared by every walker and must be
 * created with initInventory before clearInventory is called.
 */
public final class Walker
{
  public AnimatedSprite target;
  public int grip;
  public boolean paused;
  public int frameIndex;
  public boolean finished;
  public int animIndex;
  public int direction;
  public int phase;
  public static int[] inventory;
  public boolean looping;
  public int speed;
  public boolean flag = false;
  public int step = 0;

  public int lastTile = -1;
  private static final int[] frameSeqA = { 8, 9, 10, 9 };
  private static final int[] frameSeqB = { 0, 1, 2, 1 };
  private static final int[] frameSeqC = { 12, 11, 12, 13 };
  private static final int[] frameSeqD = { 4, 3, 4, 5 };
  private static final int[] frameSeqE = { 14, 14, 14, 15, 15, 15 };
  private static final int[] frameSeqF = { 6, 6, 6, 7, 7, 7 };

  /**
   * Indexed as [animIndex][phase]: phase 0, set when reverse is true, picks frameSeqB, frameSeqD
   * or frameSeqF.
   */
  private static final int[][][] frameSeqTable = { { frameSeqB, frameSeqA }, { frameSeqD, frameSeqC }, { frameSeqF, frameSeqE } };

  public Walker(AnimatedSprite animSprite, boolean reverse, int direction, int speed)
  {
    this.target = animSprite;
    this.direction = direction;
    this.speed = speed;

    if (reverse)
      this.phase = 0;
    else
      this.phase = 1;

    reset(0, 0);
  }

  public final void setAnim(int index)
  {
    this.target.setOrder(frameSeqTable[index][this.phase]);

    this.animIndex = index;
  }

  /**
   * Restarts at animation 0 with a grip of 1500, visible at the given offset.
   */
  public final void reset(int x, int y)
  {
    setAnim(0);

    this.finished = false;
    this.grip = 1500;
    this.paused = false;
    this.frameIndex = 0;
    this.looping = false;
    this.lastTile = -1;

    this.target.setOffset(x, y);
    this.target.visible = true;
  }

  public static final void initInventory()
  {
    inventory = new int[] { 4, 5, 0, 3, 0 };
  }

  public static final void clearInventory()
  {
    for (int i = 0; i < inventory.length; i++)
      inventory[i] = 0;

    // After zeroing, slot 3 gets back the same count of 3 that initInventory gives it.
    inventory[3] = 3;
  }
}
