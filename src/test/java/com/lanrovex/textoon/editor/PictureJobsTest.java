/*
 * Robolectric tests for picture and drawing work in the editor. Each test opens an editor and
 * starts a job through a listener or runAction with an action number and element type. It then
 * answers gallery requests and dialogs as a user would, and checks the resulting ShapeView or text
 * by its size, history count and drawn pixels. Gallery picks go through pick, which checks the
 * GET_CONTENT chooser and the request code before replying, and option panels are reached through
 * the fragment tagged option_expand. Pixel checks rely on the three-band picture from picture,
 * fitted to a 199x99 layer by addPicture, so red, green and blue sit at known columns.
 */
package com.lanrovex.textoon.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanrovex.textoon.DeviceAssetList;
import com.lanrovex.textoon.EditorTestSupport;
import com.lanrovex.textoon.MainActivity;
import com.lanrovex.textoon.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AddDrawListener;
import unnamed.AddGalleryListener;
import unnamed.AddStickerListener;
import unnamed.ChoiceView;
import unnamed.CurvePath;
import unnamed.CirclePillButton;
import unnamed.EraseBmpDialog;
import unnamed.HistoryManager;
import unnamed.ImageCropDialog;
import unnamed.ItemSelector;
import unnamed.OutlineTextView;
import unnamed.ShapeView;
import unnamed.StickerPanel;
import unnamed.StrokeCapPanel;
import unnamed.TexturePanel;
import unnamed.ToggleOption;

/** Pictures, stickers, shapes and drawing tools, run from the editor as a user runs them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureJobsTest {

    /**
     * Depth-first search that returns v itself when it is a c, otherwise the first match among its
     * descendants in child order, otherwise null.
     */
    static <T extends View> T find(View v, Class<T> c) {
        if (c.isInstance(v)) return c.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), c);
            if (t != null) return t;
        }
        return null;
    }

    /** A picture the "gallery" hands back: red quarter, green half, blue quarter (left to right). */
    static Uri picture(MainActivity a, int w, int h) throws Exception {
        // Fills the bitmap green, then paints the left quarter red. The blue clip uses REPLACE
        // because a plain clipRect would intersect with the red clip and leave nothing to paint.
        // For 400x200 this gives red at x 0-99, green at 100-299 and blue at 300-399.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.GREEN);
        c.clipRect(0, 0, w / 4, h);
        c.drawColor(Color.RED);
        c.clipRect(w * 3 / 4, 0, w, h, android.graphics.Region.Op.REPLACE);
        c.drawColor(Color.BLUE);
        // The size is part of the file name, so pictures of different sizes in one test go to
        // different files.
        File f = new File(a.getCacheDir(), "picked" + w + "x" + h + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /** Answers the app's gallery request with the picture (null = the user cancelled). */
    static void pick(MainActivity a, int requestCode, Uri uri) {
        // Takes the activity the editor started for a result and expects a chooser whose
        // EXTRA_INTENT is ACTION_GET_CONTENT, sent with the given request code.
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) r.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals(requestCode, r.requestCode);
        // A null uri is answered as RESULT_CANCELED with no data, and any other as RESULT_OK with
        // the uri as data; idling then lets the editor handle the answer.
        shadowOf(a).receiveResult(r.intent, uri == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                uri == null ? null : new Intent().setData(uri));
        EditorTestSupport.idle();
    }

    /** The layer's own pixels, as the canvas draws it. */
    static Bitmap pixels(ShapeView s) {
        // Draws the layer into a scratch bitmap one pixel larger than its size in each direction,
        // then returns the layer's drawnBitmap field, not the scratch bitmap.
        s.draw(new Canvas(Bitmap.createBitmap((int) s.shapeWidth + 1, (int) s.shapeHeight + 1, Bitmap.Config.ARGB_8888)));
        return s.drawnBitmap;
    }

    /** The layer's left, middle and right pixels on its middle row (a 199x99 picture layer). */
    static void assertRow(ShapeView s, int left, int middle, int right) {
        Bitmap p = pixels(s);
        // Columns 5, 99 and 194 of 199 fall in the red quarter (below about 50), the green half,
        // and the blue quarter (from about 149); row 50 is the middle of 99.
        assertEquals(left, p.getPixel(5, 50));
        assertEquals(middle, p.getPixel(99, 50));
        assertEquals(right, p.getPixel(194, 50));
    }

    static void touch(View v, int action, float x, float y) {
        // One event at time 0 in view coordinates, recycled after dispatch; each call is a
        // separate event, so a gesture is built from several calls.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    static ShapeView addPicture(MainActivity a) throws Exception {
        // Adds a 400x200 picture through the gallery with request code 20 and accepts the crop
        // dialog unchanged; the layer is drawn once before it is returned.
        new AddGalleryListener(a).run();
        pick(a, 20, picture(a, 400, 200));
        ((ImageCropDialog) ShadowDialog.getLatestDialog()).okButton.performClick();
        ShapeView s = a.canvasView.getCurrentShape();
        pixels(s);
        return s;
    }

    static void run(MainActivity a, int action, HistoryManager.ElementType type) {
        // Runs the editor action with a null third argument and idles, so its panels and dialogs
        // exist before the caller looks for them.
        a.runAction(action, type, null);
        EditorTestSupport.idle();
    }

    static OutlineTextView firstText(MainActivity a) {
        // Selects the first key of textLayers and returns the current text; the iterator throws if
        // the editor has no text.
        a.canvasView.selectText(a.canvasView.textLayers.keySet().iterator().next());
        return a.canvasView.getCurrentText();
    }

    /** The texture panel's "new texture" button, the gallery's answer and the crop dialog's OK. */
    static void pickTexture(MainActivity a, int action, HistoryManager.ElementType type, int requestCode) throws Exception {
        // The action opens a panel holding a TexturePanel, whose first Button starts the gallery
        // request. The 20x20 all-yellow picture makes any textured pixel exactly Color.YELLOW.
        run(a, action, type);
        find(find(panel(a), TexturePanel.class), Button.class).performClick();
        Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.YELLOW);
        File f = new File(a.getCacheDir(), "texture.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pick(a, requestCode, Uri.fromFile(f));
        ((ImageCropDialog) ShadowDialog.getLatestDialog()).okButton.performClick();
    }

    static View panel(MainActivity a) {
        // Throws NullPointerException when no fragment with that tag is attached.
        return a.getSupportFragmentManager().findFragmentByTag("option_expand").getView();
    }

    static void done(MainActivity a) {
        // Presses the option panel's done button and idles.
        panel(a).findViewById(R.id.option_edit_done).performClick();
        EditorTestSupport.idle();
    }

    @Test
    public void galleryPictureLandsAsLayerFittedToTheWorkspaceThenCropDialog() throws Exception {
        MainActivity a = EditorTestSupport.openEditor();
        new AddGalleryListener(a).run();
        pick(a, 20, picture(a, 400, 200));
        // The layer exists as soon as the pick returns, before the crop dialog is answered.
        ShapeView s = a.canvasView.getCurrentShape();
        // 75 % of the longer workspace side (266 px here) is 199: 400x200 becomes 199x99
        assertEquals((int) (MainActivity.workspace.getHeight() * 0.75f), (int) s.shapeWidth);
        assertEquals(2, s.getShapeType());
        // The 2:1 picture keeps its ratio: 199 / 2 = 99.5, giving 99.
        assertEquals(99f, s.shapeHeight, 0f);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImageCropDialog && ShadowDialog.getLatestDialog().isShowing());
        assertRow(s, Color.RED, Color.GREEN, Color.BLUE);
    }

    @Test
    public void cancelledPickChangesNothing() throws Exception {
        MainActivity a = EditorTestSupport.openEditor();
        int entries = a.history.entries.size();
        // Starts action 29 and answers the request code 20 pick with a cancel.
        run(a, 29, HistoryManager.ElementType.shape);
        pick(a, 20, null);
        // A cancelled pick leaves no shape layer, no dialog and no new history entry.
        assertTrue(a.canvasView.shapeLayers.isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(entries, a.history.entries.size());
    }

    @Test
    public void replaceImageOfPictureLayer() throws Exception {
        MainActivity a = EditorTestSupport.openEditor();
        ShapeView s = addPicture(a);
        int entries = a.history.entries.size();
        // The replacement goes through request code 21. A 100x300 picture is fitted with its long
        // side at 199: height 199 and width 199 / 3 = 66.3, so 66. One history entry is added and
        // a dialog shows again.
        run(a, 22, HistoryManager.ElementType.shape);
        pick(a, 21, picture(a, 100, 300));
        assertEquals(66f, s.shapeWidth, 0f);
        assertEquals(199f, s.shapeHeight, 0f);
        assertEquals(entries + 1, a.history.entries.size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cropToSquareKeepsGreenMiddle() throws Exception {
        MainActivity a = EditorTestSupport.openEditor();
        ShapeView s = addPicture(a);
        ImageCropDialog d = cropDialog(a);
        d.aspectButtonsHolder.getChildAt(0).performClick(); // 1:1
        d.okButton.performClick();
        // Green at both corners means the 99x99 square lies inside the green band, about x 50 to
        // 149 of the 199 px layer, so it is taken from the middle.
        assertEquals(99f, s.shapeWidth, 0f);
        assertEquals(99f, s.shapeHeight, 0f);
        Bitmap p = pixels(s);
        assertEquals(Color.GREEN, p.getPixel(1, 1));
        assertEquals(Color.GREEN, p.getPixel(97, 97));
    }

    @Test
    public void cropTurnedAndCircledSwapsSidesAndCutsCorners() throws Exception {
        MainActivity a = EditorTestSupport.openEditor();
        ShapeView s = addPicture(a);
        ImageCropDialog d = cropDialog(a);
        // Turning clockwise swaps the sides to about 99x198 and moves the left, red band to the
        // top. The circle makes the corner transparent while the centre (49, 99) stays green and
        // (49, 5) stays red.
        d.rotateCwButton.performClick();
        d.circleButton.performClick();
        d.okButton.performClick();
        assertEquals(99f, s.shapeWidth, 1f);
        assertEquals(198f, s.shapeHeight, 1f);
        Bitmap p = pixels(s);
        assertEquals(0, Color.alpha(p.getPixel(1, 1)));
        assertEquals(Color.GREEN, p.getPixel(49, 99));
        assertEquals(Color.RED, p.getPixel(49, 5));
    }

    static ImageCropDialog cropDialog(MainActivity a) {
        // Runs action 67 on the current layer and returns the latest dialog as the crop dialog.
        run(a, 67, HistoryManager.ElementType.shape);
        return (ImageCropDialog) ShadowDialog.getLatestDialog();
    }

    static EraseBmpDialog eraser(MainActivity a) {
        // The eraser view is drawn once into a scratch bitmap of its own size before the dialog is
        // returned; the tests then read its imageRect.
        run(a, 81, HistoryManager.ElementType.shape);
        EraseBmpDialog d = (EraseBmpDialog) ShadowDialog.getLatestDialog();
        View v = d.eraserView;
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
        return d;
    }

    @Test
    public void eraseStrokeClearsPixelsAcrossTheLayer() throws Exception {
        MainActivity a = EditorTestSupport.openEditor();
        ShapeView s = addPicture(a);
        int entries = a.history.entries.size();
        EraseBmpDialog d = eraser(a);
        // imageRect is in eraser view coordinates; the stroke runs along its middle row from left
        // to right in ten even moves.
        RectF r = d.eraserView.imageRect;
        touch(d.eraserView, MotionEvent.ACTION_DOWN, r.left, r.centerY());
        for (int i = 1; i <= 10; i++) {
            touch(d.eraserView, MotionEvent.ACTION_MOVE, r.left + r.width() * i / 10, r.centerY());
        }
        touch(d.eraserView, MotionEvent.ACTION_UP, r.right, r.centerY());
        // After OK the middle row is nearly transparent (alpha below 40) at x 99 and x 30, while
        // row 10 keeps its green, and exactly one history entry is added.
        d.findViewById(R.id.erase_bmp_ok).performClick();
        Bitmap p = pixels(s);
        assertTrue(Color.alpha(p.getPixel(99, 49)) < 40);
        assertTrue(Color.alpha(p.getPixel(30, 49)) < 40);
        assertEquals(Color.GREEN, p.getPixel(99, 10));
        assertEquals(entries + 1, a.history.entries.size());
    }

    @Test
    public void eraseLeftWithBackLeavesTheLayersMasksAsTheyWere() throws Exception {
        MainActivity a = EditorTestSupport.openEditor();
        ShapeView s = addPicture(a);
        for (int i = 0; i < 2; i++) {
            // Each round opens the eraser and puts a single dot 10 px in from imageRect's
            // top-left. The second round already shows two masks because the dot kept by the first
            // OK is there, and that round is then left with Back.
            EraseBmpDialog d = eraser(a);
            RectF r = d.eraserView.imageRect;
            touch(d.eraserView, MotionEvent.ACTION_DOWN, r.left + 10, r.top + 10);
            touch(d.eraserView, MotionEvent.ACTION_UP, r.left + 10, r.top + 10);
            assertEquals(i + 1, d.eraserView.masks.size());
            if (i == 0) d.findViewById(R.id.erase_bmp_ok).performClick(); else d.onBackPressed();
        }
        // the dialog works on a copy: the dot kept with OK stays, the one left with Back never lands
        assertEquals(1, s.getBmpPathMasks().size());
        // The dot is near the top-left corner, clear of the sampled middle row, so the row stays
        // red, green, blue.
        assertRow(s, Color.RED, Color.GREEN, Color.BLUE);
    }

    @Test
    public void eraseSelectionsSquareUndoCircleInvertedAndLasso() throws Exception {
        MainActivity a = EditorTestSupport.openEditor();
        ShapeView s = addPicture(a);
        EraseBmpDialog d = eraser(a);
        View ev = d.eraserView;
        RectF r = d.eraserView.imageRect;
        float cx = r.centerX(), cy = r.centerY();
        // In selection mode with a square selection, removing it and then undoing leaves no mask.
        d.findViewById(R.id.erase_sel).performClick();
        d.findViewById(R.id.sel_type_square).performClick();
        d.removeSelectionButton.performClick();
        d.undoButton.performClick();
        assertEquals(0, d.eraserView.masks.size());
        // Next, a circle selection is inverted and a 40x40 lasso square around the centre is drawn
        // with the free type; one more remove brings the mask count to two.
        d.findViewById(R.id.sel_type_circle).performClick();
        d.invertSelectionButton.performClick();
        d.findViewById(R.id.sel_type_free).performClick();
        float[][] lasso = {{cx - 20, cy - 20}, {cx + 20, cy - 20}, {cx + 20, cy + 20}, {cx - 20, cy + 20}, {cx - 20, cy - 20}};
        touch(ev, MotionEvent.ACTION_DOWN, lasso[0][0], lasso[0][1]);
        for (float[] pt : lasso) touch(ev, MotionEvent.ACTION_MOVE, pt[0], pt[1]);
        touch(ev, MotionEvent.ACTION_UP, lasso[4][0], lasso[4][1]);
        d.removeSelectionButton.performClick();
        assertEquals(2, d.eraserView.masks.size());
        d.findViewById(R.id.erase_bmp_ok).performClick();
        Bitmap p = pixels(s);
        // k converts eraser view lengths to layer pixels, so view offsets from imageRect's corner
        // become bitmap coordinates.
        float k = p.getWidth() / r.width();
        assertEquals(0, Color.alpha(p.getPixel(1, 1)));                       // outside the circle: inverted
        assertEquals(0, Color.alpha(p.getPixel((int) ((cx - r.left) * k), (int) ((cy - r.top) * k)))); // lasso
        assertEquals(Color.GREEN, p.getPixel((int) ((cx - r.left) * k), (int) ((cy + 28 - r.top) * k))); // square undone
    }

    @Test
    public void shapeTexturePickedFromGalleryFillsTheLayer() throws Exception {
        MainActivity a = EditorTestSupport.openEditor();
        ShapeView s = addPicture(a);
        // pickTexture with action 85 and request code 45 must paint the whole middle row yellow.
        pickTexture(a, 85, HistoryManager.ElementType.shape, 45);
        assertRow(s, Color.YELLOW, Color.YELLOW, Color.YELLOW);
    }

    @Test
    public void textTexturePickedFromGalleryPaintsTheText() throws Exception {
        MainActivity a = EditorTestSupport.openEditor();
        OutlineTextView t = firstText(a);
        // The text has no yellow pixels before the texture and more than 100 after.
        assertEquals(0, count(t, Color.YELLOW));
        pickTexture(a, 49, HistoryManager.ElementType.text, 19);
        assertTrue(count(t, Color.YELLOW) > 100);
    }

    static int count(OutlineTextView t, int color) {
        // Draws the text into a bitmap of its own size and counts pixels. A color of 0 counts
        // every pixel with alpha above 128 instead of exact matches, so transparent pixels cannot
        // be counted by exact color.
        Bitmap b = Bitmap.createBitmap(t.getWidth(), t.getHeight(), Bitmap.Config.ARGB_8888);
        t.draw(new Canvas(b));
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++)
                if (color == 0 ? Color.alpha(b.getPixel(x, y)) > 128 : b.getPixel(x, y) == color) n++;
        return n;
    }

    @Test
    public void removeColourPickedWithTheEyedropper() throws Exception {
        MainActivity a = EditorTestSupport.openEditor();
        ShapeView s = addPicture(a);
        // The panel's toggle is switched on, and the item selector's pick button opens the colour
        // picker.
        run(a, 52, HistoryManager.ElementType.shape);
        View root = panel(a);
        find(root, ToggleOption.class).checkBox.setChecked(true);
        find(root, ItemSelector.class).pickButton.performClick();
        RectF b = a.colorPickerView.bounds;
        // A touch 5 px in from the picker's left edge at its vertical centre lands on the red band
        // and picks red.
        touch(a.colorPickerView, MotionEvent.ACTION_DOWN, b.left + 5, b.centerY());
        assertEquals(Color.RED, a.colorPickerView.getPickedColor());
        root.findViewById(R.id.buttonColorPickerOk).performClick();
        done(a);
        // After OK and done, the red band is cleared to transparent while green and blue remain.
        assertRow(s, Color.TRANSPARENT, Color.GREEN, Color.BLUE);
    }

    @Test
    @Config(shadows = DeviceAssetList.class)
    public void stickerFromTheBrowserBecomesTheNewLayersImage() throws Exception {
        MainActivity a = EditorTestSupport.openEditor();
        // Starting the sticker job adds a layer with source path misc/empty at once. The browser
        // fills its cards in the background, so the test waits until the first card exists and has
        // a click listener.
        new AddStickerListener(a).run();
        EditorTestSupport.idle();
        ShapeView s = a.canvasView.getCurrentShape();
        assertEquals("misc/empty", s.getImageSource().path);
        ViewGroup cards = find(panel(a), StickerPanel.class).itemsContainer;
        EditorTestSupport.waitFor(() -> cards.getChildCount() > 0 && cards.getChildAt(0).hasOnClickListeners());
        // After choosing the first card and pressing done there is still one layer, now with
        // source stickers/item1 and width objectSize. One pixel of the drawn layer is compared
        // with one pixel of the asset's thumbnail.
        cards.getChildAt(0).performClick();
        done(a);
        assertEquals(1, a.canvasView.shapeLayers.size());
        assertEquals("stickers/item1", s.getImageSource().path);
        assertEquals(a.objectSize, (int) s.shapeWidth);
        Bitmap thumb = BitmapFactory.decodeStream(a.getAssets().open("stickers/item1/thumb.png"));
        assertEquals(thumb.getPixel(48, 48), pixels(s).getPixel(30, 30));
    }

    @Test
    public void stickerBrowserClosedWithoutChoiceLeavesNoLayer() {
        MainActivity a = EditorTestSupport.openEditor();
        // This action adds a layer as soon as it starts; done with no sticker chosen removes it
        // again.
        run(a, 21, HistoryManager.ElementType.shape);
        assertEquals(1, a.canvasView.shapeLayers.size());
        done(a);
        assertTrue(a.canvasView.shapeLayers.isEmpty());
    }

    @Test
    public void bezierToolDrawingLandsAsLayerAroundTheCurve() {
        MainActivity a = EditorTestSupport.openEditor();
        run(a, -82, HistoryManager.ElementType.shape);
        // A tap at (190, 240) adds a point to the first curve, and the path bounds are taken
        // before done turns the curve into a layer.
        touch(a.bezierView, MotionEvent.ACTION_DOWN, 190, 240);
        touch(a.bezierView, MotionEvent.ACTION_UP, 190, 240);
        RectF b = new RectF();
        a.bezierView.beziers.get(0).path.computeBounds(b, true);
        done(a);
        ShapeView s = a.canvasView.getCurrentShape();
        assertEquals(4, s.getShapeType());
        // The layer's left and bottom match the path bounds within 2 px, and its right edge is
        // within 5 px of the tapped x.
        assertEquals(b.left, s.getX(), 2f);
        assertEquals(b.bottom, s.getY() + s.shapeHeight, 2f);
        assertEquals(190f, s.getX() + s.shapeWidth, 5f);
    }

    @Test
    public void bezierTapThatMovesAddsAPointAndTheToolStaysOpen() {
        MainActivity a = EditorTestSupport.openEditor();
        run(a, -82, HistoryManager.ElementType.shape);
        int before = a.bezierView.beziers.get(0).points.size();
        // A 3 px move between down and up still adds a point, and the tool's panel stays shown.
        touch(a.bezierView, MotionEvent.ACTION_DOWN, 190, 240);
        touch(a.bezierView, MotionEvent.ACTION_MOVE, 193, 242);
        touch(a.bezierView, MotionEvent.ACTION_UP, 193, 242);
        assertEquals(before + 1, a.bezierView.beziers.get(0).points.size());
        assertTrue(panel(a).isShown());
    }

    @Test
    public void bezierDragModeMovesThePointFromItsEndAndTheHandleFromTheHandle() {
        MainActivity a = EditorTestSupport.openEditor();
        run(a, -82, HistoryManager.ElementType.shape);
        touch(a.bezierView, MotionEvent.ACTION_DOWN, 190, 240);
        touch(a.bezierView, MotionEvent.ACTION_UP, 190, 240);
        // The panel's mode selector is switched to item 1 by calling its listener directly.
        find(panel(a), StrokeCapPanel.class).modeSelector.listener.onItemSelected(1);
        CurvePath.ControlPoint p = a.bezierView.beziers.get(0).points.tail;
        float c2x = p.c2x, c2y = p.c2y;
        // Dragging from the tail's end point by (10, 10) moves the end to (200, 250) and carries
        // the second handle along, so c2x grows by 10.
        touch(a.bezierView, MotionEvent.ACTION_DOWN, 190, 240);
        touch(a.bezierView, MotionEvent.ACTION_MOVE, 200, 250);
        touch(a.bezierView, MotionEvent.ACTION_UP, 200, 250);
        assertEquals(200f, p.endX, 0.5f);
        assertEquals(250f, p.endY, 0.5f);
        assertEquals(c2x + 10, p.c2x, 0.5f);
        // from its handle, only the handle moves
        touch(a.bezierView, MotionEvent.ACTION_DOWN, c2x + 10, c2y + 10);
        touch(a.bezierView, MotionEvent.ACTION_MOVE, c2x + 30, c2y + 10);
        touch(a.bezierView, MotionEvent.ACTION_UP, c2x + 30, c2y + 10);
        assertEquals(200f, p.endX, 0.5f);
        assertEquals(c2x + 30, p.c2x, 0.5f);
    }

    @Test
    public void editCurvesOfABezierLayerRedrawsTheSameLayer() {
        MainActivity a = EditorTestSupport.openEditor();
        run(a, -82, HistoryManager.ElementType.shape);
        done(a);
        ShapeView s = a.canvasView.getCurrentShape();
        String first = s.getImageSource().path;
        // Running action 88 on the bezier layer must bring back its one curve. Done then updates
        // that same layer, so the layer count stays 1 and the image source path changes.
        run(a, 88, HistoryManager.ElementType.shape);
        assertEquals(1, a.bezierView.beziers.size());
        done(a);
        assertEquals(1, a.canvasView.shapeLayers.size());
        assertFalse(first.equals(s.getImageSource().path));
    }

    @Test
    public void shapesToolCircleLandsAsLayer() {
        MainActivity a = EditorTestSupport.openEditor();
        run(a, -60, HistoryManager.ElementType.shape);
        // The shape choice opens a dialog of CirclePillButton items, and the sibling at index 1 of
        // the first one is clicked.
        find(panel(a), ChoiceView.class).performClick();
        View first = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), CirclePillButton.class);
        ((ViewGroup) first.getParent()).getChildAt(1).performClick(); // the circle
        EditorTestSupport.idle();
        // The drawing view's bounding box is read before done. The layer takes its width and left
        // edge exactly, with a transparent corner and a white centre.
        android.graphics.Rect box = a.shapeDrawingView.getBoundingBox();
        done(a);
        ShapeView s = a.canvasView.getCurrentShape();
        assertEquals(3, s.getShapeType());
        assertEquals(box.width(), s.shapeWidth, 0f);
        assertEquals(box.left, s.getX(), 0f);
        Bitmap p = pixels(s);
        assertEquals(0, Color.alpha(p.getPixel(2, 2)));
        assertEquals(Color.WHITE, p.getPixel(box.width() / 2, box.height() / 2));
    }

    @Test
    public void arrowToolLandsAsLayerBetweenItsEnds() {
        MainActivity a = EditorTestSupport.openEditor();
        run(a, -84, HistoryManager.ElementType.shape);
        // The end point is copied before the drag, so the down event starts where the end was.
        android.graphics.PointF end = new android.graphics.PointF(a.arrowView.endPoint.x, a.arrowView.endPoint.y);
        touch(a.arrowView, MotionEvent.ACTION_DOWN, end.x, end.y);
        touch(a.arrowView, MotionEvent.ACTION_MOVE, 150, 200);
        touch(a.arrowView, MotionEvent.ACTION_UP, 150, 200);
        android.graphics.PointF start = a.arrowView.startPoint;
        done(a);
        ShapeView s = a.canvasView.getCurrentShape();
        assertEquals(3, s.getShapeType());
        // The layer's top-left must not lie past the start point.
        assertTrue(s.getX() <= start.x && s.getY() <= start.y);
        // the layer reaches the dragged end and its head, no further
        float right = s.getX() + s.shapeWidth, bottom = s.getY() + s.shapeHeight;
        assertTrue(right >= 150 && right <= 150 + 3 * a.arrowView.arrowSize);
        assertTrue(bottom >= 200 && bottom <= 200 + 3 * a.arrowView.arrowSize);
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    public void arrowEndDraggedThroughTheWindowOnAPhoneMoves() {
        MainActivity a = EditorTestSupport.openEditor();
        run(a, -84, HistoryManager.ElementType.shape); // its panel's controls are taller than the screen
        // getLocationInWindow turns the arrow view's end point into window coordinates. The
        // gesture goes to the decor view, so it passes through the whole view tree; the end must
        // then move by the 30 and 10 px dragged, within 1 px.
        int[] at = new int[2];
        a.arrowView.getLocationInWindow(at);
        float x = at[0] + a.arrowView.endPoint.x, y = at[1] + a.arrowView.endPoint.y;
        View w = a.getWindow().getDecorView();
        touch(w, MotionEvent.ACTION_DOWN, x, y);
        touch(w, MotionEvent.ACTION_MOVE, x + 30, y + 10);
        touch(w, MotionEvent.ACTION_UP, x + 30, y + 10);
        assertEquals(x + 30, at[0] + a.arrowView.endPoint.x, 1f);
        assertEquals(y + 10, at[1] + a.arrowView.endPoint.y, 1f);
    }

    @Test
    public void freeDrawingLandsAsLayerAroundTheStroke() {
        MainActivity a = EditorTestSupport.openEditor();
        new AddDrawListener(a).run();
        EditorTestSupport.idle();
        View v = a.freeDrawingView;
        // A stroke is drawn from (50, 60) through (100, 110) to (150, 160).
        touch(v, MotionEvent.ACTION_DOWN, 50, 60);
        touch(v, MotionEvent.ACTION_MOVE, 100, 110);
        touch(v, MotionEvent.ACTION_UP, 150, 160);
        done(a);
        ShapeView s = a.canvasView.getCurrentShape();
        assertEquals(3, s.getShapeType());
        // The layer spans the stroke plus half the pen width on each side: with a pen of 10, x is
        // 50 - 5 = 45 and the width is 100 + 10 = 110.
        float pen = a.freeDrawingView.getCurrStrokeWidth();
        assertEquals(50 - pen / 2, s.getX(), 1f);
        assertEquals(100 + pen, s.shapeWidth, 1f);
    }

    @Test
    public void bezierMaskOnPictureClearsOutsideTheCurve() throws Exception {
        MainActivity a = EditorTestSupport.openEditor();
        ShapeView s = addPicture(a);
        // After running -83 with the toggle on and done, the top-left pixel stays red, (196, 96)
        // near the bottom-right is cleared, and the mask is reported enabled.
        run(a, -83, HistoryManager.ElementType.shape);
        find(panel(a), ToggleOption.class).checkBox.setChecked(true);
        done(a);
        Bitmap p = pixels(s);
        assertEquals(Color.RED, p.getPixel(2, 2));
        assertEquals(0, Color.alpha(p.getPixel(196, 96)));
        assertTrue(s.isBezierMaskEnabled());
    }

    @Test
    public void bezierMaskOnTextHidesPartOfIt() {
        MainActivity a = EditorTestSupport.openEditor();
        OutlineTextView t = firstText(a);
        // count with color 0 counts opaque pixels; the mask must lower that count without clearing
        // the text entirely.
        int before = count(t, 0);
        run(a, -16, HistoryManager.ElementType.text);
        find(panel(a), ToggleOption.class).checkBox.setChecked(true);
        done(a);
        int after = count(t, 0);
        assertTrue(after < before && after > 0);
    }
}
