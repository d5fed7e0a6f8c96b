/**
 * A one-bit-per-cell mask of width × height, packed row by row into ints with the first cell of
 * each word in its top bit. setBit and fillRect mark cells and skip any past the right or bottom
 * edge. intersects clips a rectangle to the mask, and anyBitSet then tests it one row at a time,
 * using one run of ones per row that may straddle two words.
 */
public final class BitMask
{
    public int[] bits;
    public int width;
    public int height;

    public BitMask(int w, int h)
    {
        // One extra word covers the remainder; e.g. 10×5 = 50 bits gives 50/32+1 = 2 words.
        bits = new int[(w * h) / 32 + 1];
        for(int i = 0; i < bits.length; i++)
            bits[i] = 0;

        width = w;
        height = h;
    }

    public final void fillRect(int x, int y, int w, int h)
    {
        for(int y2 = 0; y2 < h; y2++)
        {
            for(int x2 = 0; x2 < w; x2++)
                setBit(x + x2, y + y2);

        }
    }

    public final void setBit(int x, int y)
    {
        if(x >= width || y >= height)
            return;
        int i1 = y * width + x;
        int i2 = i1 / 32;
        // Bit 31 holds the first cell of each word; e.g. cell 33 sits in word 1 at bit 30.
        int i3 = 31 - (i1 % 32);
        bits[i2] |= 1 << i3;
    }

    // tests each row of the area with a mask that may span two words
    public final boolean anyBitSet(int x, int y, int w, int h)
    {
        // w must be below 32 for this mask to hold w ones.
        int msk = (1 << w) - 1;
        for(int atY = 0; atY < h; atY++)
        {
            int yw = (y + atY) * width;
            int c0 = yw + x;
            int c1 = c0 / 32;
            int c2 = (c0 + w - 1) / 32;
            // left is the bit of the row's first cell, and shifting the mask by left-w+1 puts its
            // top one there; e.g. c0 % 32 = 4 and w = 3 give left 27, so mask 7 shifted by 25
            // covers bits 27..25.
            int left = 31 - c0 % 32;
            if(c1 == c2)
            {
                if((bits[c1] & msk << (left - w) + 1) != 0)
                    return true;
            } else
            {
                // right is negative when the run passes the word's end. The first word gets the
                // top w+right ones shifted right by -right, and the second word gets the remaining
                // -right ones shifted up to its top bits.
                int right = (left - w) + 1;
                if((bits[c1] & msk >>> -right) != 0)
                    return true;
                if((bits[c2] & msk << 32 + right) != 0)
                    return true;
            }
        }

        return false;
    }

    public final boolean intersects(int x, int y, int w, int h)
    {
        int _endX = x + w;
        int _endY = y + h;
        // A rectangle wholly outside the mask returns false without reading any bits.
        if(x > width || y > height || _endX < 0 || _endY < 0)
            return false;
        if(x < 0)
        {
            // A rectangle starting left of or above the mask is shortened by the overhang.
            w += x;
            x = 0;
        }
        if(y < 0)
        {
            h += y;
            y = 0;
        }
        if(_endX >= width)
            w = width - x - 1;
        if(_endY >= height)
            h = height - y - 1;
        return anyBitSet(x, y, w, h);
    }
}
