/*
 * Robolectric tests that open the editor through EditorTestSupport and drive the guide grid and
 * the layers panel by clicking buttons, tapping row zones and dispatching synthetic drags. They
 * then check GuideView markers, CanvasView child order, history entries and toasts. Every action
 * is followed by settle, so posted and briefly delayed main-looper work has run before anything is
 * asserted. rows() orders the panel rows by screen Y with the top row first, while canvas child
 * index 0 is the bottom layer, and several tests rely on that opposite ordering. Layer selections
 * go through selectRows, which switches the panel into selection mode before tapping rows.
 */
package com.lanrovex.textoon.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lanrovex.textoon.EditorTestSupport;
import com.lanrovex.textoon.MainActivity;
import com.lanrovex.textoon.R;
import com.lanrovex.textoon.textoon_controls.widgets.option_ui;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ActionType;
import unnamed.BarSlider;
import unnamed.BaseObjectView;
import unnamed.CanvasView;
import unnamed.GuideView;
import unnamed.LayerView;
import unnamed.OutlineTextView;
import unnamed.ShapeView;

/** Grid and guides, and the layers panel, run from their buttons and rows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridLayersJobsTest {
    /**
     * A fresh editor is opened before every test, and cv and grid are taken from it, so they point
     * at that editor's live canvas and guide view.
     */
    private MainActivity ed;
    private CanvasView cv;
    private GuideView grid;

    /**
     * Runs before each test, so every test starts from a newly opened editor.
     */
    @Before
    public void open() {
        ed = EditorTestSupport.openEditor();
        cv = ed.canvasView;
        grid = ed.guideView;
    }

    /**
     * Looks the view up by id on the editor, clicks it and settles, so the click's posted work has
     * run before the caller asserts.
     */
    private void click(int id) {
        ed.findViewById(id).performClick();
        settle();
    }

    /**
     * First runs everything already queued on the main looper, then moves the clock 500 ms forward
     * so work posted with a delay up to that point runs too; an effect delayed by more than 500 ms
     * would not be seen by the assertions.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Dispatches one gesture in view coordinates: down at (x, y), a move to the halfway point, a
     * move to the end, and up there, at 0, 50, 80 and 100 ms after the start. With dx and dy both
     * 0 it is a tap; touch(v, 10, 5, 20, 0) passes through x 20 and ends at x 30.
     */
    private static void touch(View v, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        settle();
    }

    /**
     * Walks the marker list from first through next and collects each position, so the result
     * keeps the list's own order; an empty list gives an empty result.
     */
    private static ArrayList<Float> positions(GuideView.MarkerList list) {
        ArrayList<Float> p = new ArrayList<>();
        for (GuideView.Marker m = list.first; m != null; m = m.next) {
            p.add(m.position);
        }
        return p;
    }

    /**
     * Casts the most recent dialog Robolectric has seen, which throws ClassCastException if that
     * dialog is not an AlertDialog.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Presses the positive button of the latest dialog and settles.
     */
    private static void ok() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Rows of the open panel, top row first. */
    private ArrayList<LayerView> rows() {
        // Child order in layersHolder is not relied on; sorting by getY makes index 0 the row
        // drawn highest.
        ArrayList<LayerView> rows = new ArrayList<>();
        for (int i = 0; i < ed.layersHolder.getChildCount(); i++) {
            rows.add((LayerView) ed.layersHolder.getChildAt(i));
        }
        rows.sort((a, b) -> Float.compare(a.getY(), b.getY()));
        return rows;
    }

    /**
     * A tap is a zero-length touch at the centre of one of the row's zones, in row coordinates.
     */
    private static void tap(LayerView row, android.graphics.RectF zone) {
        touch(row, zone.centerX(), zone.centerY(), 0, 0);
    }

    /**
     * Maps a row back to its text through the row's layerName.
     */
    private OutlineTextView text(LayerView row) {
        return cv.findTextByReference(row.layerName);
    }

    /**
     * Runs startTool(1) and settles before pressing the layers button, then returns the rows top
     * first.
     */
    private ArrayList<LayerView> openPanel() {
        ed.startTool(1);
        settle();
        click(R.id.action_layers);
        return rows();
    }

    @Test
    public void gridButtonShowsTheGuidesAndTheirPanel() {
        // The grid button shows the guides and the floating panel; pressing it again hides the
        // guides and also closes the settings holder opened in between.
        click(R.id.action_grid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.VISIBLE, ed.findViewById(R.id.grid_float_panel).getVisibility());
        click(R.id.grid_settings);
        assertTrue(grid.leftPanelVisible);
        assertEquals(View.VISIBLE, ed.findViewById(R.id.grid_setting_holder).getVisibility());
        click(R.id.action_grid);
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.GONE, ed.findViewById(R.id.grid_setting_holder).getVisibility());
    }

    @Test
    public void guidesAreAddedPlacedDraggedAndRemoved() {
        click(R.id.action_grid);
        click(R.id.grid_settings);
        // Adding a guide makes the new one the selected marker.
        click(R.id.grid_add_h);
        assertEquals(0.625f, grid.selectedMarker.position, 0.001f);
        click(R.id.grid_add_v);
        // Four vertical guides means the add went onto three already there, the same three quarter
        // guides the end of this test sees restored.
        assertEquals(4, positions(grid.verticalMarkers).size());

        click(R.id.grid_pos);
        // The dialog's slider is set as a user would set it: 40 becomes position 0.4, so the value
        // is read as a percentage of the axis.
        EditorTestSupport.find(dialog().getWindow().getDecorView(), BarSlider.class, b -> true).setValueFromUser(40);
        ok();
        assertEquals(0.4f, grid.selectedMarker.position, 0.001f);
        // The moved guide becomes the second marker, so the list stays ordered by position after a
        // move.
        assertEquals(grid.selectedMarker, grid.verticalMarkers.first.next);

        // dragging the guide by 20 px along its axis, away from the horizontal guides
        float x = grid.selectedMarker.pixelPosition();
        touch(grid, x, 5, 20, 0);
        assertEquals(x + 20, grid.selectedMarker.pixelPosition(), 1);

        GuideView.Marker removed = grid.selectedMarker;
        // Removing drops the count from four to three, and the selection must move off the removed
        // marker.
        click(R.id.grid_rem);
        assertEquals(3, positions(grid.verticalMarkers).size());
        assertNotEquals(removed, grid.selectedMarker);

        // The reset dialog takes the new guide count for each axis as text; one horizontal and no
        // vertical guides give horizontal [0.5] and an empty vertical list.
        click(R.id.grid_reset);
        View form = dialog().getWindow().getDecorView();
        ((EditText) form.findViewById(R.id.guide_new_h)).setText("1");
        ((EditText) form.findViewById(R.id.guide_new_v)).setText("0");
        ok();
        assertEquals("[0.5]", positions(grid.horizontalMarkers).toString());
        assertEquals(0, positions(grid.verticalMarkers).size());

        // removing the last guide brings the quarter guides back and hides the grid
        click(R.id.grid_rem);
        assertEquals("[0.25, 0.5, 0.75]", positions(grid.verticalMarkers).toString());
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void snapPullsADraggedTextOntoAGuide() {
        // Snap is switched on, and its button's selected state shows it.
        click(R.id.action_grid);
        click(R.id.grid_snap);
        assertTrue(ed.findViewById(R.id.grid_snap).isSelected());
        OutlineTextView t = cv.textLayers.values().iterator().next();
        // The target is the guide at half the grid's width. The drag starts at the text's centre
        // and overshoots that guide by 4 px, so only snapping can bring the centre back within 0.5
        // px of it. Example: centre 100, guide 180, a drag of 84 reaches 184 and snaps back to
        // 180.
        float guide = grid.getWidth() * 0.5f;
        float centre = t.getX() + t.textWidth / 2f;
        float x = centre, y = t.getY() + t.textHeight / 2f;
        touch(cv, x, y, guide - centre + 4, 0);
        assertEquals(guide, t.getX() + t.textWidth / 2f, 0.5f);

        // With snap off, the same 4 px drag starting on the guide leaves the centre 4 px past it.
        click(R.id.grid_snap);
        touch(cv, guide, y, 4, 0);
        assertEquals(guide + 4, t.getX() + t.textWidth / 2f, 0.5f);
    }

    @Test
    public void panelOpensWithARowPerObjectAndItsHandleDragsIt() {
        // The panel opens at x 0 with one row per canvas child, and the top row belongs to the
        // current text.
        ArrayList<LayerView> rows = openPanel();
        View panel = ed.findViewById(R.id.layers_layout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(0f, panel.getX(), 0.5f);
        assertEquals(cv.getChildCount(), rows.size());
        assertSame(cv.getCurrentText(), text(rows.get(0)));

        View handle = ed.findViewById(R.id.layers_layout_handle);
        // Dragging the handle 40 px to the left slides the whole panel to x -40.
        touch(handle, 5, 5, -40, 0);
        assertEquals(-40f, panel.getX(), 0.5f);

        // The layers button toggles the panel closed.
        click(R.id.action_layers);
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void draggingARowDownMovesItsObjectBelowTheNext() {
        ArrayList<LayerView> rows = openPanel();
        OutlineTextView top = text(rows.get(0));
        // The object's child index is read before the drag so the move can be checked as a single
        // step.
        int index = cv.indexOfChild(top);
        LayerView row = rows.get(0);
        // A drag from the top row's grid zone down by one row height plus 4 px carries it past the
        // next row. The object then drops one child index on the canvas, and the same row object
        // is second after re-sorting.
        touch(row, row.gridRect.centerX(), row.gridRect.centerY(), 0, row.getHeight() + 4);
        assertEquals(index - 1, cv.indexOfChild(top));
        assertSame(row, rows().get(1));
    }

    @Test
    public void rowIconsHideLockDeleteAndEdit() {
        ArrayList<LayerView> rows = openPanel();
        // The second row from the top is used for every icon tap below.
        LayerView row = rows.get(1);
        OutlineTextView t = text(row);

        // The hide zone toggles: the first tap sets hidden and the second clears it.
        tap(row, row.hideRect);
        assertTrue(t.hidden);
        tap(row, row.hideRect);
        assertFalse(t.hidden);

        // Once locked, a 30 px drag on the canvas from the text's centre must leave its x exactly
        // unchanged.
        tap(row, row.lockRect);
        assertTrue(t.locked);
        float x = t.getX();
        touch(cv, x + t.textWidth / 2f, t.getY() + t.textHeight / 2f, 30, 0);
        assertEquals(x, t.getX(), 0f);

        // The edit zone selects the row's text and opens the quick text popup, which is dismissed
        // before the next tap.
        tap(row, row.editRect);
        assertSame(t, cv.getCurrentText());
        assertTrue(ed.quickTextPopup.isShowing());
        ed.quickTextPopup.dismiss();

        // Deleting removes the text from textLayers and drops one row, and the newest history
        // entry records text_delete under historyType.
        tap(row, row.deleteRect);
        assertFalse(cv.textLayers.containsValue(t));
        assertEquals(rows.size() - 1, rows().size());
        assertEquals(ActionType.text_delete, ed.history.peek().getSerializable("historyType"));
    }

    /**
     * Enters selection mode, which also shows the merge button, then taps the select area of each
     * listed row by its top-first index; rows are read once, before any tap. With no indexes it
     * only enters the mode, leaving nothing selected. Returns the tapped rows' layerName values in
     * tap order.
     */
    private ArrayList<String> selectRows(int... indexes) {
        click(R.id.layers_layout_selection);
        assertEquals(View.VISIBLE, ed.findViewById(R.id.layers_layout_merge).getVisibility());
        ArrayList<LayerView> rows = rows();
        ArrayList<String> refs = new ArrayList<>();
        for (int i : indexes) {
            tap(rows.get(i), rows.get(i).selectArea);
            refs.add(rows.get(i).layerName);
        }
        assertEquals(refs.size(), ed.layersHolder.getSelectedReferences().size());
        return refs;
    }

    /**
     * Reference of the canvas child at the given index; index 0 is the bottom of the stack.
     */
    private String ref(int index) {
        return ((BaseObjectView) cv.getChildAt(index)).reference;
    }

    /**
     * Opens the edit popup from the layers panel, finds the option_ui whose type equals action,
     * clicks its icon, and expects the panel to have left selection mode.
     */
    private void group(int action) {
        click(R.id.layers_layout_edit);
        assertTrue(ed.editPopup.isShowing());
        EditorTestSupport.find(ed.editPopup.getContentView(), option_ui.class, o -> o.type == action).iconButton.performClick();
        settle();
        assertFalse(ed.layersHolder.selectionMode);
    }

    @Test
    public void selectedLayersGroupOnTopOrAtTheBottom() {
        openPanel();
        // last is the index of the top canvas child, taken before anything moves.
        int last = cv.getChildCount() - 1;
        // the two bottom layers go on top
        ArrayList<String> refs = selectRows(1, 2);
        // After group(72), the two selected layers hold the two highest child indexes, and one of
        // them is the top row.
        group(72);
        assertTrue(refs.contains(ref(last)) && refs.contains(ref(last - 1)));
        assertTrue(refs.contains(rows().get(0).layerName));
        // the top and the bottom layer go to the bottom
        refs = selectRows(0, 2);
        // After group(71), the selected layers hold child indexes 0 and 1, and one of them is the
        // third row.
        group(71);
        assertTrue(refs.contains(ref(0)) && refs.contains(ref(1)));
        assertTrue(refs.contains(rows().get(2).layerName));
    }

    @Test
    public void selectedLayersAreDeletedInOneUndoStep() {
        ArrayList<LayerView> rows = openPanel();
        int count = cv.getChildCount();
        // The top and third rows are selected; a single delete removes two children and two rows.
        ArrayList<String> refs = selectRows(0, 2);
        click(R.id.layers_layout_delete);
        assertEquals(count - 2, cv.getChildCount());
        assertEquals(count - 2, rows().size());
        // One undo brings back both texts, found again by their references.
        click(R.id.action_undo);
        assertEquals(count, cv.getChildCount());
        assertTrue(cv.findTextByReference(refs.get(0)) != null && cv.findTextByReference(refs.get(1)) != null);
    }

    @Test
    public void mergeMakesOnePictureLayerOfTheSelection() {
        openPanel();
        int count = cv.getChildCount();
        // The two top rows are merged and the confirmation dialog is accepted.
        ArrayList<String> refs = selectRows(0, 1);
        click(R.id.layers_layout_merge);
        ok();
        // Two layers become one, and the first selected text no longer exists. The current shape
        // is the merged layer, and its reference is now on the top row.
        assertEquals(count - 1, cv.getChildCount());
        assertTrue(cv.findTextByReference(refs.get(0)) == null);
        ShapeView merged = cv.getCurrentShape();
        assertEquals(3, merged.getShapeType());
        assertEquals(merged.reference, rows().get(0).layerName);
        assertEquals(count - 1, rows().size());
        // A width above 1 px and a visible canvas are what the test takes as a completed merge.
        assertTrue(merged.shapeWidth > 1);
        assertEquals(View.VISIBLE, cv.getVisibility());
    }

    @Test
    public void aMergeThatDrawsNothingLeavesTheCanvasAsItWas() {
        ArrayList<LayerView> rows = openPanel();
        int count = cv.getChildCount();
        // Both top rows are hidden and selectText(-1) leaves no text selected before the merge is
        // tried.
        tap(rows.get(0), rows.get(0).hideRect);
        tap(rows.get(1), rows.get(1).hideRect);
        cv.selectText(-1);
        selectRows(0, 1);
        click(R.id.layers_layout_merge);
        ok();
        // The refused merge must show error_merge, keep every child, and leave the canvas and each
        // child visible.
        assertTrue(ShadowToast.showedToast(ed.getString(R.string.error_merge)));
        assertEquals(count, cv.getChildCount());
        assertEquals(View.VISIBLE, cv.getVisibility());
        for (int i = 0; i < cv.getChildCount(); i++) {
            assertEquals(View.VISIBLE, cv.getChildAt(i).getVisibility());
        }
    }

    @Test
    public void layerButtonsNeedASelectionAndMergeNeedsTwo() {
        openPanel();
        int count = cv.getChildCount();
        // Selection mode with nothing selected: delete answers with the no_selection toast.
        selectRows();
        click(R.id.layers_layout_delete);
        assertTrue(ShadowToast.showedToast(ed.getString(R.string.no_selection)));
        // One selected row is not enough for merge, which answers with merge_one_object; the child
        // count is unchanged through both refusals.
        LayerView row = rows().get(0);
        tap(row, row.selectArea);
        click(R.id.layers_layout_merge);
        assertTrue(ShadowToast.showedToast(ed.getString(R.string.merge_one_object)));
        assertEquals(count, cv.getChildCount());
    }
}
