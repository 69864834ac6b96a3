/*
 * Drives the editor end to end through its real buttons, quick popups and dialogs, then checks the
 * canvas's text layers, shapes and the undo history. Each test starts from a freshly opened editor
 * whose canvas already holds preset texts. The helpers press a toolbar button, find a menu item or
 * popup option and let the main looper run, so that posted work settles before any assertion.
 * Texts and shapes are compared through their toBundle state, flattened into sorted string maps,
 * so that undo and copy checks cover every saved property at once.
 */
package com.lanrovex.textoon.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrovex.textoon.EditorTestSupport;
import com.lanrovex.textoon.MainActivity;
import com.lanrovex.textoon.R;
import com.lanrovex.textoon.textoon_controls.widgets.option_ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.ActionType;
import unnamed.CanvasView;
import unnamed.ControlsHolderFragment;
import unnamed.HistoryManager;
import unnamed.ImageSource;
import unnamed.OutlineTextView;
import unnamed.ShapeView;
import unnamed.TextEditorDialog;
import unnamed.TextStyleDialog;

/** Text, undo and text styles, run from the editor's menus, quick popups and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class TextJobsTest {
    /**
     * The activity under test, opened anew before every test so that history and layers never
     * carry over between tests.
     */
    private MainActivity ed;
    /**
     * The editor's canvas, cached once because every test reads its layers and selection.
     */
    private CanvasView cv;

    @Before
    public void open() {
        // Points the public storage directory at external storage before the editor opens, so that
        // code resolving public folders (such as the saved-style folder) gets a real, writable
        // path.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ed = EditorTestSupport.openEditor();
        cv = ed.canvasView;
    }

    /** Selects a text of the default preset. */
    private OutlineTextView select(int index) {
        // Picks the text by its position in the key set's iteration order, so the same index names
        // the same text only while no layer is added or removed in between.
        int id = cv.textLayers.keySet().toArray(new Integer[0])[index];
        cv.selectText(id);
        return cv.textLayers.get(id);
    }

    /** The add button, then the item of its menu. */
    private void add(int item) {
        // Opening the add menu fills its item container, so the search below only sees items after
        // this click.
        ed.findViewById(R.id.action_add).performClick();
        String label = ed.getString(item);
        // Matches on the visible label rather than on a view id, and stops at the first match; if
        // no item carries the label, the loop ends and the error reports it.
        for (int i = 0; i < ed.addMenu.itemContainer.getChildCount(); i++) {
            View child = ed.addMenu.itemContainer.getChildAt(i);
            if (child instanceof TextView && label.contentEquals(((TextView) child).getText())) {
                child.performClick();
                EditorTestSupport.idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + label);
    }

    /**
     * Walks the view tree depth first and clicks the icon of the first option_ui whose type
     * matches; it returns false when no such option exists, so callers can assert that the option
     * was there.
     */
    private static boolean click(View root, int type) {
        if (root instanceof option_ui && ((option_ui) root).type == type) {
            return ((option_ui) root).iconButton.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (click(((ViewGroup) root).getChildAt(i), type)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The quick-edit button, then the option of the text popup. */
    private void quick(int type) {
        // The quick-edit button must open the text popup first, because click only searches the
        // popup's content view.
        ed.findViewById(R.id.quick_edit_action).performClick();
        assertTrue(ed.quickTextPopup.isShowing());
        assertTrue(click(ed.quickTextPopup.getContentView(), type));
        EditorTestSupport.idle();
    }

    /**
     * Turns a bundle into a key-sorted map of strings, flattening nested bundles the same way, so
     * that two states compare equal whatever order their keys were put in. The skip keys are
     * removed last, which leaves the values that are expected to differ (such as a reference or a
     * position) out of the comparison.
     */
    private static Map<String, String> flat(Bundle b, String... skip) {
        Map<String, String> map = new TreeMap<>();
        for (String key : b.keySet()) {
            Object v = b.get(key);
            map.put(key, v instanceof Bundle ? flat((Bundle) v).toString() : String.valueOf(v));
        }
        for (String key : skip) {
            map.remove(key);
        }
        return map;
    }

    /**
     * Idles first so that a dialog posted by the last click is already created before it is
     * fetched.
     */
    private static AlertDialog dialog() {
        EditorTestSupport.idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Idling after the click lets the button's listener and any work it posts finish before the
     * caller asserts.
     */
    private static void press(int button) {
        dialog().getButton(button).performClick();
        EditorTestSupport.idle();
    }

    /**
     * Undo goes through the toolbar button, which covers the same path a user takes rather than
     * calling the history directly.
     */
    private void undo() {
        ed.findViewById(R.id.action_undo).performClick();
        EditorTestSupport.idle();
    }

    @Test
    public void addTextAppearsSelectedAtTheCentre() {
        // Counted before adding, so that exactly one new layer is expected.
        int before = cv.textLayers.size();
        add(R.string.action_addText);
        OutlineTextView t = cv.getCurrentText();
        assertEquals(before + 1, cv.textLayers.size());
        assertTrue(t.isSelected());
        // A new text must also be the canvas's last child, that is, drawn on top of everything
        // else.
        assertSame(t, cv.getChildAt(cv.getChildCount() - 1));
        PointF c = MainActivity.workspace.getCenter();
        // Guards against a zero width, which would let the centring check below pass for an empty
        // text.
        assertTrue(t.textWidth > 1);
        // The text's centre is its left edge plus half its width; for example, a 200 px wide text
        // on a workspace centred at 540 must sit at x 440, within 1 px.
        assertEquals(c.x, t.getX() + t.textWidth / 2f, 1);
        assertEquals(c.y, t.getY() + t.textHeight / 2f, 1);
        // The newest history entry records its action type under the "historyType" key.
        assertEquals(ActionType.text_create, ed.history.peek().getSerializable("historyType"));
    }

    @Test
    public void addDatePutsTodaysDate() {
        add(R.string.action_addText_date);
        // Formats today with the same locale-dependent date format as the activity, so the check
        // holds in any locale.
        assertEquals(DateFormat.getDateFormat(ed).format(new Date()), cv.getCurrentText().curvedText.text);
    }

    @Test
    public void editTextChangesItAndAnEmptyTextChangesNothing() {
        OutlineTextView t = select(0);
        // The option with type 3 opens the TextEditorDialog, as the cast below requires; the field
        // starts with the text's current string.
        quick(3);
        TextEditorDialog d = (TextEditorDialog) dialog();
        assertEquals(t.curvedText.text, d.textField.getText().toString());
        d.textField.setText("Hello there");
        d.findViewById(R.id.Edit_text_Ok).performClick();
        assertEquals("Hello there", t.curvedText.text);
        assertFalse(d.isShowing());
        // The history size is taken after the first edit, so the empty-text attempt below must add
        // no entry.
        int entries = ed.history.size();

        quick(3);
        d = (TextEditorDialog) dialog();
        // Clearing the field and confirming closes the dialog but leaves both the text and the
        // history unchanged.
        d.findViewById(R.id.Edit_text_Clear).performClick();
        d.findViewById(R.id.Edit_text_Ok).performClick();
        assertFalse(d.isShowing());
        assertEquals("Hello there", t.curvedText.text);
        assertEquals(entries, ed.history.size());
    }

    @Test
    public void deleteFromThePopupAndFromTheConfirmedButton() {
        OutlineTextView t = select(0);
        // Delete from the popup needs no confirmation: the text leaves both the layer map and the
        // canvas's children, and nothing remains selected.
        quick(0);
        assertFalse(cv.textLayers.containsValue(t));
        assertEquals(-1, cv.indexOfChild(t));
        assertNull(cv.getCurrentText());

        OutlineTextView u = select(0);
        // The toolbar delete button asks first; only the positive button removes the text and
        // records a text_delete entry.
        ed.findViewById(R.id.quick_delete_action).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(cv.textLayers.containsValue(u));
        assertEquals(ActionType.text_delete, ed.history.peek().getSerializable("historyType"));
    }

    @Test
    public void duplicateMakesASelectedCopy() {
        OutlineTextView t = select(0);
        quick(14);
        OutlineTextView copy = cv.getCurrentText();
        assertNotEquals(t, copy);
        // The copy gets its own reference; the reference and position keys are skipped so that
        // every other property must match.
        assertNotEquals(t.reference, copy.reference);
        assertEquals(flat(t.toBundle(), "textReference", "textX", "textY"),
                flat(copy.toBundle(), "textReference", "textX", "textY"));
    }

    @Test
    public void bringToFrontPutsTheTextOnTop() {
        OutlineTextView t = select(0);
        // If the first text is already on top, the second is used instead, so that bringing it to
        // front is a visible change.
        if (cv.indexOfChild(t) == cv.getChildCount() - 1) {
            t = select(1);
        }
        assertNotEquals(cv.getChildCount() - 1, cv.indexOfChild(t));
        quick(26);
        assertSame(t, cv.getChildAt(cv.getChildCount() - 1));
    }

    @Test
    public void resetTransformStraightensTheTextAndUndoTurnsItBack() {
        OutlineTextView t = select(0);
        // Sets both an angle and a 3D rotation, so that the reset and its undo are each checked on
        // non-zero values.
        t.setAngle(30);
        t.setTextRotation(10, 20);
        quick(44);
        assertEquals(0, t.rotation);
        assertEquals(0, t.getTextRotationX());
        assertEquals(0, t.getTextRotationY());
        // Undo of the reset restores the earlier values, so one history entry must hold the whole
        // transform.
        undo();
        assertEquals(30, t.rotation);
        assertEquals(20, t.getTextRotationY());
    }

    @Test
    public void undoRestoresAnEditedText() {
        OutlineTextView t = select(1);
        // The full state is captured before editing, so undo must restore every property and not
        // only the string.
        Map<String, String> before = flat(t.toBundle());
        quick(3);
        TextEditorDialog d = (TextEditorDialog) dialog();
        d.textField.setText("A much longer text than before");
        d.findViewById(R.id.Edit_text_Ok).performClick();
        EditorTestSupport.idle();
        undo();
        // Undo restores the same object under its id instead of building a new one.
        assertSame(t, cv.textLayers.get(t.id));
        assertEquals(before, flat(t.toBundle()));
    }

    @Test
    public void undoOfADraggedShapeKeepsItsImageAndEffects() {
        // Adds an image shape with a red stroke, so the test can check that undo after a drag
        // keeps the image and its effects and not only the position.
        cv.addShape(2, new ImageSource("stickers/item1/1.png", true), true, 0, 0, 200, 200);
        ShapeView s = cv.getCurrentShape();
        s.setStroke(true, 7, Color.RED);
        EditorTestSupport.idle();
        Map<String, String> before = flat(s.toBundle());
        // Touches 100 px inside the shape's top-left corner, so that the down event lands on the
        // shape and the move drags it by 40 px across and 30 px down.
        float x = s.getX() + 100, y = s.getY() + 100;
        long t = SystemClock.uptimeMillis();
        cv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        cv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 40, y + 30, 0));
        cv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + 40, y + 30, 0));
        EditorTestSupport.idle();
        assertNotEquals(before, flat(s.toBundle()));
        // Checks a flag stored under that key in the newest entry's data, which the drag must have
        // set.
        assertTrue(ed.history.peek().getBundle("historyData").getBoolean("8PDnq"));
        undo();
        assertSame(s, cv.getCurrentShape());
        assertEquals(before, flat(s.toBundle()));
    }

    @Test
    public void undoRemovesACreationAndPutsBackADeletionInPlace() {
        OutlineTextView t = select(0);
        // The index in the canvas is kept so that undoing the deletion must put the text back at
        // the same depth, not on top.
        int index = cv.indexOfChild(t);
        Map<String, String> before = flat(t.toBundle());
        quick(0);
        add(R.string.action_addText);
        // The first undo removes the added text; the second brings back the deleted one, after
        // which the history reports no changes left.
        undo();
        undo();
        OutlineTextView back = cv.findTextByReference(t.reference);
        assertEquals(index, cv.indexOfChild(back));
        assertEquals(before, flat(back.toBundle()));
        assertFalse(ed.history.hasChanges());
    }

    @Test
    public void undoPutsBackTheBackgroundAndABatchAtOnce() {
        Bundle bg = new Bundle();
        // Saves the background state before the action, so the state after undo can be compared
        // key by key.
        ed.saveBackgroundState(bg);
        ed.runAction(58, HistoryManager.ElementType.bg, null);
        // Action 58 on the background leaves usedImage.color at 0.
        assertEquals(0, ed.usedImage.color);
        undo();
        Bundle after = new Bundle();
        ed.saveBackgroundState(after);
        assertEquals(flat(bg), flat(after));

        int texts = cv.textLayers.size();
        ArrayList<String> refs = new ArrayList<>();
        for (OutlineTextView t : cv.textLayers.values()) {
            refs.add(t.reference);
        }
        // as the layers panel's delete button does
        ed.history.startBatch();
        cv.removeObjects(refs);
        // The batch is ended by clearing the flag directly.
        ed.history.batching = false;
        undo();
        assertEquals(texts, cv.textLayers.size());
        assertFalse(ed.history.hasChanges());
    }

    @Test
    public void backFromAnEditorDropsOnlyItsOwnEntry() {
        // Action 6 on the text adds a second entry on top of the creation; cancelling its editor
        // must drop only that entry.
        add(R.string.action_addText);
        ed.runAction(6, HistoryManager.ElementType.text, null);
        EditorTestSupport.idle();
        assertEquals(2, ed.history.size());
        ed.findViewById(R.id.option_edit_cancel).performClick();
        EditorTestSupport.idle();
        assertEquals(1, ed.history.size());
        assertEquals(ActionType.text_create, ed.history.peek().getSerializable("historyType"));
    }

    @Test
    public void aSavedStyleAppliedToAnotherTextGivesTheSameLook() {
        OutlineTextView source = select(0);
        // Gives the source a blue stroke and a green outer shadow, so the copied style differs
        // visibly from the target's preset look.
        source.setStroke(true, 6, 1, Color.BLUE, source.getStrokeGradient());
        source.setOuterShadow(true, false, 8, 3, 4, Color.GREEN);
        ed.findViewById(R.id.textTabButton).performClick();
        EditorTestSupport.idle();
        ControlsHolderFragment tools = (ControlsHolderFragment) ed.getSupportFragmentManager().findFragmentByTag("fragment_tools");
        // Option 78 in the text tool panel opens the style popup, and option 80 in that popup
        // opens the save dialog.
        assertTrue(click(tools.textFragment.rootView, 78));
        assertTrue(ed.textStylePopup.isShowing());
        assertTrue(click(ed.textStylePopup.getContentView(), 80));
        // Declining the save must not create the styles folder at all.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(TextStyleDialog.getStylesDir().exists());
        ed.runAction(80, HistoryManager.ElementType.text, null);
        press(AlertDialog.BUTTON_POSITIVE);
        // The check passes only once exactly one style folder exists and holds its thumb file, so
        // the test does not read a style whose saving has not yet finished.
        EditorTestSupport.waitFor(() -> {
            File[] saved = TextStyleDialog.getStylesDir().listFiles(File::isDirectory);
            return saved != null && saved.length == 1 && new File(saved[0], "thumb").exists();
        });

        OutlineTextView target = select(1);
        String text = target.curvedText.text;
        assertTrue(click(tools.textFragment.rootView, 78));
        assertTrue(click(ed.textStylePopup.getContentView(), 79));
        TextStyleDialog d = (TextStyleDialog) dialog();
        View saved = null;
        // The loop keeps the last child of the last row, which is the entry clicked below.
        for (int r = 0; r < d.list.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) d.list.getChildAt(r);
            saved = row.getChildAt(row.getChildCount() - 1);
        }
        saved.performClick();
        EditorTestSupport.idle();
        assertEquals(text, target.curvedText.text);
        // Keys that belong to the text itself (its string, place, size, spans and flags) are left
        // out, so only style properties must match the source.
        String[] own = {"textReference", "textString", "textX", "textY", "textRotation", "textSize", "textMaxWidth",
            "textsIntervals", "textsColors", "textsBolds", "textsItalics", "textsUnders", "objectHidden", "objectLocked"};
        assertEquals(flat(source.toBundle(), own), flat(target.toBundle(), own));

        // a built-in style (Robolectric's asset list walks the whole tree, so the folder is named here)
        ed.runAction(79, HistoryManager.ElementType.text, null);
        d = (TextStyleDialog) dialog();
        // Builds the listener for built-in style 01 directly, because the dialog's listing of
        // asset folders cannot be relied on under Robolectric.
        d.new StyleClickListener(TextStyleDialog.ASSET_FOLDER + "/01", true).onClick(null);
        assertFalse(d.isShowing());
        // The built-in style sets the stroke radius and color but keeps the text's string.
        assertEquals(8, target.getStrokeRadius());
        assertEquals(Color.BLACK, target.getStrokeColor());
        assertEquals(text, target.curvedText.text);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anOutlinedTextAtTwiceTheZoomHasItsOutlineAroundItsFill() {
        OutlineTextView t = select(0);
        ed.runAction(79, HistoryManager.ElementType.text, null);
        ((TextStyleDialog) dialog()).new StyleClickListener(TextStyleDialog.ASSET_FOLDER + "/01", true).onClick(null);
        EditorTestSupport.idle(); // style 01: white fill, black outline
        View v = t.curvedText;
        // Draws the text at twice its size into a bitmap, as the editor draws it at 200% zoom, and
        // then looks for the outline around the fill.
        Bitmap b = Bitmap.createBitmap(v.getWidth() * 2, v.getHeight() * 2, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.scale(2, 2); // as the editor draws it at 200% zoom
        v.draw(c);
        // Each box holds min x, min y, max x and max y; starting at the bitmap size and at -1 lets
        // the first matching pixel set all four bounds.
        int[] fill = {b.getWidth(), b.getHeight(), -1, -1}, outline = fill.clone();
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int p = b.getPixel(x, y);
                // Only pixels that are exactly white or exactly black count; blended edge pixels
                // fall in neither box.
                int[] box = p == Color.WHITE ? fill : p == Color.BLACK ? outline : null;
                if (box != null) {
                    box[0] = Math.min(box[0], x);
                    box[1] = Math.min(box[1], y);
                    box[2] = Math.max(box[2], x);
                    box[3] = Math.max(box[3], y);
                }
            }
        }
        // The outline's box must reach strictly past the fill's box on all four sides, meaning the
        // stroke surrounds the fill at this zoom.
        assertTrue(outline[0] < fill[0] && outline[1] < fill[1] && outline[2] > fill[2] && outline[3] > fill[3]);
    }

    /**
     * Presses the quotes button, then returns the chosen quote under "quoteExported" as that
     * screen's result for the started request.
     */
    private void quote(String q) {
        ed.findViewById(R.id.action_quotes).performClick();
        Intent request = shadowOf(ed).getNextStartedActivityForResult().intent;
        shadowOf(ed).receiveResult(request, 12, new Intent().putExtra("quoteExported", q));
        EditorTestSupport.idle();
    }

    @Test
    public void aQuoteReplacesTheSelectedTextOrBecomesANewOne() {
        OutlineTextView t = select(0);
        int count = cv.textLayers.size();
        quote("Be yourself");
        // With a text selected, the result asks first; the positive button replaces that text's
        // string and adds no layer.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Be yourself", t.curvedText.text);
        assertEquals(count, cv.textLayers.size());

        // Selecting -1 leaves no text selected, so the quote becomes a new text.
        cv.selectText(-1);
        quote("Less is more");
        assertEquals(count + 1, cv.textLayers.size());
        OutlineTextView n = cv.getCurrentText();
        assertEquals("Less is more", n.curvedText.text);
        // The new text is centred horizontally on the workspace, within 1 px.
        assertEquals(MainActivity.workspace.getWidth() / 2f, n.getX() + n.textWidth / 2f, 1);
    }
}
