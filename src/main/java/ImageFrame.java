/*
 * Wraps one Image and draws it at a point, counting each kind of draw. A transform of 0 draws
 * through the shared static Graphics, and any other value goes through Nokia's DirectGraphics.
 * screenGraphics must be set before any untransformed draw.
 */
import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageFrame
{
    public int height;
    private Image image;
    public static Graphics screenGraphics;
    public static int plainDraws;
    public static int transformedDraws;

    public ImageFrame(Image img, int width, int height)
    {
        image = img;
        this.height = height;
    }

    public final void draw(DirectGraphics directGraphics, int x, int y, int transform)
    {
        if(transform == 0)
        {
            screenGraphics.drawImage(image, x, y, 0);
            plainDraws++;
        } else
        {
            directGraphics.drawImage(image, x, y, 0, transform);
            transformedDraws++;
        }
    }

}
