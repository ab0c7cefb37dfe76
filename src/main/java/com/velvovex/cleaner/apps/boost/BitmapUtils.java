/*
 * Converts dp to pixels with the system density. It also turns drawables into bitmaps, drawing
 * them onto a new canvas when they carry no bitmap of their own.
 */
package com.velvovex.cleaner.apps.boost;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapUtils {

    /**
     * Uses the system display density, so it works before any context exists.
     */
    public static int dpToPx(int dp) {
        // Example: 24 dp at density 2.625 is 63 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Draws the drawable scaled into a new bitmap of the given size; a size below 1 becomes 1.
     */
    public static Bitmap toBitmap(Drawable drawable, int width, int height, Bitmap.Config config) {
        // Shape and colour drawables can report an intrinsic size of -1, and createBitmap rejects
        // sizes below 1. Clamping turns such a drawable into a 1 x 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Null for a null drawable; a BitmapDrawable gives its own bitmap, any other drawable is drawn
     * at its intrinsic size.
     */
    public static Bitmap fromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable whose bitmap is null falls through and is drawn like any other
        // drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return toBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
    }
}
