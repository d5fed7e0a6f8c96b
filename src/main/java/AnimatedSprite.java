/*
 * Draws one frame of a frame array, chosen through a play order that can be replaced, and can draw
 * a second image at a fixed offset from it. The order array maps a position (currentIndex) to a
 * frame index. nextFrame steps that position in a cycle, and setOrder swaps in a new sequence from
 * its start. The layer value is passed to ImageFrame.draw as its transform, so 0 draws the frame
 * untransformed.
 */
import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;

public class AnimatedSprite extends Sprite
{
	public ImageFrame[] frames;
    public int frameCount;
    public int[] order;
    public int currentIndex;
    public int layer;
    public ImageFrame overlay = null;
    public int overlayX = 0;
    public int overlayY = 0;

    public AnimatedSprite(ImageFrame[] frames, int width, int height)
    {
        super(width, height);
        this.frames = frames;
        frameCount = frames.length;
        // Starts as the identity order 0..frameCount-1, so frames play in array order until
        // setOrder replaces it.
        order = new int[frameCount];
        for(int i = 0; i < frameCount; i++)
            order[i] = i;

        currentIndex = 0;
        layer = 0;
    }

    public final int currentFrameIndex ()
    {
        return order[currentIndex];
    }

    public final void nextFrame()
    {
        // Wraps by order.length rather than frameCount, so an order of any length cycles; e.g.
        // length 3 goes 0,1,2,0.
        currentIndex = (currentIndex + 1) % order.length;
    }

    public final void setOrder(int[] newOrder)
    {
        order = newOrder;
        // Restarting at 0 keeps currentIndex inside the new order even when the new order is
        // shorter than the old one.
        currentIndex = 0;
    }

    public final void drawAt(Graphics graphics, DirectGraphics directGraphics, int destX, int destY)
    {
        frames[order[currentIndex]].draw(directGraphics, destX, destY, layer);
        if(overlay != null)
            overlay.draw(directGraphics, destX + overlayX, destY + overlayY, layer);
    }

    public void draw(Graphics graphics, DirectGraphics directGraphics) {
        drawAt(graphics, directGraphics, offsetX, offsetY);
    }

    public final void setOverlay(ImageFrame img, int x, int y)
    {
        overlay = img;
        overlayX = x;
        overlayY = y;
    }
}
