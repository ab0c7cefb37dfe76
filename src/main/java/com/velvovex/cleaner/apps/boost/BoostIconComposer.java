/*
 * Builds a square bitmap of two by two cells, each 24 dp wide, from a list of icon bitmaps.
 */
package com.velvovex.cleaner.apps.boost;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.List;

public class BoostIconComposer {

    private static final int CELL_DP = 24;

    /**
     * Draws up to four icons into a 2x2 grid, in reading order; null when there are none.
     */
    public static Bitmap compose(Context context, List<Bitmap> icons) {
        if (icons == null || icons.isEmpty()) {
            return null;
        }
        int cell = Math.round(CELL_DP * context.getResources().getDisplayMetrics().density);
        Bitmap result = Bitmap.createBitmap(cell * 2, cell * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        for (int i = 0; i < Math.min(icons.size(), 4); i++) {
            // Index 0 goes top left, 1 top right, 2 bottom left and 3 bottom right. With 72 px
            // cells, icon 3 lands at (72, 72). Cells without an icon stay transparent, and icons
            // past the fourth are ignored.
            int left = (i % 2) * cell;
            int top = (i / 2) * cell;
            canvas.drawBitmap(icons.get(i), null, new Rect(left, top, left + cell, top + cell), null);
        }
        return result;
    }
}
