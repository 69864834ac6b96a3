/*
 * Static helpers: a context for another language, the bounding box of a bitmap's visible pixels, a
 * crop to such a box, and the inverse of the remove-colour slider's tolerance curve. crop passes
 * its rect straight to Bitmap.createBitmap. The all -1 rect that getContentBounds returns for a
 * transparent bitmap has width 0, which createBitmap rejects, so callers check for it before
 * cropping.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.Locale;

public class LocaleUtil {
    /** A context whose resources resolve for the given language code. */
    public static Context localizedContext(Context context, String lang) {
        // Works on a copy, so the app's shared configuration stays unchanged.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(lang));
        return context.createConfigurationContext(config);
    }

    /**
     * The smallest rectangle (right and bottom exclusive) holding every pixel whose alpha is not 0;
     * all sides are -1 when the bitmap is fully transparent.
     */
    public static Rect getContentBounds(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int[] row = new int[width];
        Rect bounds = new Rect(-1, -1, -1, -1);
        for (int y = 0; y < bitmap.getHeight(); y++) {
            // Reads one row at a time, so memory stays at a single row of width ints.
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                // The unsigned shift leaves just the top byte, the alpha, as 0..255.
                if ((row[x] >>> 24) != 0) {
                    if (bounds.top == -1) {
                        // Rows are read from the top down, so the first row with a hit is the top,
                        // and every later hit moves the bottom.
                        bounds.top = y;
                    }
                    bounds.bottom = y + 1;
                    if (bounds.left == -1 || x < bounds.left) {
                        bounds.left = x;
                    }
                    // right starts at -1, so the first hit's x + 1 is always taken.
                    bounds.right = Math.max(bounds.right, x + 1);
                }
            }
        }
        return bounds;
    }

    public static Bitmap crop(Bitmap bitmap, Rect rect) {
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
    }

    /**
     * The remove-colour slider position (0..100) for a tolerance shown as shown: the inverse of the
     * slider's mapping (shown = position * 0.4 up to 75, position * 1.6 - 90 above).
     */
    public static int clampTolerance(int shown) {
        // The cut at shown 30 is slider position 75 (75 * 0.4). For example, shown 20 gives 20 /
        // 0.4 = 50, and shown 50 gives (50 + 90) / 1.6 = 87.5, rounded to 88.
        int position = Math.round(shown <= 30 ? shown / 0.4f : (shown + 90) / 1.6f);
        // A tolerance outside the slider's range clamps to 0 or 100.
        return Math.max(0, Math.min(100, position));
    }
}
