/*
 * Decodes a level from a bit stream of sections, each marked by a 4-bit tag, and stores the result
 * in public fields that the game reads after construction. The constructor calls readLevel, which
 * passes each tag to a section reader until the checkpoint section ends the stream. The tile and
 * object readers mark solid, slope, ledge, cave, hazard and water regions into pixel BitMasks as
 * they go. The tile section must come before any object section, because the masks are created
 * there and readObjects writes into them. After the loop, a SpriteLayer sized to the tile map is
 * built and filled by linkOverlays, then dropped if it holds no sprite data.
 */
import java.io.IOException;

public final class LevelLoader {
   public TileMap             tileMap;
   /**
    * Objects from the first tag-11 section; linkOverlays copies some of its entries into
    * levelView. Null when that section has no objects.
    */
   public SpriteLayer2        startObjects;
   /**
    * Objects from each later tag-11 section, each one replacing the one before.
    */
   public SpriteLayer2        endObjects;
   /**
    * Set back to null at the end of readLevel if its spriteData is still null.
    */
   public SpriteLayer         levelView;
   /**
    * Stays null if the stream has no mover section.
    */
   public PathSprite[]        movers;
   public AnimatedSprite[]    pickups;
   /**
    * Created by readTiles at the map's full pixel size, then marked by both readTiles and
    * readObjects.
    */
   public BitMask             ledgeLayer;
   public BitMask             caveLayer;
   public BitMask             hazardLayer;
   public BitMask             collisionLayer;
   public BitMask             waterLayer;
   /**
    * Two-element {x, y} arrays set by setCheckpoint.
    */
   public int[]               startPos;
   public int[]               endPos;
   /**
    * Counts pickups of kind 1 (raw type 3); injuredCount counts kind 0 (raw type 4).
    */
   public int                 criticalCount;
   public BitInputStream      reader;
   public int                 injuredCount;
   /**
    * Frame orders given to PathSprite.setOrder: idleFrames when a mover's idle bit is set,
    * bounceFrames otherwise.
    */
   public final static int[]  bounceFrames = new int[]{3, 4, 5, 4, 3};
   public final static int[]  idleFrames   = new int[]{0, 1, 2};

   /**
    * Loads the whole level before returning and closes the stream. A bad marker or a stream error
    * comes out of here as an IOException.
    */
   public LevelLoader(BitInputStream reader) throws IOException {
      this.reader = reader;
      injuredCount = 0;
      criticalCount = 0;
      readLevel();
      reader.close();
   }

   public final void readLevel() throws IOException {
      boolean ended = false;
      boolean startLayerRead = false;
      while (!ended) {
         int tag;
         // Only tags 10, 2, 1, 4 and 11 are known, and any other value aborts the load. Apart from
         // an exception, tag 4 is the loop's only exit.
         switch (tag = reader.readBits(4)) {
            case 10:
               readTiles();
               break;
            case 2:
               readPickups();
               break;
            case 1:
               readMovers();
               break;
            case 4:
               readCheckpoints();
               ended = true;
               break;
            case 11:
               // The first tag-11 section becomes the start layer even when it yields null, so
               // later sections always go to endObjects.
               if (!startLayerRead) {
                  startObjects = readObjects();
                  startLayerRead = true;
               } else {
                  endObjects = readObjects();
               }
               break;
            default:
               throw new IOException("bad level data marker " + tag);
         }
      }
      // Built only after the loop because it reads tileMap's width and height; the level needs a
      // tile section for this to work.
      levelView = new SpriteLayer(tileMap.width,
            tileMap.height,
            Resources.getInstance().spriteFrames,
            25,
            25,
            12,
            4,
            2);
      // Must follow the creation of levelView, because linkOverlays adds entries to it.
      linkOverlays();
      if (levelView.spriteData == null) {
         levelView = null;
      }
      reader.close();
   }

   /**
    * Reads the grid size and the tile pixel size (5 bits each, sizes passed through
    * AscentGame.scale) and creates the map and all five masks. It then reads the tiles in
    * row-major order, each as a 6-bit id and a 4-bit transform code.
    */
   public final void readTiles() throws IOException {
      int tilesAcross = reader.readBits(5);
      int tilesDown = reader.readBits(5);
      int tileWidth = AscentGame.scale(reader.readBits(5));
      int tileHeight = AscentGame.scale(reader.readBits(5));
      tileMap = new TileMap(tilesAcross,
            tilesDown,
            Resources.getInstance().tileFrames,
            tileWidth,
            tileHeight);
      caveLayer = new BitMask(tileWidth * tilesAcross, tileHeight * tilesDown);
      ledgeLayer = new BitMask(tileWidth * tilesAcross,
            tileHeight * tilesDown);
      collisionLayer = new BitMask(tileWidth * tilesAcross, tileHeight
            * tilesDown);
      hazardLayer = new BitMask(tileWidth * tilesAcross, tileHeight * tilesDown);
      waterLayer = new BitMask(tileWidth * tilesAcross, tileHeight * tilesDown);
      int count = tilesAcross * tilesDown;
      for (int i = 0; i < count; i++) {
         int tileId = reader.readBits(6);
         int angle = reader.readBits(4);
         // With 10 tiles across, i = 23 gives column 3 and row 2, so the tile's top-left pixel is
         // (75, 50).
         int px = i % tilesAcross;
         int py = i / tilesAcross;
         int xpos = (px * 25);
         int ypos = (py * 25);
         // The id is stored as read, but the classifiers are tested with id - 1, the same offset
         // readObjects applies before it stores an id.
         if (isSlopeTile(tileId - 1)) {
            collisionLayer.fillRect(xpos, ypos, 25, 25);
         }
         if (isWaterTile(tileId - 1)) {
            // Water covers only a strip 7 pixels wide that starts 9 pixels into the tile and runs
            // the tile's full height.
            waterLayer.fillRect(xpos + 9, ypos, 7, 25);
         }
         tileMap.setTile(i, tileId);
         // Every 4-bit code has a case in transformAngle, so this call cannot throw.
         tileMap.setMeta(i, transformAngle(angle));
      }
   }

   /**
    * After two skipped 16-bit values, reads a 7-bit count (0 to 127) and a scaled tile size. Each
    * object then gives a signed, scaled 16-bit position, a 6-bit id made zero-based, and a
    * transform code.
    */
   public final SpriteLayer2 readObjects() throws IOException {
      // two 16-bit header values that are not used
      reader.readBits(16);
      reader.readBits(16);
      int count = reader.readBits(7);
      int tileWidth = AscentGame.scale(reader.readBits(5));
      int tileHeight = AscentGame.scale(reader.readBits(5));
      // Four ints per object: x, y, zero-based tile id, transformed angle. linkOverlays reads the
      // entries in this layout.
      int[] objects = new int[count * 4];
      for (int i = 0; i < count; i++) {
         int ipos = i * 4;
         int xpos = AscentGame.scale(reader.readSigned(16));
         int ypos = AscentGame.scale(reader.readSigned(16));
         int tileId = reader.readBits(6) - 1;
         int angle = reader.readBits(4);
         angle = transformAngle(angle);
         // The slope test is separate from the chain below, and the chain marks at most one of
         // ledge, cave, rock or hazard.
         if (isSlopeTile(tileId)) {
            collisionLayer.fillRect(xpos, ypos, 25, 25);
         }
         if (isLedgeTile(tileId)) {
            // A ledge gets a 1-pixel line just above it, inset 8 pixels on each side. With a tile
            // width of 25 at (100, 200), the line covers x 108 to 116 on row 199, and the whole
            // tile is also made solid.
            ledgeLayer.fillRect(xpos + 8, ypos - 1, tileWidth - 16, 1);
            collisionLayer.fillRect(xpos, ypos, tileWidth, tileHeight);
         } else if (isCaveTile(tileId)) {
            caveLayer.fillRect(xpos, ypos, tileWidth, tileHeight);
         } else if (isRockTile(tileId)) {
            collisionLayer.fillRect(xpos, ypos, tileWidth, tileHeight);
         } else if (isHazardTile(tileId)) {
            hazardLayer.fillRect(xpos, ypos, tileWidth, tileHeight);
         }
         objects[ipos + 0] = xpos;
         objects[ipos + 1] = ypos;
         objects[ipos + 2] = tileId;
         objects[ipos + 3] = angle;
      }
      // An empty layer yields null, which readLevel stores as is and linkOverlays checks for.
      if (count > 0) {
         return new SpriteLayer2(Resources.getInstance().tileFrames,
               tileWidth,
               tileHeight,
               true,
               objects);
      } else {
         return null;
      }
   }

   /**
    * Reads up to 15 movers (4-bit count). Each has a scaled start position, an idle bit that
    * chooses its frame order, a one-way bit, and a 3-bit point count followed by the path's
    * coordinates.
    */
   public final void readMovers() throws IOException {
      ImageFrame[] frames = Resources.getInstance().spriteFrames;
      int count = reader.readBits(4);
      movers = new PathSprite[count];
      for (int i = 0; i < count; i++) {
         int xpos = AscentGame.scale(reader.readSigned(16));
         int ypos = AscentGame.scale(reader.readSigned(16));
         boolean idle = reader.readBit();
         int sequence[] = null;
         if (idle) {
            sequence = idleFrames;
         } else {
            sequence = bounceFrames;
         }
         boolean oneWay = reader.readBit();
         int pointCount = reader.readBits(3);
         short[] pts = null;
         // Both formulas give 4 * pointCount - 2 shorts. For example, 3 points give 10 either way,
         // which matches what the loop below writes.
         if (oneWay) {
            pts = new short[6 + 4 * (pointCount - 2)];
         } else {
            pts = new short[2 + 4 * (pointCount - 1)];
         }
         for (int j = 0; j < pointCount; j++) {
            // Each point but the last adds four scaled values; the last adds two, at index 4 *
            // (pointCount - 1) and the index after it.
            if (j + 1 < pointCount) {
               pts[j * 4] = (short) AscentGame.scale(reader.readSigned(16));
               pts[j * 4 + 1] = (short) AscentGame.scale(reader.readSigned(16));
               pts[j * 4 + 2] = (short) AscentGame.scale(reader.readSigned(16));
               pts[j * 4 + 3] = (short) AscentGame.scale(reader.readSigned(16));
            } else {
               pts[j * 4] = (short) AscentGame.scale(reader.readSigned(16));
               pts[j * 4 + 1] = (short) AscentGame.scale(reader.readSigned(16));
            }
         }
         // The last argument is true only when the one-way bit is clear.
         PathSprite mover = new PathSprite(frames,
               25,
               25,
               (short) 0,
               pts,
               !oneWay);
         mover.move(xpos, ypos);
         mover.setOrder(sequence);
         movers[i] = mover;
      }
   }

   /**
    * Reads up to 127 pickups (7-bit count). Each has a scaled position and a 3-bit raw type that
    * pickupKind maps to the frame index it shows.
    */
   public final void readPickups() throws IOException {
      ImageFrame[] itemSheet = Resources.getInstance().pickupFrames;
      ImageFrame criticalSymbol = Resources.getInstance().spriteFrames[11];
      int count = reader.readBits(7);
      pickups = new AnimatedSprite[count];
      for (int i = 0; i < count; i++) {
         int xpos = AscentGame.scale(reader.readSigned(16));
         int ypos = AscentGame.scale(reader.readSigned(16));
         // Raw types 5 to 7 make pickupKind throw IllegalArgumentException, not IOException.
         byte itemType = pickupKind(reader.readBits(3));
         AnimatedSprite pickup = new AnimatedSprite(itemSheet, 25, 25);
         pickup.move(xpos, ypos);
         pickup.currentIndex = itemType;
         // Kind 1 is also switched to frame 0, but only after this test has run, so it is never
         // counted as injured.
         if (itemType == 0) {
            injuredCount++;
         }
         // Critical climbers show frame 0 with their symbol drawn 20 pixels above.
         if (itemType == 1) {
            criticalCount++;
            pickup.setOverlay(criticalSymbol, 0, -20);
            pickup.currentIndex = 0;
         }
         pickups[i] = pickup;
      }
   }

   /**
    * Reads up to 3 checkpoints (2-bit count); a later checkpoint with the same usage replaces an
    * earlier one.
    */
   public final void readCheckpoints() throws IOException {
      int count = reader.readBits(2);
      for (int i = 0; i < count; i++) {
         int x = AscentGame.scale(reader.readSigned(16));
         int y = AscentGame.scale(reader.readSigned(16));
         int usage = reader.readBits(2);
         setCheckpoint(x, y, usage);
      }
   }

   public final void setCheckpoint(int x, int y, int usage) {
      int[] point = new int[] {x, y};
      // Usage 1 sets the start; usage 0, 2 and 3 all set the end.
      if (usage == 1) {
         startPos = point;
      } else {
         endPos = point;
      }
   }

   /**
    * The classifiers take zero-based ids. No id appears in more than one of the six sets, so the
    * order of tests in readObjects does not change which mask an object marks.
    */
   public final static boolean isRockTile(int tile) {
      switch (tile) {
         case 27:
         case 28:
            return true;
      }
      return false;
   }

   public final static boolean isSlopeTile(int tile) {
      switch (tile) {
         case 19:
         case 21:
            return true;
      }
      return false;
   }

   public final static boolean isWaterTile(int tile) {
      switch (tile) {
         case 20:
            return true;
      }
      return false;
   }

   public final static boolean isLedgeTile(int tile) {
      switch (tile) {
         case 4:
         case 6:
         case 7:
         case 18:
         case 26:
            return true;
      }
      return false;
   }

   public final static boolean isCaveTile(int tile) {
      switch (tile) {
         case 33:
         case 34:
            return true;
      }
      return false;
   }

   public final static boolean isHazardTile(int tile) {
      switch (tile) {
         case 24:
         case 25:
            return true;
      }
      return false;
   }

   /**
    * Adds to levelView start-layer objects with id 19 (state 0) and map tiles with stored id 18
    * (state 3) or 21. For id 21 the state is 1 when hasMarkerAt finds an id-19 entry one tile
    * above, and 2 otherwise. The objects are added first so that hasMarkerAt can see them.
    */
   private final void linkOverlays() {
      if (startObjects == null) {
         return;
      }
      int overlays = startObjects.entries.length;
      int tiles = tileMap.tileIds.length;
      // Steps four ints at a time; the bound keeps i + 3 inside the array.
      for (int i = 0; i < overlays - 3; i += 4) {
         if (startObjects.entries[i + 2] == 19) {
            levelView.addEntry(startObjects.entries[i + 2],
                  startObjects.entries[i],
                  startObjects.entries[i + 1],
                  0);
         }
      }
      for (int i = 0; i < tiles; i++) {
         int tx = (i % tileMap.cols);
         // This equals i / cols; with 8 columns, i = 19 gives tx 3 and ty 2.
         int ty = (i - tx) / tileMap.cols;
         int xpos = tx * tileMap.tileWidth;
         int ypos = ty * tileMap.tileHeight;
         if (tileMap.tileIds[i] == 18) {
            levelView.addEntry(tileMap.tileIds[i],
                  xpos,
                  ypos,
                  3);
         }
         if (tileMap.tileIds[i] == 21) {
            int state = hasMarkerAt(xpos, ypos)
                  ? 1
                  : 2;
            levelView.addEntry(tileMap.tileIds[i], xpos, ypos, state);
         }
      }
   }

   /**
    * Looks for a position in spriteData where value i is 19, value i + 1 is x and value i + 2 is y
    * minus one tile height. A null array counts as empty.
    */
   private final boolean hasMarkerAt(int x, int y) {
      int overlays = levelView.spriteData != null ? levelView.spriteData.length : 0;
      for (int i = 0; i < overlays - 3; i++) {
         if (levelView.spriteData[i + 1] == x
               && levelView.spriteData[i + 2] == y - tileMap.tileHeight
               && levelView.spriteData[i] == 19) {
            return true;
         }
      }
      return false;
   }

   /**
    * Maps raw types 0 to 4 to frame kinds 2, 4, 3, 1 and 0.
    */
   private final byte pickupKind(int type) {
      switch (type) {
         case 0:
            return 2;
         case 1:
            return 4;
         case 2:
            return 3;
         case 3:
            return 1;
         case 4:
            return 0;
         default:
            throw new IllegalArgumentException("Invalid pickup type");
      }
   }

   /**
    * Maps the 16 codes in pairs to eight values, and the members of a pair are not adjacent; for
    * example, codes 2 and 6 both give 180.
    */
   private final int transformAngle(int type) {
      switch (type) {
         case 0:
         case 12:
            return 0;
         case 1:
         case 15:
            return 90;
         case 2:
         case 6:
            return 180;
         case 3:
         case 9:
            return 270;
         case 4:
         case 11:
            return 8192;
         case 5:
         case 10:
            return 16384;
         case 7:
         case 14:
            return 16654;
         case 8:
         case 13:
            return 8282;
         default:
            throw new IllegalArgumentException("Invalid transform");
      }
   }
}
