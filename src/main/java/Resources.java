/*
 * Loads the game's images and keeps them in one shared instance, alongside the level, score and
 * two ice refreeze slots that TileMap writes. loadAll reads sprites, player frames and the head
 * image from a WadFile archive, then loadTiles cuts a bundled strip image into tiles and fills the
 * remaining slots from the archive. The animated sprites are built only after that, because they
 * use the player frames. The static sound flag is stored as a single byte in the "Sound" record
 * store.
 */
import com.nokia.mid.ui.DirectUtils;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Lazily created singleton holding loaded images, the ice refreeze slots and the current level
 * and score.
 */
public final class Resources
{
	/**
	 * Created by the first getInstance call and then reused.
	 */
	private static Resources instance = null;
	public int refreezeX1;
	public int refreezeY1;
	public int refreezeX2;
	public int refreezeY2;
	public int refreezeState1 = 0;
	public int refreezeState2 = 0;
	public int levelId = -1;
	public boolean soundOn;
	public ImageFrame[] playerFrames = null;
	public ImageFrame[] spriteFrames = null;
	public ImageFrame[] pickupFrames = null;
	public ImageFrame[] tileFrames = null;
	public ImageFrame infoIcon = null;
	public ImageFrame headFrame = null;
	/**
	 * Both sprites are built by loadAll over the same playerFrames array.
	 */
	public AnimatedSprite[] animSprites = new AnimatedSprite[2];
	public boolean busy = false;
	public int score = 0;
	public int moveStep = 4;
	public int gameMode = -1;
	public static TextScreen texts = new GameText();
	public static short loadCount = 0;
	public static boolean soundEnabled = true;

	 private final Image createImage(int width, int height) {
	        // Each cell starts as a fully opaque black image of the requested size.
	        return DirectUtils.createImage(width, height, 0xff000000);
	    }

	private final void loadTiles(WadFile wad)
    throws IOException
  {
    try
    {
      // The strip supplies 32 cells, but tiles 33 to 36 and most pickups come from the archive, so
      // both arrays are sized for those extra images.
      this.tileFrames = new ImageFrame[36];
      pickupFrames = new ImageFrame[10];

      Image strip = Image.createImage("/imagestrip.png");

      Graphics graphics;

      // cut the strip into 25x25 tiles
      for (int i = 0; i < 32; i++)
      {
        Image cell;

        graphics = (cell = createImage(25, 25)).getGraphics();

        // Drawing the strip at x = -25 * i puts cell i at the origin: for i = 3 the strip's pixels
        // 75 to 99 fill the cell, and Image.createImage(cell) then copies it into an immutable
        // image.
        graphics.drawImage(strip, i * -25, 0, 0);

        this.tileFrames[i] = new ImageFrame(Image.createImage(cell), 25, 25);

        // Counts loaded images, for the loading bar.
        loadCount++;
      }

      // Strip cells 30 and 31 become pickups 0 and 1, and cells 27, 28 and 29 move to slots 31, 32
      // and 35. These copies have to come before slots 27 and 28 are overwritten from the archive.
      pickupFrames[0] = this.tileFrames[30];
      pickupFrames[1] = this.tileFrames[31];

      this.tileFrames[31] = this.tileFrames[27];
      this.tileFrames[32] = this.tileFrames[28];

      this.tileFrames[35] = this.tileFrames[29];

      this.tileFrames[30] = null;
      this.tileFrames[29] = null;

      this.tileFrames[27] = loadFrame("\\tiles\\tileset\\28.png", wad);

      loadCount++;

      this.tileFrames[28] = loadFrame("\\tiles\\tileset\\29.png", wad);

      loadCount++;

      this.tileFrames[33] = loadFrame("\\tiles\\tileset\\34.png", wad);

      loadCount++;

      this.tileFrames[34] = loadFrame("\\tiles\\tileset\\35.png", wad);

      loadCount++;

      this.infoIcon = new ImageFrame(Image.createImage("/info_icon.png"), 32, 32);

      // Pickup files 3.png to 10.png land at indices 2 to 9, after the two pickups taken from the
      // strip.
      for (int i = 3; i <= 10; i++)
      {
        this.pickupFrames[(i - 1)] = loadFrame(new StringBuffer().append("\\tiles\\pickups\\").append(i).append(".png").toString(), wad);

        loadCount++;
      }

      return;
    }
    catch (Exception e)
    {
    }
    // An exception from any step is swallowed, and every slot after the failing step keeps
    // whatever value it had.
    return;
  }

  public final ImageFrame loadFrame(String path, WadFile wad)
    throws IOException
  {
    // Decodes the raw archive entry, and takes the frame size from the decoded image.
    byte[] b = wad.readEntry(path);

    Image image = Image.createImage(b, 0, b.length);

    return new ImageFrame(image, image.getWidth(), image.getHeight());
  }

  public final ImageFrame[] loadFrames(String path, WadFile wad, int count)
    throws IOException
  {
      ImageFrame[] frames = new ImageFrame[count];

    // File numbers run from 1 to count: path "\\tiles\\sprites\\" with count 26 reads 1.png to
    // 26.png into indices 0 to 25.
    for (int i = 1; i <= count; i++)
    {
      frames[(i - 1)] = loadFrame(new StringBuffer().append(path).append(i).append(".png").toString(), wad);
    }


    return frames;
  }

  public final void loadAll()
    throws IOException
  {
    // The archive must stay open until loadTiles has read its entries, so it is closed only after
    // all loads.
    WadFile wad = new WadFile("tiles.idx", "tiles.dat", true);

    this.spriteFrames = loadFrames("\\tiles\\sprites\\", wad, 26);

    playerFrames = loadFrames("\\tiles\\players\\", wad, 16);

    headFrame = loadFrame("\\tiles\\head1.png", wad);

    loadTiles(wad);

    wad.close();

    this.animSprites[0] = new AnimatedSprite(playerFrames, 19, 22);
    this.animSprites[1] = new AnimatedSprite(playerFrames, 19, 22);
  }

  public static final Resources getInstance()
  {
    if (instance == null)
      instance = new Resources();

    return instance;
  }

  /**
   * Reads only the first record: byte 0 turns sound off and any other value turns it on. If the
   * store is missing or empty, soundEnabled keeps its current value.
   */
  public static final void loadSoundSetting()
  {
    try
    {
      RecordStore store = RecordStore.openRecordStore("Sound", false);

      RecordEnumeration enumeration = store.enumerateRecords(null, null, false);

      byte[] record = null;

      if (enumeration.hasNextElement())
      {
        int id = enumeration.nextRecordId();

        record = store.getRecord(id);

        if (record[0] == 0)
        {
          soundEnabled = false;

          System.out.println("sound off");
        }
        else
        {
          soundEnabled = true;

          System.out.println("sound on");
        }
      }

      enumeration.destroy();

      store.closeRecordStore();
    }
    catch (Exception e)
    {
      System.out.println("ffs2");
    }
  }

  /**
   * Deleting the store first means it only ever holds the one new record. A failed delete, for
   * example when no store exists yet, is ignored.
   */
  public static final void saveSoundSetting()
  {
    try
    {
      RecordStore.deleteRecordStore("Sound");
    }
    catch (Exception e)
    {
    }
    try
    {
      int value = soundEnabled ? 1 : 0;

      byte[] data = new byte[1];
      data[0] = ((byte)value);

      RecordStore store = RecordStore.openRecordStore("Sound", true);

      store.addRecord(data, 0, 1);

      store.closeRecordStore();
    }
    catch (Exception e)
    {
      System.out.println("ffs");
    }
  }
}
