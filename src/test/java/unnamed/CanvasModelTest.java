/*
 * Drives an editor opened through EditorTestSupport, using synthetic touches and direct calls. It
 * checks how the canvas selects, moves, scales and turns objects, how a layers row follows the
 * selection, and that an object's state survives the data.plab form. Every canvas test calls
 * open() first, because all the helpers read the activity and canvas that it stores. Touches are
 * given in canvas coordinates, shifted into window coordinates and dispatched at the decor view.
 * State round trips go from Bundle to JSON text to Bundle to a new view and back to Bundle, and
 * are compared as flattened maps. The Bezier test needs no editor.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lanrovex.textoon.EditorTestSupport;
import com.lanrovex.textoon.MainActivity;
import com.lanrovex.textoon.R;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The canvas model (objects, selection, touch, layers rows, Bundle and data.plab state). */
@RunWith(RobolectricTestRunner.class)
public class CanvasModelTest {
    /**
     * Both fields are set by open(). Every helper that touches the canvas reads them, so they are
     * null in a test until open() has run.
     */
    private MainActivity ed;
    private CanvasView cv;

    private void open() {
        ed = EditorTestSupport.openEditor();
        cv = ed.canvasView;
    }

    /**
     * The down time and event time are both the current uptime, and the meta state is 0. The event
     * is recycled after dispatch because MotionEvent.obtain() takes it from a shared pool.
     */
    private void touch(View target, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        target.dispatchTouchEvent(e);
        e.recycle();
        EditorTestSupport.idle();
    }

    /** A finger on the screen at a canvas point. */
    private void touchCanvas(int action, float x, float y) {
        // getLocationInWindow gives the canvas's offset inside the window. With the canvas at (0,
        // 120), canvas point (40, 40) becomes window point (40, 160). Dispatching at the decor
        // view lets every parent see the touch first, as it would with a real finger.
        int[] at = new int[2];
        cv.getLocationInWindow(at);
        touch(ed.getWindow().getDecorView(), action, at[0] + x, at[1] + y);
    }

    /**
     * A single move jumps straight to the end point, so the canvas gets the whole offset (dx, dy)
     * in one step before the lift.
     */
    private void drag(float x, float y, float dx, float dy) {
        touchCanvas(MotionEvent.ACTION_DOWN, x, y);
        touchCanvas(MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touchCanvas(MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    /**
     * Bundle has no value equality, so the state becomes a key-sorted map of strings, with nested
     * Bundles flattened the same way. assertEquals can then compare two states whatever order
     * their keys were put in.
     */
    private static Map<String, String> flat(Bundle b) {
        Map<String, String> map = new TreeMap<>();
        for (String key : b.keySet()) {
            Object v = b.get(key);
            map.put(key, v instanceof Bundle ? flat((Bundle) v).toString() : String.valueOf(v));
        }
        return map;
    }

    /** The object's state as data.plab holds it, read back. */
    private static Bundle plab(Bundle b) throws Exception {
        // The state goes through the JSON text, not only the JSONObject, so any value that does
        // not survive being written out and parsed again shows up as a difference.
        return StyleSerializer.fromJson(new JSONObject(StyleSerializer.toJson(b).toString()));
    }

    /**
     * The scaling test builds on this 120 by 80 frame. Each call checks that the new picture
     * becomes the current shape and can be found again by the reference addShape returned.
     */
    private ShapeView addPicture(float x, float y) {
        String ref = cv.addShape(2, new ImageSource("stickers/item1", true), false, x, y, 120, 80);
        EditorTestSupport.idle();
        ShapeView shape = cv.getCurrentShape();
        assertEquals(ref, shape.reference);
        assertSame(shape, cv.findShapeByReference(ref));
        return shape;
    }

    @Test
    public void textAndPictureSelectedMovedByTouchAndRestoredEqual() throws Exception {
        open();
        ShapeView shape = addPicture(10, 10);
        ed.runAction(1, HistoryManager.ElementType.text, null); // add text
        EditorTestSupport.idle();
        OutlineTextView text = cv.getCurrentText();
        assertFalse(shape.isSelected());
        paint();

        // a tap on the picture selects it instead of the text
        touchCanvas(MotionEvent.ACTION_DOWN, 40, 40);
        touchCanvas(MotionEvent.ACTION_UP, 40, 40);
        assertSame(shape, cv.getCurrentShape());
        assertNull(cv.getCurrentText());
        // a drag on the text selects and moves it
        PointF at = new PointF(text.getX() + text.getWidth() / 2f, text.getY() + text.getHeight() / 2f);
        // The text's centre (taken just above) and its position are read before the drag, because
        // the drag moves the text.
        float x = text.getX(), y = text.getY();
        drag(at.x, at.y, 30, -20);
        assertSame(text, cv.getCurrentText());
        assertFalse(shape.isSelected());
        assertEquals(x + 30, text.getX(), 0.5f);
        assertEquals(y - 20, text.getY(), 0.5f);
        // a tap on no object clears the selection
        touchCanvas(MotionEvent.ACTION_DOWN, cv.getWidth() - 2, cv.getHeight() - 2);
        // Only a down is sent, so the selection must already be cleared on the press. The point
        // sits 2 px inside the bottom-right corner, where the test expects no object. "0" is the
        // reference reported when nothing is selected; the duplicate test checks that a real copy
        // never gets it.
        assertEquals("0", cv.getSelectedReference());

        Bundle shapeState = shape.toBundle();
        // Each view is rebuilt from its state after the data.plab pass and must give back the same
        // flattened state.
        ShapeView shapeBack = new ShapeView(ed, plab(shapeState), false, "other");
        assertEquals(flat(shapeState), flat(shapeBack.toBundle()));
        Bundle textState = text.toBundle();
        OutlineTextView textBack = new OutlineTextView(ed, plab(textState), false, "other");
        assertEquals(flat(textState), flat(textBack.toBundle()));
    }

    /** The screen paints the objects (and places their handles) before the finger comes. */
    private void paint() {
        // Draws into an offscreen ARGB_8888 bitmap the size of the canvas; the pixels are not
        // looked at.
        cv.draw(new Canvas(Bitmap.createBitmap(cv.getWidth(), cv.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The canvas point of a point in the object's own frame. */
    private static PointF onCanvas(View object, float x, float y) {
        // getMatrix() holds the view's rotation and scale about its pivot, plus its translation.
        // mapPoints applies them to the local point, and adding left and top gives the point in
        // the parent, which is what touchCanvas takes.
        float[] p = {x, y};
        object.getMatrix().mapPoints(p);
        return new PointF(p[0] + object.getLeft(), p[1] + object.getTop());
    }

    @Test
    public void aTurnedPictureIsScaledByItsCornerAndTurnedByItsArc() {
        open();
        ShapeView shape = addPicture(40, 60);
        shape.setRotationAngle2(90);
        paint();
        // All three points are taken before the drag changes the view's matrix. (120, 80) is the
        // bottom-right corner of the 120 by 80 frame. Moving it to (180, 120) in the frame asks
        // for 1.5 times the size, whichever way the 90-degree turn makes the finger travel on
        // screen.
        PointF corner = onCanvas(shape, 120, 80);
        PointF to = onCanvas(shape, 180, 120);
        PointF topLeft = onCanvas(shape, 0, 0);
        drag(corner.x, corner.y, to.x - corner.x, to.y - corner.y);
        assertEquals(180, shape.shapeWidth, 0.5f);
        assertEquals(120, shape.shapeHeight, 0.5f);
        // The top-left corner, opposite the dragged one, must stay where it was on screen.
        PointF pinned = onCanvas(shape, 0, 0);
        assertEquals(topLeft.x, pinned.x, 0.5f);
        assertEquals(topLeft.y, pinned.y, 0.5f);

        // the arc by the bottom-left corner taken an eighth of a turn clockwise around the centre
        paint();
        PointF arc = onCanvas(shape, shape.rotateHandlePoint.x, shape.rotateHandlePoint.y);
        // (90, 60) is the centre of the new 180 by 120 frame.
        PointF c = onCanvas(shape, 90, 60);
        // Turns v, the vector from the centre to the handle, by 45 degrees with cos = sin = h.
        // Screen y points down, so this turn is clockwise. For example v = (0, 10) becomes (-7.07,
        // 7.07), and the drag goes from the handle to c plus that vector. The expected 135 is the
        // starting 90 plus these 45.
        float h = (float) Math.sqrt(0.5);
        float vx = arc.x - c.x, vy = arc.y - c.y;
        drag(arc.x, arc.y, c.x + h * (vx - vy) - arc.x, c.y + h * (vx + vy) - arc.y);
        assertEquals(135, shape.rotationDegrees);
    }

    @Test
    public void aTapOnAPictureRowSelectsItAndTheRowFollowsTheCanvas() {
        open();
        ShapeView shape = addPicture(10, 10);
        // Leaves the text selected and the picture not, so the row tap has to move the selection
        // across.
        cv.selectShape(-1);
        cv.selectText(cv.textLayers.keySet().iterator().next());
        ed.findViewById(R.id.action_layers).performClick();
        EditorTestSupport.idle();
        // Once the layers panel is open, the test expects the picture's layers listener to be its
        // row.
        LayerView row = (LayerView) shape.layersListener;
        touch(row, MotionEvent.ACTION_DOWN, row.previewRect.centerX(), row.previewRect.centerY());
        touch(row, MotionEvent.ACTION_UP, row.previewRect.centerX(), row.previewRect.centerY());
        assertSame(shape, cv.getCurrentShape());
        assertNull(cv.getCurrentText());

        // The flag is cleared first, so only a redraw caused by the canvas deselecting the picture
        // counts.
        shadowOf(row).clearWasInvalidated();
        cv.selectShape(-1);
        EditorTestSupport.idle();
        assertTrue(shadowOf(row).wasInvalidated());
    }

    @Test
    public void mendedSlipsOfTheShapeState() throws Exception {
        open();
        ShapeView shape = addPicture(10, 10);
        // Sets a texture with the mirror flag and a gradient overlay. After the data.plab pass the
        // mirror flag must still be set, and the gradient must serialize the same.
        shape.setTextureSource(new ImageSource("stickers/item1", true), 90, new RectF(0, 0, 50, 50), false, true);
        shape.setColorOverlay(true, 2, Color.RED, new GradientMakerDialog.Gradient(Color.GREEN, Color.BLUE));
        ShapeView back = new ShapeView(ed, plab(shape.toBundle()), false, "other");
        assertEquals(shape.reference, back.reference); // restored once, under its own reference
        assertTrue(back.textureMirror);
        assertEquals(shape.colorOverlayGradient.serialize(), back.colorOverlayGradient.serialize());

        // Builds an old-style state with no shapeRemoveColorCT key, only a single colour and
        // tolerance. The rebuilt view must turn these into its first remove-colour pair: GREEN
        // with tolerance 30.
        Bundle legacy = shape.toBundle();
        legacy.remove("shapeRemoveColorCT");
        legacy.putInt("shapeRemoveColorColor", Color.GREEN);
        legacy.putInt("shapeRemoveColorTolerance", 30);
        ShapeView.RemoveColorPair pair = new ShapeView(ed, legacy, false, "other").getRemoveColorPairs(false).get(0);
        assertEquals(Color.GREEN, pair.color);
        assertEquals(30, pair.tolerance);

        ed.runAction(24, HistoryManager.ElementType.shape, null); // duplicate
        ShapeView copy = cv.getCurrentShape();
        // The duplicate must be a new view with a real reference of its own, and the canvas must
        // find it by that reference.
        assertTrue(copy != shape && !copy.reference.equals("0"));
        assertSame(copy, cv.findShapeByReference(copy.reference));

        // Locking a shape that is hidden must still invalidate it.
        shape.setHidden(true);
        shadowOf(shape).clearWasInvalidated();
        shape.setLocked(true);
        assertTrue(shadowOf(shape).wasInvalidated());

        // the stroke casts the shadow
        shape.setHidden(false);
        shape.setStroke(true, 9, Color.RED);
        shape.setShadow(true, 4, 3, 3, Color.BLACK);
        // Robolectric records what is drawn onto a bitmap as text in the bitmap's description. The
        // shadow bitmap must name a bitmap of exactly the stroke bitmap's size, which shows the
        // shadow is drawn from the stroke.
        shape.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        Bitmap stroke = shape.strokeBitmap;
        assertTrue(shadowOf(shape.shadowBitmap).getDescription().contains("Bitmap (" + stroke.getWidth() + " x " + stroke.getHeight() + ") at"));
    }

    @Test
    public void splitBezierGivesTheTwoHalvesOfTheCurve() {
        PointF a = new PointF(0, 0), b = new PointF(0, 90), c = new PointF(60, 120), d = new PointF(100, 0);
        PointF[] r = BitmapUtils.splitBezier(a, b, c, d, 0.4f);
        // de Casteljau: first half a, r[0], r[2], r[4]; second half r[4], r[3], r[1], d
        for (float t = 0; t <= 1; t += 0.25f) {
            // 0.25 is exact in float, so t takes 0, 0.25, 0.5, 0.75 and 1, with the end point
            // included. Point t of the first half is point 0.4t of the whole curve (t = 0.5 gives
            // 0.2). Point t of the second half is point 0.4 + 0.6t (t = 0.5 gives 0.7). Each
            // coordinate may be off by 0.01.
            assertNear(point(a, b, c, d, 0.4f * t), point(a, r[0], r[2], r[4], t));
            assertNear(point(a, b, c, d, 0.4f + 0.6f * t), point(r[4], r[3], r[1], d, t));
        }
    }

    /**
     * The cubic in Bernstein form. t = 0 gives a and t = 1 gives d; in between, b and c pull the
     * curve with weights 3u²t and 3ut².
     */
    private static PointF point(PointF a, PointF b, PointF c, PointF d, float t) {
        float u = 1 - t;
        return new PointF(u * u * u * a.x + 3 * u * u * t * b.x + 3 * u * t * t * c.x + t * t * t * d.x,
                u * u * u * a.y + 3 * u * u * t * b.y + 3 * u * t * t * c.y + t * t * t * d.y);
    }

    private static void assertNear(PointF expected, PointF actual) {
        assertEquals(expected.x, actual.x, 0.01f);
        assertEquals(expected.y, actual.y, 0.01f);
    }
}
