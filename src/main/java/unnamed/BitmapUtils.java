/*
 * Gathers static helpers for editing images: cropping, rotating and flipping bitmaps, sizing and
 * decoding images, naming, copying and zipping files, and plane geometry for points, angles and
 * cubic Bézier curves. The methods are independent of one another except through two shared static
 * fields: the SecureRandom behind randomString and uniqueName, and lastT, which
 * cubicPointsAtExtrema overwrites. Crops in flipRect and transformBitmap are given in percent of
 * the image (0 to 100), and rectToList and rectFromStrings turn rectangles into string lists and
 * back.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BitmapUtils {

    public static SecureRandom random = new SecureRandom();
    private static final String alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    public static final int alphabetSize = alphabet.length();

    /**
     * Mirrors a percent rectangle; left and right swap roles so left stays below right, e.g. left
     * 10, right 30 flipped horizontally becomes left 70, right 90.
     */
    public static void flipRect(RectF rect, boolean flipH, boolean flipV) {
        rect.set(
                flipH ? 100f - rect.right : rect.left, //left
                flipV ? 100f - rect.bottom : rect.top, //top
                flipH ? 100f - rect.left : rect.right, //right
                flipV ? 100f - rect.top : rect.bottom  //bottom
        );
    }

    public static Bitmap transformBitmap(Bitmap original, RectF crop, int rotation, boolean flipHorizontal,
                                         boolean flipVertical) {
        // A full-frame crop with no rotation or flip returns the input itself, not a copy.
        if (crop.left == 0 && crop.top == 0 && crop.right == 100 && crop.bottom == 100 && rotation == 0
                && !flipHorizontal && !flipVertical) {
            return original;
        }

        // An odd number of quarter turns swaps the output's width and height.
        boolean orientationChangingRotation = (rotation / 90) % 2 != 0;

        int width = original.getWidth();
        int height = original.getHeight();
        // Percent becomes pixels by truncation: left 12.5 on a 1001-pixel-wide image gives
        // 125.125, stored as 125.
        Rect source = new Rect((int) (crop.left / 100f * width), (int) (crop.top / 100f * height),
                (int) (crop.right / 100f * width), (int) (crop.bottom / 100f * height));
        // A 200×100 crop rotated by 90 yields a 100×200 bitmap; only odd whole quarter turns swap
        // sides, since 45 / 90 is 0 in integer division.
        Bitmap result = Bitmap.createBitmap(
                orientationChangingRotation ? source.height() : source.width(),
                orientationChangingRotation ? source.width() : source.height(),
                original.getConfig()
        );

        RectF target = new RectF(0, 0, result.getWidth(), result.getHeight());
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);

        // The canvas applies these in reverse order to each drawn point, so the image is rotated
        // first and then mirrored, both about the output centre.
        canvas.scale(flipHorizontal ? -1 : 1, flipVertical ? -1 : 1, target.centerX(), target.centerY());
        canvas.rotate(rotation, target.centerX(), target.centerY());

        RectF rotatedTarget = new RectF(target);
        Matrix rotationMatrix = new Matrix();
        // The destination is the output rectangle turned by the same angle, so the canvas rotation
        // brings it back to fill the output: a 100×200 output at 90 degrees about (50, 100) maps
        // to (-50, 50, 150, 150), a 200×100 box matching the crop.
        rotationMatrix.setRotate(rotation, target.centerX(), target.centerY());
        rotationMatrix.mapRect(rotatedTarget);

        canvas.drawBitmap(original, source, rotatedTarget, paint);

        return result;
    }

    public static ArrayList<String> rectToList(RectF rect) {
        if (rect == null) {
            return new ArrayList<>();
        } else {
            return new ArrayList<>(Arrays.asList(
                    String.valueOf(rect.left),
                    String.valueOf(rect.top),
                    String.valueOf(rect.right),
                    String.valueOf(rect.bottom)
            ));
        }
    }

    public static boolean equalsNullSafe(String a, String b) {
        if (a == null) {
            return b == null;
        } else {
            return a.equals(b);
        }
    }

    public static RectF rectFromStrings(ArrayList<String> strings) {
        try {
            // A null or short list yields an empty rectangle; items past the fourth are ignored,
            // and a non-numeric item makes Float.parseFloat throw NumberFormatException.
            if (strings == null || strings.size() < 4) {
                return new RectF();
            }
        } catch (OutOfMemoryError err) {
            err.printStackTrace();
        }
        return new RectF(
                Float.parseFloat(strings.get(0)),
                Float.parseFloat(strings.get(1)),
                Float.parseFloat(strings.get(2)),
                Float.parseFloat(strings.get(3))
        );
    }

    public static File createFile(String name) {
        // Builds a hidden cache folder under the shared Pictures directory, adding a .nomedia
        // marker and the named file as needed; an existing file is kept as is, and the handle is
        // returned even when creation fails.
        String imgDirPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getAbsolutePath();

        File file = new File(imgDirPath + "/Textoon/.cache");
        file.mkdirs();

        try {
            new File(file, ".nomedia").createNewFile();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        File result = new File(file, name);

        try {
            result.createNewFile();
        } catch (IOException ignored) {
        }

        return result;
    }

    /**
     * Uses the smaller ratio, rounded down to a power of two, so the decode stays at least the
     * target size in both dimensions: 4000×3000 to 1000×1000 gives ratios 4 and 3, log2 of 3
     * floors to 1, so 2 and a 2000×1500 decode.
     */
    public static int computeInSampleSize(int currentWidth, int currentHeight, int targetWidth, int targetHeight) {
        float widthScale = (float) currentWidth / targetWidth;
        float heightScale = (float) currentHeight / targetHeight;
        float realScale = Math.max(1, Math.min(widthScale, heightScale));

        // round down to a power of two, at most 32
        return (int) Math.min(Math.pow(2, Math.floor(Math.log(realScale) / Math.log(2))), 32);
    }

    public static Bitmap decodeScaledBitmap(String fileName, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(fileName, options);
    }

    public static Bitmap loadAssetBitmap(Context context, String assetPath, int inSampleSize) throws IOException {
        InputStream is = context.getAssets().open(assetPath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (inSampleSize >= 2) {
            options.inSampleSize = inSampleSize;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
        is.close();
        return bitmap;
    }

    public static int[] getImageSize(String pathname) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixels are allocated and only outWidth and outHeight are
        // filled; the result is {width, height}.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(pathname, options);

        int destWidth = options.outWidth;
        int destHeight = options.outHeight;

        return new int[] {destWidth, destHeight};
    }

    public static int[] getAssetImageSize(String assetPath, Context context) {
        InputStream is = null;
        try {
            is = context.getAssets().open(assetPath);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeStream(is, null, options);

        int destWidth = options.outWidth;
        int destHeight = options.outHeight;

        return new int[] {destWidth, destHeight};
    }

    public static String boolToFlag(boolean flag) {
        return (flag ? "1" : "");
    }

    public static PointF rotatePoint(PointF point, PointF center, float angle) {
        // Shifts the centre to the origin, applies the rotation matrix and shifts back: (2, 1)
        // about (1, 1) by 90 goes to (1, 0), then (0, 1), then (1, 2), which is clockwise on a
        // y-down screen.
        double rad = Math.toRadians(angle);

        PointF result = new PointF(point.x, point.y);
        result.offset(-center.x, -center.y);

        double cos = Math.cos(rad);
        double sin = Math.sin(rad);

        double x = result.x;
        double y = result.y;

        result.set(
                (float) (x * cos - y * sin),
                (float) (y * cos + x * sin)
        );

        result.offset(center.x, center.y);
        return result;
    }

    public static float angleBetween(float px1, float py1, float cx, float cy, float px2, float py2) {
        // Signed difference from the ray centre-to-p2 to centre-to-p1, not wrapped, so it lies
        // strictly between -360 and 360: p1 (0, 1), p2 (1, 0) about the origin give 90 - 0 = 90.
        double rad1 = Math.atan2(py1 - cy, px1 - cx);
        double rad2 = Math.atan2(py2 - cy, px2 - cx);

        return (float) Math.toDegrees(rad1 - rad2);
    }

    public static String getExtension(String filename) {
        try {
            // Takes the text after the last dot, lower-cased: "Photo.JPG" gives "jpg", while no
            // dot, only a leading dot as in ".nomedia", a trailing dot or a null name give an
            // empty string.
            int dotIndex = filename.lastIndexOf(".");
            if (dotIndex <= 0 || dotIndex + 1 >= filename.length()) {
                return "";
            } else {
                return filename.substring(dotIndex + 1).toLowerCase();
            }
        } catch (Exception ex) {
            return "";
        }
    }

    public static String getBaseName(String filename) {
        // Keeps everything before the first dot, unlike getExtension which splits at the last, so
        // "a.tar.gz" has base "a" and extension "gz".
        StringBuilder baseName = new StringBuilder();
        int lookIndex = 0;
        while (lookIndex < filename.length() && filename.charAt(lookIndex) != '.') {
            try {
                baseName.append(filename.charAt(lookIndex));
                ++lookIndex;
            } catch (Exception ex) {
                return "";
            }
        }
        return baseName.toString();
    }

    /**
     * Adds each regular file below dir to the open zip; subfolders get no entries of their own and
     * a null listing counts as empty. Entry names are absolute paths minus their first absRootSize
     * characters: for "/data/x/a/b.png", 7 gives "/a/b.png" and 8 gives "a/b.png".
     */
    public static void zipDirectory(ZipOutputStream zipOut, File dir, int absRootSize) {
        File[] files = dir.listFiles();
        int numFiles = files != null ? files.length : 0;

        for (int i = 0; i < numFiles; i++) {
            File file = files[i];

            if (file.isDirectory()) {
                zipDirectory(zipOut, file, absRootSize);
            } else {
                byte[] buffer = new byte[2048];

                final String filepath = file.getAbsolutePath();
                String zipEntryLabel = filepath.substring(absRootSize);

                BufferedInputStream inputStream = null;

                try {
                    inputStream = new BufferedInputStream(new FileInputStream(filepath), buffer.length);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    continue;
                }

                IOException ioException = null;

                boolean shouldKeepTrying = true;

                try {
                    zipOut.putNextEntry(new ZipEntry(zipEntryLabel));
                } catch (IOException ex) {
                    ioException = ex;
                    shouldKeepTrying = false;
                }

                // a failed step is reported once and copying goes on until the end of the file or a read error
                while (true) {
                    if (shouldKeepTrying) {
                        int len = 0;
                        try {
                            len = inputStream.read(buffer, 0, buffer.length);
                        } catch (IOException ex) {
                            ex.printStackTrace();
                            len = -1;
                        }

                        // End of stream and a read error both end here, the loop's only exit, so
                        // each opened input is closed before the next file.
                        if (len == -1) {
                            try {
                                inputStream.close();
                                break;
                            } catch (IOException ex2) {
                                ex2.printStackTrace();
                                break;
                            }
                        }

                        try {
                            zipOut.write(buffer, 0, len);
                            shouldKeepTrying = true;
                        } catch (IOException ex2) {
                            ioException = ex2;
                            shouldKeepTrying = false;
                        }
                    } else {
                        ioException.printStackTrace();
                        shouldKeepTrying = true;
                    }
                }
            }
        }
    }

    public static void createFile(File parent, String filename) {
        // Does nothing when the parent is missing or not a directory; an existing file is left
        // untouched.
        if (parent.exists() && parent.isDirectory()) {
            File file = new File(parent, filename);
            try {
                file.createNewFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void addNoMedia(File parent) {
        createFile(parent, ".nomedia");
    }

    /**
     * Tries the name itself, then inserts 1, 2, ... before the extension: with img.png and
     * img1.png taken, it returns img2.png.
     */
    public static File uniqueFile(File dir, String name) {
        int suffix = 0;
        String extra = "";
        while (new File(dir, buildFileName(name, extra)).exists()) {
            extra = String.valueOf(++suffix);
        }
        return new File(dir, buildFileName(name, extra));
    }

    public static String uniqueName(String prefix) {
        // Four characters from the 62-symbol set give 14,776,336 combinations; the result is not
        // checked against existing files.
        return prefix + randomString(4);
    }

    public static String randomString(int length) {
        StringBuilder randomBuilder = new StringBuilder(length);

        for (int lookIndex = 0; lookIndex < length; lookIndex++) {
            randomBuilder.append(alphabet.charAt(random.nextInt(alphabetSize)));
        }

        return randomBuilder.toString();
    }

    public static String buildFileName(String name, String identifier) {
        // The dot is added only when there is an extension: ("img.png", "2") gives "img2.png",
        // ("notes", "2") gives "notes2".
        String ext = getExtension(name);
        return getBaseName(name) + identifier + (ext.equals("") ? ext : "." + ext);
    }

    public static float dpToPx(int sizeDp) {
        // Uses the system display density, so 16 dp at density 2.75 gives 44 px; dpToPxInt
        // truncates, turning 15 dp (41.25) into 41.
        return sizeDp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int dpToPxInt(int sizeDp) {
        return (int) dpToPx(sizeDp);
    }

    public static float pxToDp(int sizePx) {
        final float displayDensity = Resources.getSystem().getDisplayMetrics().density;
        float dpSize = sizePx / displayDensity;
        return dpSize;
    }

    public static void copyFiles(File source, File dest) throws IOException {
        final String srcPath = source.getAbsolutePath();
        final String destPath = dest.getAbsolutePath();

        // Copying a path onto itself does nothing; folders are copied recursively, creating
        // destination folders, and files overwrite any destination after their parent folders are
        // made.
        if (!srcPath.equals(destPath)) {
            if (source.isDirectory()) {
                if (!dest.exists() && !dest.mkdirs()) {
                    throw new IOException("Cannot create dir " + dest.getAbsolutePath());
                }
                final String[] files = source.list();
                final int numFiles = files.length;
                for (int i = 0; i < numFiles; i++) {
                    String file = files[i];
                    File srcFile = new File(source, file);
                    File destFile = new File(dest, file);

                    copyFiles(srcFile, destFile);
                }
            } else {
                final File parentFile = dest.getParentFile();
                if (parentFile != null &&
                        !parentFile.exists() &&
                        !parentFile.mkdirs()) {
                    throw new IOException("Cannot create dir " + parentFile.getAbsolutePath());
                }

                InputStream in = new FileInputStream(source);
                OutputStream out = new FileOutputStream(dest);

                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
            }
        }
    }

    public static float distance(PointF p1, PointF p2) {
        return (float) Math.sqrt(
                (p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y)
        );
    }

    public static void saveBitmap(Bitmap bitmap, File output, int extension) {
        try {
            // The file is opened, and so created or emptied, before the format check, so an
            // unknown code leaves an empty file; failures are printed, not thrown.
            FileOutputStream out = new FileOutputStream(output);
            // 1 = PNG, 2 = JPEG; any other value writes nothing
            if (extension == 1) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } else if (extension == 2) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            out.close();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public static int getContrastingColor(int color) {
        // A fully transparent colour is judged as black and gets white; partial alpha is otherwise
        // ignored.
        if (Color.alpha(color) == 0) {
            color = Color.BLACK;
        }

        // Weighted brightness on a 0 to 255 scale: yellow (255, 255, 0) scores about 225.9, above
        // 186, and gets dark gray; pure red scores about 76.2 and gets white.
        float bgBrightness = 0.299f * Color.red(color) +
                0.587f * Color.green(color) +
                0.114f * Color.blue(color);

        return bgBrightness > 186f ? Color.DKGRAY : Color.WHITE;
    }

    public static Path buildClipPath(ArrayList<Path> closedContours, float left, float top, float right, float bottom) {
        Path result = new Path();
        // Even-odd filling with the padded outer rectangle fills the area outside every contour
        // and leaves each contour's inside as a hole; a spot inside two overlapping contours is
        // crossed three times and is filled again.
        result.setFillType(Path.FillType.EVEN_ODD);

        for (Path contour : closedContours) {
            result.addPath(contour);
        }

        result.addRect(
                left - 1f, top - 1f,
                right + 1f, bottom + 1f,
                Path.Direction.CCW
        );

        return result;
    }

    public static int normalizeAngle(float angle) {
        // Floors, wraps into 0 to 359, then moves values above 180 down by 360, giving (-180,
        // 180]: 270.5 becomes -90, -190 becomes 170 and -180 becomes 180.
        int degrees = (int) Math.floor(angle) % 360;
        degrees = ((degrees + 360) % 360);
        if (degrees > 180) {
            degrees -= 360;
        }
        return degrees;
    }

    public static int orientation(PointF p, PointF q, PointF r)
    {
        // Sign of the cross product of p→q and q→r, tested for exact zero: p (0, 0), q (1, 0), r
        // (1, 1) give -1 and so 2.
        double val = (q.y - p.y) * (r.x - q.x) -
                (q.x - p.x) * (r.y - q.y);

        if (val == 0) return 0;  // colinear

        return (val > 0)? 1: 2; // clock or counterclock wise
    }

    public static boolean inRange(float check, float low, float high, boolean inclusive) {
        if (inclusive) {
            return check >= low && check <= high;
        } else {
            return check > low && check < high;
        }
    }

    public static boolean isValidRect(RectF rect) {
        return (rect != null) && rect.left < rect.right && rect.top < rect.bottom;
    }

    public static float[] solveQuadratic(float a, float b, float c) {
        float discriminant = (b * b) - (4f * a * c);
        float[] result;

        // With a zero leading term the equation is linear; if b is also zero no root is returned,
        // even when c is zero.
        if (a == 0) {
            if (b == 0) {
                result = new float[0];
            } else {
                float x0 = -c / b;
                result = new float[]{x0};
            }
        } else if (discriminant < 0) {
            result = new float[0];
        } else if (discriminant == 0) {
            float x0 = -b / (2f * a);
            result = new float[]{x0};
        } else {
            // Roots come in formula order: a = 1, b = -3, c = 2 give discriminant 1 and {1, 2};
            // for negative a the larger root comes first.
            result = new float[2];
            result[0] = (float) (((-b) - Math.sqrt(discriminant)) / (2f * a));
            result[1] = (float) (((-b) + Math.sqrt(discriminant)) / (2f * a));
        }

        return result;
    }

    /**
     * Coefficients are those of the curve's derivative per axis, 3(-a + 3b - 3c + d)t² + 6(a - 2b
     * + c)t + 3(b - a); only roots strictly inside (0, 1) are kept, x extrema before y, and a
     * point that is both may appear twice.
     */
    public static ArrayList<PointF> cubicPointsAtExtrema(PointF a, PointF b, PointF c, PointF d) {
        ArrayList<PointF> newPoints = new ArrayList<>();

        float xa = ((-a.x) + (3 * b.x) + (-3 * c.x) + d.x) * 3;
        float xb = (a.x - b.x * 2 + c.x) * 6;
        float xc = (b.x - a.x) * 3;

        for (float t : solveQuadratic(xa, xb, xc)) {
            if (inRange(t, 0, 1, false)){
                PointF newPoint = splitBezier(a, b, c, d, t)[4];
                newPoints.add(newPoint);
            }
        }
        float ya = ((-a.y) + (3 * b.y) + (-3 * c.y) + d.y) * 3;
        float yb = (a.y - 2 * b.y + c.y) * 6;
        float yc = (b.y - a.y) * 3;

        for (float t : solveQuadratic(ya, yb, yc)) {
            // Set for every y root, in range or not, so lastT ends as the last y root found, or
            // keeps its old value when there is none.
            lastT = t;
            if (inRange(t, 0, 1, false)) {
                PointF newPoint = splitBezier(a, b, c, d, t)[4];
                newPoints.add(newPoint);
            }
        }

        return newPoints;
    }

    /**
     * De Casteljau subdivision at split: p0, ab, abc, abcd are the first half's control points,
     * abcd, bcd, cd, p3 the second's, and index 4 is the point on the curve.
     */
    public static PointF[] splitBezier(final PointF p0, final PointF p1, final PointF p2, final PointF p3, float split) {
        PointF ab = pointAlongLine(p0, p1, split);
        PointF bc = pointAlongLine(p1, p2, split);
        PointF cd = pointAlongLine(p2, p3, split);

        PointF abc = pointAlongLine(ab, bc, split);
        PointF bcd = pointAlongLine(bc, cd, split);

        PointF abcd = pointAlongLine(abc, bcd, split);
        return new PointF[]{ab, cd, abc, bcd, abcd};
    }

    /**
     * The last y-axis root checked by {@link #cubicPointsAtExtrema(PointF, PointF, PointF, PointF)}.
     */
    public static float lastT;

    public static PointF pointAlongLine(PointF p0, PointF p1, float t) {
        return pointAlongLineWithOffset(p0, p1, t, 0);
    }

    /*
       Interpolates between p0 and p1 at t, then moves the result a further
       |xOffset| along the direction from p0 to p1.
     */
    public static PointF pointAlongLineWithOffset(
            final PointF p0,
            final PointF p1,
            float t, float xOffset
    ) {
        xOffset = Math.abs(xOffset);
        float delta_x = p1.x - p0.x;
        float delta_y = p1.y - p0.y;
        PointF gradient = new PointF(delta_x, delta_y);
        PointF result = new PointF(
                p0.x + (t * gradient.x),
                p0.y + (t * gradient.y)
        );
        float plotX = 0;
        float plotY = Math.abs(xOffset);
        // Splits the offset along the slope so its parts combine to its full length: p0 (0, 0), p1
        // (3, 4), t 0, offset 5 give m 4/3, parts 3 and 4, result (3, 4); a vertical line puts it
        // all on y, and equal endpoints add nothing.
        if (gradient.x != 0) {
            float m = gradient.y / gradient.x;
            plotX = (float) (xOffset / Math.sqrt(1f + (m * m)));
            plotY = Math.abs(m * plotX);
        }
        result.offset(Math.signum(gradient.x) * plotX, Math.signum(gradient.y) * plotY);

        return result;
    }

    // moves point by |distance| along the direction from start to end
    public static void moveToward(PointF point, PointF start, PointF end, float distance) {
        // Changes point in place with the same slope split: moving (0, 0) by 5 from (0, 0) toward
        // (6, 8) lands on (3, 4).
        PointF direction = new PointF(end.x - start.x, end.y - start.y);
        float plotY = Math.abs(distance);
        float plotX = 0;
        if (direction.x != 0) {
            float m = direction.y / direction.x;
            plotX = (float) (plotY / Math.sqrt(m * m + 1f));
            plotY = Math.abs(m * plotX);
        }
        point.offset(Math.signum(direction.x) * plotX, Math.signum(direction.y) * plotY);
    }

    public static void rotatePointAround(
            float x, float y, float a, float b,
            int angle, float[] results) {
        // A zero angle copies the input exactly, without cos and sin rounding; results needs at
        // least two slots.
        if (angle == 0) {
            results[0] = x;
            results[1] = y;
            return;
        }
        double rad = Math.toRadians(angle);
        double cos = Math.cos(rad);
        double sin = Math.sin(rad);
        results[0] = (float) ((x - a) * cos - (y - b) * sin) + a;
        results[1] = (float) ((y - b) * cos + (x - a) * sin) + b;
    }
}
