/*
 * Builds one ColorMatrixColorFilter from four slider values by chaining matrices with postConcat,
 * so they apply in the order hue, saturation, contrast, brightness. Each step is skipped when its
 * value is 0, and with all four at 0 the matrix stays identity.
 */
package unnamed;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Builds the colour filter of the image adjustments. Each value is a slider value where 0 leaves the
 * image unchanged: brightness and contrast -100..100, saturation -100..100, hue -180..180 degrees.
 */
public class ColorFilterFactory {

    public static ColorFilter create(int brightness, int contrast, int saturation, int hue) {
        ColorMatrix matrix = new ColorMatrix();
        // hue: rotation of the colour around the grey axis
        if (hue != 0) {
            // Hue is clamped to -180..180. The rotation matrix uses luminance weights 0.213, 0.715
            // and 0.072 for red, green and blue, and leaves alpha untouched.
            float angle = (float) Math.toRadians(Math.max(-180, Math.min(180, hue)));
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            float lr = 0.213f, lg = 0.715f, lb = 0.072f;
            matrix.postConcat(new ColorMatrix(new float[]{
                    lr + cos * (1 - lr) + sin * -lr, lg + cos * -lg + sin * -lg, lb + cos * -lb + sin * (1 - lb), 0, 0,
                    lr + cos * -lr + sin * 0.143f, lg + cos * (1 - lg) + sin * 0.140f, lb + cos * -lb + sin * -0.283f, 0, 0,
                    lr + cos * -lr + sin * -(1 - lr), lg + cos * -lg + sin * lg, lb + cos * (1 - lb) + sin * lb, 0, 0,
                    0, 0, 0, 1, 0}));
        }
        if (saturation != 0) {
            ColorMatrix sat = new ColorMatrix();
            // Saturation becomes the factor 1 + s/100, floored at 0. So -100 gives 0 (greyscale),
            // 50 gives 1.5 and 100 gives 2.
            sat.setSaturation(Math.max(0f, 1f + saturation / 100f));
            matrix.postConcat(sat);
        }
        if (contrast != 0) {
            // scale around mid grey: 100 doubles the contrast, -100 gives flat grey
            float scale = 1f + contrast / 100f;
            // Example: contrast 50 gives scale 1.5 and translate -64, so channel 128 stays 128
            // while 200 becomes 236. Contrast itself is not clamped.
            float translate = 128f * (1f - scale);
            matrix.postConcat(new ColorMatrix(new float[]{
                    scale, 0, 0, 0, translate,
                    0, scale, 0, 0, translate,
                    0, 0, scale, 0, translate,
                    0, 0, 0, 1, 0}));
        }
        if (brightness != 0) {
            // 100 adds 255 to each channel
            float offset = brightness * 255f / 100f;
            matrix.postConcat(new ColorMatrix(new float[]{
                    1, 0, 0, 0, offset,
                    0, 1, 0, 0, offset,
                    0, 0, 1, 0, offset,
                    0, 0, 0, 1, 0}));
        }
        return new ColorMatrixColorFilter(matrix);
    }
}
