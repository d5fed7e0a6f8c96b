/*
 * An animated sprite that travels along waypoints in 8.8 fixed point and is drawn at its offset
 * plus its current path position. The points array holds the start at indexes 0–1, then one group
 * of four per waypoint: a direction pair used as the per-step vector, then the target x and y.
 * step moves up to speed units per call toward the current target, then advances, wraps or hides
 * at the end. On the last leg it also plays a bounce by swapping frame orders and nudging offsetY.
 */
import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;

public final class PathSprite extends AnimatedSprite
{
    public short speed;
    public int pointIndex;
    public boolean looping;
    public short[] points;
    public int pathX;
    public int pathY;
    public int subX;
    public int subY;
    public boolean bounced = false;
    public int bounceCount;

    public PathSprite(ImageFrame[] frames, int width, int height, short speed, short[] points, boolean loop)
    {
        super(frames, width, height);
        this.speed = speed;
        this.points = points;
        // Index 1 is the first waypoint; index 0 would read the start coordinates as a target.
        pointIndex = 1;
        looping = loop;
        pathY = 0;
        pathX = 0;
        subY = 0;
        subX = 0;
        // 8192 is passed to ImageFrame.draw as a DirectGraphics transform, so the sprite draws
        // transformed until it advances past its first waypoint.
        layer = 8192;
    }

    public final void reset()
    {
        pathX = points[0];
        pathY = points[1];
        pointIndex = 1;
        visible = true;
        subY = 0;
        subX = 0;
    }

    // moves along the path in 8.8 fixed point; returns false when there is nothing to move
    public final boolean step()
    {
        if(points == null)
            return false;
        // The number of waypoints; e.g. 10 shorts give (10-2)/4 = 2.
        int stopIndex = (points.length - 2) / 4;
        // A looping sprite that has passed its last point stays parked here, returning false until
        // reset.
        if(looping && pointIndex == stopIndex + 1)
        {
            return false;
        }
        for(int speedLeft = speed; speedLeft > 0;)
        {
            int idx = pointIndex * 4;
            int destX = points[idx + 0] << 8;
            int destY = points[idx + 1] << 8;
            int curX = pathX << 8 | subX;
            int curY = pathY << 8 | subY;
            long dx = destX - curX;
            long dy = destY - curY;
            // The squared distance and squared speed are both shifted down 8 bits so they compare
            // in the same units; e.g. speedLeft 512 (two pixels) gives 1024.
            long dist = ((dx * dx) >> 8) + ((dy * dy) >> 8);
            int suffSpeed = (speedLeft * speedLeft) >> 8;
            // Close enough to arrive this call: snap to the target, drop the sub-pixel state and
            // halve the remaining speed for the next leg.
            if(dist < suffSpeed)
            {
                pathX = destX >> 8;
                pathY = destY >> 8;
                subX = 0;
                subY = 0;
                speedLeft >>= 1;
                if(pointIndex < stopIndex)
                {
                    pointIndex++;
                    layer = 0;
                } else
                {
                    // At the last waypoint a looping sprite hides and stops; otherwise it restarts
                    // at waypoint 1 with the transform layer.
                    if(looping)
                    {
                        pointIndex++;
                        visible = false;
                        return true;
                    }
                    layer = 8192;
                    pointIndex = 1;
                }
            } else
            {
                // Otherwise the sprite moves by speed times the direction pair shifted down 8 bits
                // and spends all remaining speed; e.g. speed 256 with direction (256, 0) adds one
                // pixel in x.
                int ang0 = points[idx - 2];
                int ang1 = points[idx - 1];
                int stepX = speedLeft * ang0 >> 8;
                int stepY = speedLeft * ang1 >> 8;
                int newX = curX + stepX;
                int newY = curY + stepY;
                subX = newX & 0xff;
                subY = newY & 0xff;
                pathX = newX >> 8;
                pathY = newY >> 8;
                speedLeft = 0;
            }
            // suffSpeed is 0 once speedLeft falls below 16, as after halving on arrival, and this
            // branch runs only on the last leg.
            if(pointIndex == stopIndex && suffSpeed == 0)
            {
                // On first arrival with an order starting at frame 0, the bounce frame order is
                // swapped in and the loop repeats if speed remains.
                if(order[0] == 0 && !bounced)
                {
                    bounced = true;
                    setOrder(new int[] {
                            6, 6, 6, 6, 7, 7, 9, 9, 9, 9
                        });
                    continue;
                }
                // After six nudges the order 0,1,2 returns and the path restarts from its start
                // point.
                if(bounced && bounceCount == 6)
                {
                    setOrder(new int[] {
                            0, 1, 2
                        });
                    bounced = false;
                    bounceCount = 0;
                    reset();
                    continue;
                }
                if(bounceCount < 100)
                {
                    // offsetY goes up one pixel on counts 0–2 and down one on counts 3–5, so six
                    // nudges bring it back to where it began.
                    if(bounceCount <= 2)
                        offsetY--;
                    else
                        offsetY++;
                    bounceCount++;
                } else
                {
                    reset();
                }
            }
        }

        // Returns true whenever points exist and the sprite is not parked after its last point.
        return true;
    }

    public final void draw(Graphics graphics, DirectGraphics directGraphics)
    {
        drawAt(graphics, directGraphics, offsetX + pathX, offsetY + pathY);
    }

    /**
     * Writes the drawn position into output[0] and output[1], so output needs at least two slots.
     */
    public final void readOffset(int[] output)
    {
        output[0] = offsetX + pathX;
        output[1] = offsetY + pathY;
    }
}
