/*
 * Stores sprite placements as groups of four ints in one flat array and paints those near the
 * current clip area. The constructor sorts the entries by y or by x, then sizes the layer from the
 * largest coordinates. paint depends on ascending y order to skip entries above the clip and to
 * stop once past its bottom, so that skipping only matches the clip when sortByY is true.
 * findNearest scans every entry for the closest one whose sprite index is one of two values.
 */
import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;

public final class SpriteLayer2 extends Sprite {
    // Four ints per entry: x, y, sprite index, frame.
    public int[] entries;
    public ImageFrame[] sprites;
    public boolean sortByY;
    public int cellWidth;
    public int cellHeight;

    public SpriteLayer2(ImageFrame[] sprite, int width, int height, boolean flag, int[] table) {
        super(0, 0);
        int n = table.length / 4;
        sprites = sprite;
        cellHeight = height;
        cellWidth = width;
        entries = table;
        sortByY = flag;
        sort();
        // An empty table throws here. The size is the largest x and y plus one cell, so entries at
        // 0..40 with cellWidth 16 give width 56.
        int maxX = table[0];
        int maxY = table[1];
        int idx = 4;
        for (int i = 1; i < n; i++) {
            int x = table[idx + 0];
            int y = table[idx + 1];
            if (x > maxX) maxX = x;
            if (y > maxY) maxY = y;
            idx += 4;
        }
        // Adding one cell makes the size cover the far edge of the last cell, not just its
        // top-left corner.
        this.width = maxX + cellWidth;
        this.height = maxY + cellHeight;
    }

    /**
     * i and j are start offsets of entries, so they are multiples of 4; all four ints move
     * together so an entry's fields stay aligned.
     */
    private final void swap(int i, int j) {
        int ax = entries[i + 0];
        int ay = entries[i + 1];
        int az = entries[i + 2];
        int aw = entries[i + 3];
        entries[i + 0] = entries[j + 0];
        entries[i + 1] = entries[j + 1];
        entries[i + 2] = entries[j + 2];
        entries[i + 3] = entries[j + 3];
        entries[j + 0] = ax;
        entries[j + 1] = ay;
        entries[j + 2] = az;
        entries[j + 3] = aw;
    }

    /**
     * Bubble sort over whole entries: each pass compares neighbours at offsets j*4 and j*4+4. The
     * strict comparison leaves equal keys in their original order.
     */
    private final void sort() {
        int n = entries.length / 4;
        for (int i = n; i > 0; i--) {
            for (int j = 0; j < i - 1; j++) {
                int idx = j * 4;
                if (sortByY ? entries[idx + 1] > entries[idx + 4 + 1] : entries[idx + 0] > entries[idx + 4]) {
                    swap(idx, idx + 4);
                }
            }
        }
    }

    public final void paint(Graphics g, DirectGraphics dg) {
        int entryY = 0;
        int idx = 0;
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        // These four bounds are the clip rectangle in layer coordinates. For example, clipX 100
        // with offsetX 40 gives left 60.
        int left = clipX - offsetX;
        int right = left + clipW;
        int top = clipY - offsetY;
        int bottom = top + clipH;
        g.setColor(0, 255, 255);
        // Skip entries lying entirely above the clip area.
        do {
            entryY = entries[idx + 1];
            idx += 4;
        } while (entryY + cellHeight < top && idx < entries.length);
        // The loop has already advanced past the first entry not above top, so step back one entry
        // to start drawing there.
        idx -= 4;
        if (idx >= entries.length) return;
        g.setColor(255, 255, 0);
        int[] e = entries;
        int ey;
        do {
            int ex = e[idx + 0];
            ey = e[idx + 1];
            int es = e[idx + 2];
            int ef = e[idx + 3];
            // An entry is drawn when it overlaps the clip horizontally and its top is not below
            // the clip's bottom.
            if (ex + cellWidth >= left && ex <= right && ey <= bottom) {
                sprites[es].draw(dg, offsetX + ex, offsetY + ey, ef);
            } else {
                // Entries outside the clip area are filled instead of drawn.
                g.fillRect(offsetX + ex, offsetY + ey, cellWidth, cellHeight);
            }
            idx += 4;
        } while (ey <= bottom && idx < entries.length);
    }

    public final int[] findNearest(int targetX, int targetY) {
        int[] result = new int[2];
        // -1 means no candidate has been found yet, so the first matching entry is taken whatever
        // its distance.
        int minSq = -1;
        int nearestX = 0;
        int nearestY = 0;
        int bestIdx = -1;
        for (int i = 0; i < entries.length; i += 4) {
            nearestX = entries[i + 0];
            nearestY = entries[i + 1];
            int distSq = distanceSq(targetX, targetY, nearestX, nearestY);
            // Only entries with sprite index 26 or 18 are candidates.
            if (minSq == -1) {
                if (entries[i + 2] == 26 || entries[i + 2] == 18) {
                    minSq = distSq;
                    bestIdx = i;
                }
            } else if (distSq < minSq) {
                if (entries[i + 2] == 26 || entries[i + 2] == 18) {
                    minSq = distSq;
                    bestIdx = i;
                }
            }
        }
        result[0] = entries[bestIdx + 0];
        result[1] = entries[bestIdx + 1];
        return result;
    }

    /**
     * Squared distance ranks entries without a square root. For example, (0,0) to (3,4) gives 9 +
     * 16 = 25.
     */
    public final int distanceSq(int x1, int y1, int x2, int y2) {
        int xD = x2 - x1;
        int yD = y2 - y1;
        return xD * xD + yD * yD;
    }
}
