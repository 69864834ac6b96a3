/*
 * The segment list is the source of truth, and the Android Path is regenerated from it. Every edit
 * appends or clears segments and then calls rebuildPath, which resets the path, sets its fill type
 * and replays each segment's addTo in list order. Each segment also writes itself as a one-letter
 * tag followed by its values as strings, and readSegments parses that flat token list back. The
 * listener, when set, is told the segment count after edits but not after loading.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * The path of one erase mask or selection, kept as a list of segments so it can be rebuilt,
 * copied and saved. fillType 1 marks an inverted selection, filled EVEN_ODD.
 */
public class PathMaskData {
    /**
     * Derived from segments, so anything drawn into it directly is lost on the next rebuildPath.
     */
    public Path path = new Path();
    public ArrayList<Segment> segments = new ArrayList<>();
    public int fillType = 0;
    public Path.Direction direction = Path.Direction.CW;
    /**
     * May be null, in which case count changes go unreported.
     */
    public PathListener listener;

    public interface PathListener {
        void onCountChanged(int numOfPoints);
    }

    /**
     * Segments add themselves to the path given, so a copied segment list draws the same in
     * another PathMaskData.
     */
    public abstract class Segment {
        /**
         * Called in list order on one shared path, so the outcome depends on the current point
         * that earlier segments left behind.
         */
        public abstract void addTo(Path p);

        public abstract void writeTo(ArrayList<String> out);
    }

    /**
     * Starts a contour with moveTo, or joins the previous point with a line when newContour is
     * false (a lasso drawn in several strokes).
     */
    public class StartSegment extends Segment {
        public final float x, y;
        public final boolean newContour;

        public StartSegment(float x, float y, boolean newContour) {
            this.x = x;
            this.y = y;
            this.newContour = newContour;
        }

        @Override
        public void addTo(Path p) {
            // An empty path has no current point, so even a continuing start falls back to moveTo.
            if (newContour || p.isEmpty()) p.moveTo(x, y);
            else p.lineTo(x, y);
        }

        @Override
        public void writeTo(ArrayList<String> out) {
            out.add("m");
            out.add(String.valueOf(x));
            out.add(String.valueOf(y));
            out.add(newContour ? "1" : "0");
        }
    }

    /**
     * A quadratic piece from the current point; newStroke marks the first piece after a touch
     * down.
     */
    public class QuadSegment extends Segment {
        public final float cx, cy, endX, endY;
        public final boolean newStroke;

        public QuadSegment(float cx, float cy, float endX, float endY, boolean newStroke) {
            this.cx = cx;
            this.cy = cy;
            this.endX = endX;
            this.endY = endY;
            this.newStroke = newStroke;
        }

        @Override
        public void addTo(Path p) {
            // With no earlier point the control point becomes the start, so the curve begins at
            // (cx, cy) instead of at the origin.
            if (p.isEmpty()) p.moveTo(cx, cy);
            p.quadTo(cx, cy, endX, endY);
        }

        @Override
        public void writeTo(ArrayList<String> out) {
            out.add("q");
            out.add(String.valueOf(cx));
            out.add(String.valueOf(cy));
            out.add(String.valueOf(endX));
            out.add(String.valueOf(endY));
            out.add(newStroke ? "1" : "0");
        }
    }

    public class CircleSegment extends Segment {
        public final RectF rect;

        public CircleSegment(RectF rect) {
            // Copies the rect, so later changes to the caller's RectF don't move this circle.
            this.rect = new RectF(rect);
        }

        @Override
        public void addTo(Path p) {
            p.addOval(rect, Path.Direction.CW);
        }

        @Override
        public void writeTo(ArrayList<String> out) {
            out.add("c");
            out.addAll(BitmapUtils.rectToList(rect));
        }
    }

    /**
     * A filled dot, left by a tap of the eraser.
     */
    public class DotSegment extends Segment {
        public final float x, y, radius;

        public DotSegment(float x, float y, float radius) {
            this.x = x;
            this.y = y;
            this.radius = radius;
        }

        @Override
        public void addTo(Path p) {
            p.addCircle(x, y, radius, Path.Direction.CW);
        }

        @Override
        public void writeTo(ArrayList<String> out) {
            out.add("d");
            out.add(String.valueOf(x));
            out.add(String.valueOf(y));
            out.add(String.valueOf(radius));
        }
    }

    public class RectSegment extends Segment {
        public final RectF rect;
        public final Path.Direction dir;

        public RectSegment(float l, float t, float r, float b, Path.Direction dir) {
            this.rect = new RectF(l, t, r, b);
            this.dir = dir;
        }

        @Override
        public void addTo(Path p) {
            p.addRect(rect, dir);
        }

        @Override
        public void writeTo(ArrayList<String> out) {
            out.add("r");
            out.addAll(BitmapUtils.rectToList(rect));
            // CW is written as 0 and any other direction as 1; readSegments maps 0 back to CW and
            // every other value to CCW.
            out.add(dir == Path.Direction.CW ? "0" : "1");
        }
    }

    public void rebuildPath(boolean notify) {
        path.reset();
        // fillType 1 gives EVEN_ODD, so overlapping areas cancel and invert; any other value uses
        // WINDING.
        path.setFillType(fillType == 1 ? Path.FillType.EVEN_ODD : Path.FillType.WINDING);
        for (Segment s : segments) {
            s.addTo(path);
        }
        // Only edits pass true; a load passes false, so the listener never fires for it.
        if (notify && listener != null) {
            listener.onCountChanged(segments.size());
        }
    }

    public ArrayList<Segment> copySegments() {
        // A new list holding the same Segment objects, so later adds or clears here don't change
        // the copy.
        return new ArrayList<>(segments);
    }

    public void addRect(float l, float t, float r, float b, Path.Direction dir) {
        segments.add(new RectSegment(l, t, r, b, dir));
        // Every add replays the whole list, so the cost of rebuilding grows with the segment
        // count.
        rebuildPath(true);
    }

    /**
     * fillType is kept as it is, and the listener receives 0.
     */
    public void clear() {
        segments.clear();
        rebuildPath(true);
    }

    public boolean isEmpty() {
        return segments.isEmpty();
    }

    /**
     * Reads the tokens that writeTo wrote, starting at index from, and rebuilds the path.
     */
    public void readSegments(List<String> tokens, int from) {
        // Appends to any segments already present instead of replacing them, so a fresh load needs
        // clear first.
        int i = from;
        while (i < tokens.size()) {
            // A token that matches no tag is consumed and skipped. A record cut short throws
            // IndexOutOfBoundsException from tokens.get, and a bad number throws
            // NumberFormatException from parseFloat.
            String tag = tokens.get(i++);
            if ("m".equals(tag)) {
                // Example: the tokens m, 10, 20, 1 give StartSegment(10, 20, true), and i moves 3
                // past the tag to the next record.
                segments.add(new StartSegment(f(tokens, i), f(tokens, i + 1), "1".equals(tokens.get(i + 2))));
                i += 3;
            } else if ("q".equals(tag)) {
                segments.add(new QuadSegment(f(tokens, i), f(tokens, i + 1), f(tokens, i + 2), f(tokens, i + 3), "1".equals(tokens.get(i + 4))));
                i += 5;
            } else if ("c".equals(tag)) {
                segments.add(new CircleSegment(new RectF(f(tokens, i), f(tokens, i + 1), f(tokens, i + 2), f(tokens, i + 3))));
                i += 4;
            } else if ("d".equals(tag)) {
                segments.add(new DotSegment(f(tokens, i), f(tokens, i + 1), f(tokens, i + 2)));
                i += 3;
            } else if ("r".equals(tag)) {
                segments.add(new RectSegment(f(tokens, i), f(tokens, i + 1), f(tokens, i + 2), f(tokens, i + 3),
                        "0".equals(tokens.get(i + 4)) ? Path.Direction.CW : Path.Direction.CCW));
                i += 5;
            }
        }
        rebuildPath(false);
    }

    private static float f(List<String> tokens, int i) {
        return Float.parseFloat(tokens.get(i));
    }
}
