/*
 * Tracks rectangles already placed inside a fixed-size area so a caller can test a candidate
 * rectangle with canPlace before recording it with add. clear empties the record. add does not
 * check for overlap itself, so calling canPlace before add is what keeps placed rectangles apart.
 */
package com.obvedor.navigator.links;

import java.util.Vector;

import com.obvedor.geometry.model.IntRect;

public final class LabelLayout {
    private Vector placedRects = new Vector(0, 1);
    private int originX = 0;
    private int originY = 0;
    private int width;
    private int height;

    public LabelLayout(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final void clear() {
        this.placedRects.removeAllElements();
        this.placedRects.trimToSize();
    }

    // True if the rectangle is at least partly inside the area and overlaps no placed rectangle
    public final boolean canPlace(int x, int y, int w, int h) {
        // Edges are half-open, so a rectangle whose right edge equals originX, or whose left edge
        // equals width, counts as outside.
        if (x >= this.width || y >= this.height || x + w <= this.originX || y + h <= this.originY) {
            return false;
        }
        int index = 0;
        while (index < this.placedRects.size()) {
            IntRect intRect = (IntRect) this.placedRects.elementAt(index);
            int overlapLeft = Math.max(intRect.left, x);
            int overlapTop = Math.max(intRect.top, y);
            int overlapRight = Math.min(intRect.right, x + w);
            int overlapBottom = Math.min(intRect.bottom, y + h);
            // Strict comparisons mean rectangles that only share an edge have an empty
            // intersection and do not block each other.
            if (!(overlapLeft < overlapRight && overlapTop < overlapBottom)) {
                index++;
            } else {
                return false;
            }
        }
        return index == this.placedRects.size();
    }

    public final void add(int x, int y, int w, int h) {
        this.placedRects.addElement(new IntRect(x, y, w, h));
    }
}
