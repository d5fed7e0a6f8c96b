/*
 * Draws a list of tiles stored as four ints each (id, x, y, base frame), all sharing one cell size
 * and one animation counter. addEntry appends a tile by copying the array, and advanceAnim cycles
 * the shared counter from 0 to maxAnimFrame. draw adds animFrame × frameStride to each tile's base
 * frame, maps that through frameIndices to an ImageFrame, and draws only the tiles that overlap
 * the current clip.
 */
import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;

public final class SpriteLayer extends Sprite {
    public int cellWidth;
    public int cellHeight;
    public ImageFrame[] frames;
    public int[] frameIndices;
    public int[] spriteData;
    public int animFrame;
    public int frameStride;
    public int maxAnimFrame;

    public SpriteLayer(int width, int height, ImageFrame[] frames, int cellWidth, int cellHeight, int frameCount, int stride, int maxFrame)
    {
        super(width, height);
        spriteData = null;
        animFrame = frameStride = maxAnimFrame = 0;
        this.frames = frames;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        frameStride = stride;
        maxAnimFrame = maxFrame;
        // Starts all zero, so every slot maps to frames[0] until it is filled.
        frameIndices = new int[frameCount];
    }

    public final void draw(Graphics graphics, DirectGraphics directGraphics)
    {
        // spriteData must have been filled by addEntry before drawing, since its length is read
        // here.
        int sx = spriteData.length;
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipW = graphics.getClipWidth();
        int clipH = graphics.getClipHeight();
        int clipLeft = clipX;
        int clipRight = clipX + clipW;
        int clipTop = clipY;
        int clipBottom = clipY + clipH;
        // entries are groups of four ints; only the visible ones are drawn
        for(int l = 0; l < sx - 3; l += 4)
        {
            int rx = offsetX + spriteData[l + 1];
            int ry = offsetY + spriteData[l + 2];
            // e.g. base frame 2, animFrame 1 and stride 4 give slot 6, so frameIndices must reach
            // base + maxAnimFrame × stride for every entry.
            int ani = spriteData[l + 3] + animFrame * frameStride;
            int img = frameIndices[ani];
            // Overlap test against the clip: a tile whose edge only touches the clip's edge is
            // skipped.
            if(rx + cellWidth > clipLeft && rx < clipRight && ry + cellHeight > clipTop && ry < clipBottom)
                frames[img].draw(directGraphics, rx, ry, 0);
        }
    }

    public final void advanceAnim()
    {
        // Compared by equality, so maxAnimFrame 2 cycles 0,1,2,0.
        if(animFrame == maxAnimFrame)
            animFrame = 0;
        else
            animFrame++;
    }

    public final void addEntry(int id, int x, int y, int frame)
    {
        // Grows the array by one group of four each call: id, x, y and the entry's first frame.
        int sx = spriteData != null ? spriteData.length : 0;
        // Each call copies the whole array, so adding n entries copies on the order of n² ints in
        // total.
        int ai[] = new int[sx + 4];
        for(int l = 0; l < sx; l++)
            ai[l] = spriteData[l];

        ai[sx] = id;
        ai[sx + 1] = x;
        ai[sx + 2] = y;
        ai[sx + 3] = frame;
        spriteData = ai;
    }
}
