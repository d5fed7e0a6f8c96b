/*
 * Holds a grid of tile ids and per-cell draw flags and paints only the rows and columns that meet
 * the clip rectangle. Id 0 is an empty cell, and id n draws tiles[n - 1]. tileAt maps a box to the
 * cell under its centre. placeTile uses that result to turn a cut ice tile (17) back into 16 when
 * the walker leaves it, recording the spot in Resources. sampleWeight blends per-id weights over
 * the cells a box covers, weighting each cell by the area it covers.
 */
import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;

public final class TileMap extends Sprite
{
  /**
   * The array is shared with the caller, not copied.
   */
  public ImageFrame[] tiles;
  public int iceCount;
  public int[] tileIds;
  /**
   * Passed unchanged as the last argument of ImageFrame.draw for that cell.
   */
  public int[] tileMeta;
  public int rows;
  public int cols;
  public int tileWidth;
  public int tileHeight;
  public int tileCount;

  public TileMap(int columns, int rows, ImageFrame[] images, int tileWidth, int tileHeight)
  {
    // The sprite's pixel size is the whole grid: 10 columns of width 25 give a width of 250.
    super(columns * tileWidth, rows * tileHeight);

    final int count = columns * rows;

    this.tileIds = new int[count];
    this.tileMeta = new int[count];

    for (int i = 0; i < count; i++)
    {
      this.tileIds[i] = 0;
      this.tileMeta[i] = 0;
    }

    this.cols = columns;
    this.rows = rows;
    this.tileWidth = tileWidth;
    this.tileHeight = tileHeight;
    this.tileCount = images.length;
    this.tiles = images;
    this.iceCount = 0;

    // The size check runs only after the arrays are allocated, so a zero count reaches this throw,
    // while a negative one fails earlier with NegativeArraySizeException.
    if ((rows < 1) || (columns < 1) || (tileHeight < 1) || (tileWidth < 1))
      throw new IllegalArgumentException("bad tile dimensions");
  }

  public final boolean isInvalidTile(int tileIndex)
  {
    // tileCount itself is accepted because ids are 1-based: with 36 images, id 36 draws tiles[35].
    return (tileIndex < 0) || (tileIndex > this.tileCount);
  }

  public final void setTile(int pos, int tileIndex)
  {
    if (isInvalidTile(tileIndex))
      throw new IllegalArgumentException("bad tile index");

    // iceCount counts placements of ids 16 and 17, including overwrites of the same cell.
    if ((tileIndex == 16) || (tileIndex == 17))
      this.iceCount += 1;

    this.tileIds[pos] = tileIndex;
  }

  public final void setMeta(int pos, int meta)
  {
    this.tileMeta[pos] = meta;
  }

  public final void paint(Graphics g, DirectGraphics dg)
  {
    final int clipX = g.getClipX();
    final int clipY = g.getClipY();
    final int clipWidth = g.getClipWidth();
    final int clipHeight = g.getClipHeight();

    int originX = this.offsetX;
    int originY = this.offsetY;

    int idx = 0;

    int i = 0;

    // find the range of tiles that intersects the clip
    while ((originX + i * this.tileWidth < clipX) && (i < this.cols))
    {
      i++;
    }

    if (i > 0)
      i--;

    int startCol = i;

    i = 0;

    while ((originY + i * this.tileHeight < clipY) && (i < this.rows))
    {
      i++;
    }

    if (i > 0)
      i--;

    int startRow = i;

    i = this.cols;

    // Walks down from the far edge and then steps one right, so endCol is an exclusive bound that
    // still includes a partly visible last column.
    while ((originX + i * this.tileWidth > clipX + clipWidth) && (i > 0))
    {
      i--;
    }

    if (i < this.cols)
      i++;

    int endCol = i;

    i = this.rows;

    while ((originY + i * this.tileHeight > clipY + clipHeight) && (i > 0))
    {
      i--;
    }

    if (i < this.rows)
      i++;

    int endRow = i;

    for (int row = startRow; row < endRow; row++)
    {
      idx = row * this.cols;

      int y = row * this.tileHeight;

      final int drawY = originY + y;

      for (int col = startCol; col < endCol; col++)
      {
        int x = col * this.tileWidth;

        // i becomes -1 for an empty cell, so nothing is drawn there.
        i = this.tileIds[(idx + col)] - 1;

        if (i != -1)
        {
          final int drawX = this.offsetX + x;

          final int drawMeta = this.tileMeta[(idx + col)];

          this.tiles[i].draw(dg, drawX, drawY, drawMeta);
        }
      }
    }
  }

  /**
   * Turns every uncut ice tile (16) into 17 across the whole map.
   */
  public final void cutIce()
  {
    int len = this.cols * this.rows;

    for (int i = 0; i < len; i++)
      if (this.tileIds[i] == 16)
        this.tileIds[i] = 17;
  }

  public final int tileAt(int x, int y, int w, int h)
  {
    x -= this.offsetX;
    y -= this.offsetY;

    final int cx = x + w / 2;
    final int cy = y + h / 2;

    // Only a box entirely outside the map gives -1; a box that overlaps the map has its centre
    // clamped onto an edge cell.
    if ((x + w < 0) || (y + h < 0) || (x > this.width) || (y > this.height))
    {
      return -1;
    }

    // Example: with offset 0 and 25-pixel tiles, a box at x 40, y 10 of size 10 by 10 has its
    // centre at 45, 15, which is column 1, row 0, giving index 1.
    int col = cx / this.tileWidth;
    int row = cy / this.tileHeight;

    if (col < 0)
      col = 0;
    else if (col >= this.cols)
      col = this.cols - 1;

    if (row < 0)
      row = 0;
    else if (row >= this.rows)
      row = this.rows - 1;

    return row * this.cols + col;
  }

  public final int placeTile(int x, int y, int w, int h, int pos)
  {
    // pos -1 means the box was not on any cell before, and counts as id 0.
    final int tileIndex = pos == -1 ? 0 : this.tileIds[pos];

    int sx = 0;
    int sy = 0;

    final int np = tileAt(x, y, w, h);

    // Leaving a tile with id 17 stores its pixel origin in the first refreeze slot of Resources
    // that is free, else in the second, and turns the tile back into 16.
    if ((np != pos) && (tileIndex == 17))
    {
      // Converts the old index to the cell's pixel origin: with 10 columns of 25 by 25 pixels, pos
      // 23 gives sx 75, sy 50.
      sx = pos % this.cols * this.tileWidth;
      sy = pos / this.cols * this.tileHeight;

      Resources r = Resources.getInstance();

      if (r.refreezeState1 == 0)
      {
        r.refreezeX1 = sx;

        r.refreezeY1 = sy;
        r.refreezeState1 = 2;
      }
      else
      {
        r.refreezeX2 = sx;

        r.refreezeY2 = sy;
        r.refreezeState2 = 2;
      }

      this.tileIds[pos] = 16;
    }

    return np;
  }

  /**
   * Ids not listed here weigh 0; ice still uncut (16) weighs as much as ids 11 to 15.
   */
  private static final int tileWeight(int tileType)
  {
    switch (tileType)
    {
    case 1:
    case 2:
    case 3:
    case 4:
      return 1;
    case 11:
    case 12:
    case 13:
    case 14:
    case 15:
      return 220;
    case 16:
      return 220;
    case 17:
      return 1;
    case 21:
    case 18:
      return 1;
    case 34:
    case 35:
      return 2;
    case 32:
    case 33:
    case 36:
      return 3;
    }
    return 0;
  }

  // weights of the covered tiles, blended by how much of the area each covers
  public final int sampleWeight(int x, int y, int xSize, int ySize)
  {
    x -= this.offsetX;
    y -= this.offsetY;

    int col = x / this.tileWidth;
    int row = y / this.tileHeight;

    // A box whose top-left corner is past the last column or row weighs 0.
    if ((col >= this.cols) || (row >= this.rows))
    {
      return 0;
    }

    final int x2 = x + xSize;
    final int y2 = y + ySize;

    int col2 = x2 / this.tileWidth;
    int row2 = y2 / this.tileHeight;

    if (col2 >= this.cols)
      col2 = this.cols - 1;

    if (row2 >= this.rows)
      row2 = this.rows - 1;

    boolean singleCol = col == col2;
    boolean singleRow = row == row2;

    int pos = row * this.cols + col;

    int tileX = (col + 1) * this.tileWidth;
    int tileY = (row + 1) * this.tileHeight;

    switch ((singleCol ? 1 : 0) | (singleRow ? 1 : 0) << 1)
    {
    case 3:
      return tileWeight(this.tileIds[pos]);
    case 1:
    {
      int w1 = tileWeight(this.tileIds[pos]);
      int w2 = tileWeight(this.tileIds[(pos + this.cols)]);

      // Example: tileHeight 25, y 15, ySize 20 gives y2 35 and tileY 25. Weights 220 and 1 then
      // blend as (10 * 220 + 10 * 1) / 20 = 110 after integer division.
      return ((tileY - y) * w1 + (y2 - tileY) * w2) / ySize;
    }
    case 2:
    {
      int w1 = tileWeight(this.tileIds[pos]);
      int w2 = tileWeight(this.tileIds[(pos + 1)]);

      return ((tileX - x) * w1 + (x2 - tileX) * w2) / xSize;
    }
    }
    pos = row * this.cols + col;

    int h1 = tileWeight(this.tileIds[pos]);
    int h2 = tileWeight(this.tileIds[(pos + 1)]);
    int h3 = tileWeight(this.tileIds[(pos + this.cols)]);
    int h4 = tileWeight(this.tileIds[(pos + this.cols + 1)]);

    int w1 = tileY - y; int w2 = y2 - tileY;

    int w3 = tileX - x; int w4 = x2 - tileX;

    // Each cell's weight is scaled by the area of the box inside it, then the total is divided by
    // the box area.
    return (h1 * (w1 * w3) + h2 * (w1 * w4) + h3 * (w2 * w3) + h4 * (w2 * w4)) / (xSize * ySize);
  }
}
