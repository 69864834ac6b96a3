/*
 * Opens the editor's option panels through the tools fragment's tab buttons, changes one control,
 * then leaves with back or done and checks both the edited object and the undo history. Helpers
 * find the panel fragment by its tag and find controls by their label text or by layout order. For
 * a single object, back should restore the object and drop the entry the panel pushed, while done
 * keeps both. The group-move and drawing-tool tests pin down the cases where back leaves earlier
 * undo steps in place.
 */
package com.lanrovex.textoon.editor;

import static com.lanrovex.textoon.EditorTestSupport.find;
import static com.lanrovex.textoon.EditorTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.lanrovex.textoon.EditorTestSupport;
import com.lanrovex.textoon.MainActivity;
import com.lanrovex.textoon.R;
import com.lanrovex.textoon.textoon_controls.SegmentedSelector;
import com.lanrovex.textoon.textoon_controls.widgets.option_ui;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AddStickerListener;
import unnamed.BarSlider;
import unnamed.CanvasView;
import unnamed.ColorConstants;
import unnamed.ControlsHolderFragment;
import unnamed.ImageCropDialog;
import unnamed.LayerView;
import unnamed.OutlineTextView;
import unnamed.ShapeView;
import unnamed.TextEffectsFragment;
import unnamed.ToggleOption;
import unnamed.ValueHolder;

/** The text effects panel, opened from the editor's tabs on the selected object. */
@RunWith(RobolectricTestRunner.class)
public class EffectsPanelJobsTest {
    private MainActivity ed;
    private CanvasView cv;

    @Before
    public void open() {
        // Opens a fresh editor and keeps its canvas, since every test reads layers through it.
        cv = (ed = EditorTestSupport.openEditor()).canvasView;
    }

    private OutlineTextView text() {
        // Selects the first text layer in key order so the text tab's panels act on it.
        cv.selectText(cv.textLayers.keySet().iterator().next());
        return cv.getCurrentText();
    }

    /** A picture from the gallery, as a new layer (the add menu's gallery item). */
    private ShapeView picture() throws Exception {
        File f = new File(ed.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The picture is written to disk as a real PNG because the URI handed back is read
            // from that file.
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The tool only starts the activity for a result; the picture arrives through
        // receiveResult on the next line.
        ed.startTool(29);
        shadowOf(ed).receiveResult(shadowOf(ed).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(f)));
        idle();
        ((ImageCropDialog) ShadowDialog.getLatestDialog()).okButton.performClick();
        idle();
        // The accepted crop becomes a new layer and the current shape, which the shape tab then
        // edits.
        return cv.getCurrentShape();
    }

    /** The tab's option button (tabs: 1 text, 2 shapes, 3 background, 4 effects), which opens the panel. */
    private TextEffectsFragment tab(int tab, int type) {
        ControlsHolderFragment tools = (ControlsHolderFragment) ed.getSupportFragmentManager().findFragmentByTag("fragment_tools");
        tools.tabButtons.get(tab).performClick();
        // idle lets the tab's options be laid out before they are searched.
        idle();
        // Options are matched by their type field, not by position, so the order of the tab's
        // options does not matter.
        find(tools.getView(), option_ui.class, o -> o.type == type).iconButton.performClick();
        idle();
        return panel();
    }

    private TextEffectsFragment panel() {
        // Returns null once the panel has closed, which is how the tests check that it has gone.
        return (TextEffectsFragment) ed.getSupportFragmentManager().findFragmentByTag("option_expand");
    }

    private ValueHolder label(int title) {
        String s = ed.getString(title);
        // Matches on the resource string; the first ValueHolder whose title equals it is returned.
        return find(panel().controlsLayout, ValueHolder.class, h -> s.contentEquals(h.titleView.getText()));
    }

    /** The slider under its label. */
    private BarSlider slider(int title) {
        ValueHolder h = label(title);
        ViewGroup row = (ViewGroup) h.getParent();
        // The slider sits right after its label in the same parent, so it is the child at the
        // label's index plus one; anything else in that slot makes the cast fail.
        return (BarSlider) row.getChildAt(row.indexOfChild(h) + 1);
    }

    private static String value(ValueHolder h) {
        return h.valueView.getText().toString();
    }

    /** The panel's views of a class, in layout order. */
    private <T extends View> ArrayList<T> all(Class<T> type) {
        ArrayList<T> all = new ArrayList<>();
        // find stops at the first view the predicate accepts. ArrayList.add always returns true,
        // so the predicate is always false and the search visits every view, collecting the
        // matches in layout order.
        find(panel().controlsLayout, type, v -> !all.add(v));
        return all;
    }

    private void toggle(int index) {
        // Clicks the checkbox of the toggle at that position in layout order; the tests use index
        // 0, the panel's first toggle.
        all(ToggleOption.class).get(index).checkBox.performClick();
        idle();
    }

    private void back() {
        panel().backButton.performClick();
        idle();
    }

    private void done() {
        panel().doneButton.performClick();
        idle();
    }

    private static void touch(View v, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The events are 50 ms apart, and the looper then runs 500 ms of virtual time, so any
        // delayed work the view posted has run before the test checks it. A zero dx and dy gives a
        // tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void undo() {
        ed.findViewById(R.id.action_undo).performClick();
        idle();
    }

    @Test
    public void textPanelChangesTheTextAndBackPutsItBack() {
        OutlineTextView t = text();
        // Counting entries shows that opening the panel pushes one history entry and that back
        // takes it away again.
        int entries = ed.history.entries.size();
        tab(1, 50);
        assertEquals(entries + 1, ed.history.entries.size());
        slider(R.string.controls_opacity).minusButton.performClick();
        // One minus click lowers the opacity by one, from 100 to 99.
        assertEquals(99, t.getTextOpacity());
        back();
        assertNull(panel());
        assertEquals(100, t.getTextOpacity());
        // back removes the entry the panel pushed, so the history is as long as before it opened.
        assertEquals(entries, ed.history.entries.size());
    }

    @Test
    public void shapePanelChangesThePictureAndBackPutsItBack() throws Exception {
        ShapeView s = picture();
        tab(2, 57);
        slider(R.string.controls_opacity).minusButton.performClick();
        assertEquals(99, s.getShapeOpacity());
        back();
        // As with text, back restores the picture's opacity.
        assertEquals(100, s.getShapeOpacity());
    }

    @Test
    public void backgroundPanelChangesTheBackgroundAndBackPutsItBack() {
        int entries = ed.history.entries.size();
        tab(4, 53);
        slider(R.string.effect_brightness).plusButton.performClick();
        // Brightness starts at 0, and one plus click makes it 1.
        assertEquals(1, ed.backgroundHolder.getBrightness());
        back();
        assertEquals(0, ed.backgroundHolder.getBrightness());
        assertEquals(entries, ed.history.entries.size());
    }

    @Test
    public void groupPanelMovesTheSelectionAndBackKeepsItsUndoStep() {
        ed.findViewById(R.id.action_layers).performClick();
        // Opens the layers list in selection mode; idle lets the rows be laid out before their
        // select areas are touched.
        ed.findViewById(R.id.layers_layout_selection).performClick();
        idle();
        for (int i = 0; i < 2; i++) {
            LayerView row = (LayerView) ed.layersHolder.getChildAt(i);
            // A zero-length touch on each of the first two rows' select areas counts as a tap and
            // adds that row to the selection.
            touch(row, row.selectArea.centerX(), row.selectArea.centerY(), 0, 0);
        }
        ArrayList<String> refs = ed.layersHolder.getSelectedReferences();
        assertEquals(2, refs.size());
        float x0 = cv.findTextByReference(refs.get(0)).getX();
        float x1 = cv.findTextByReference(refs.get(1)).getX();
        ed.findViewById(R.id.layers_layout_edit).performClick();
        // In the edit popup, the option of type 73 opens the panel whose move-by slider and
        // align-left button are used below.
        find(ed.editPopup.getContentView(), option_ui.class, o -> o.type == 73).iconButton.performClick();
        idle();
        // Align left is expected to shift each selected text left by this slider value. The 0.5
        // tolerance covers float positions.
        int by = slider(R.string.option_label_move_by).getBarValue();
        panel().alignLeftButton.performClick();
        assertEquals(x0 - by, cv.findTextByReference(refs.get(0)).getX(), 0.5f);
        assertEquals(x1 - by, cv.findTextByReference(refs.get(1)).getX(), 0.5f);
        // the group panels put nothing back: the move stays, and one undo takes back both texts
        back();
        assertEquals(x0 - by, cv.findTextByReference(refs.get(0)).getX(), 0.5f);
        undo();
        assertEquals(x0, cv.findTextByReference(refs.get(0)).getX(), 0.5f);
        assertEquals(x1, cv.findTextByReference(refs.get(1)).getX(), 0.5f);
    }

    @Test
    public void drawingToolPenSizeAndBackDropsTheDrawingButNotAnEarlierUndoStep() {
        tab(3, 39);
        // The rotation of 90 leaves an undo step that must survive the drawing tool and the
        // sticker browser below.
        assertEquals(90, ed.usedImage.rotation);
        tab(2, -30);
        // Opening this option must show the drawing view.
        assertEquals(View.VISIBLE, ed.freeDrawingView.getVisibility());
        int width = ed.freeDrawingView.getCurrStrokeWidth();
        slider(R.string.option_label_pen_size).plusButton.performClick();
        assertEquals(width + 1, ed.freeDrawingView.getCurrStrokeWidth());
        // One drag from (20, 20) to (80, 60) must make exactly one path.
        touch(ed.freeDrawingView, 20, 20, 60, 40);
        assertEquals(1, ed.freeDrawingView.paths.size());
        int layers = cv.getChildCount();
        back();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(panel());
        assertTrue(ed.freeDrawingView.paths.isEmpty());
        assertEquals(View.GONE, ed.freeDrawingView.getVisibility());
        // The layer count is unchanged, so the dropped drawing was never committed as a layer.
        assertEquals(layers, cv.getChildCount());
        // the background turn made before is still undone by the undo button
        undo();
        assertEquals(0, ed.usedImage.rotation);
        // the add menu's sticker browser left with back keeps it too (its new layer goes again)
        tab(3, 39);
        // peek returns the top history bundle, the rotation just made. It must still be in the
        // history after the sticker browser is left with back.
        android.os.Bundle turn = ed.history.peek();
        // Runs the sticker listener directly, as the add menu would.
        new AddStickerListener(ed).run();
        idle();
        back();
        assertEquals(layers, cv.getChildCount());
        assertTrue(ed.history.entries.contains(turn));
    }

    @Test
    public void texturePickedFromTheGalleryReopensItsPanel() throws Exception {
        OutlineTextView t = text();
        tab(1, 49);
        // A predicate that accepts anything returns the panel's first Button, which starts the
        // gallery pick.
        find(panel().controlsLayout, Button.class, b -> true).performClick();
        File f = new File(ed.getCacheDir(), "texture.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(ed).receiveResult(shadowOf(ed).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(f)));
        idle();
        ((ImageCropDialog) ShadowDialog.getLatestDialog()).okButton.performClick();
        idle();
        assertTrue(t.getTextureSrc().isSet());
        // After the crop is accepted, the panel is shown again with editFor still 49, so the user
        // comes back to the same panel.
        assertEquals(49, panel().getArguments().getInt("editFor"));
    }

    @Test
    public void doneKeepsTheChangeAndItsUndoStep() {
        OutlineTextView t = text();
        tab(1, 50);
        slider(R.string.controls_opacity).minusButton.performClick();
        // done closes the panel but keeps the change, and a later undo takes it back.
        done();
        assertNull(panel());
        assertEquals(99, t.getTextOpacity());
        undo();
        assertEquals(100, t.getTextOpacity());
    }

    @Test
    public void textPanelSlidersWriteTheirOwnValue() {
        OutlineTextView t = text();
        // text box: a padding slider leaves the corner radius alone
        tab(1, 7);
        toggle(0);
        slider(R.string.option_label_padding_left).plusButton.performClick();
        // One plus click leaves the left padding at 11. A corner radius still at 0 shows that the
        // slider wrote only its own field.
        assertEquals(11f, t.getBackground_addHorizontalL(), 0f);
        assertEquals(0, t.getBackground_border_radius());
        done();
        // outer shadow: the blur radius shows in its own label, not in the opacity label
        tab(1, 12);
        toggle(0);
        // Saved so the test can check that moving the radius leaves the opacity label's text
        // alone.
        String opacity = value(label(R.string.controls_opacity));
        BarSlider radius = slider(R.string.option_label_blur_radius);
        radius.plusButton.performClick();
        assertEquals(String.valueOf(radius.getBarValue()), value(label(R.string.option_label_blur_radius)));
        assertEquals(radius.getBarValue(), t.getOuter_shadow_radius(), 0f);
        assertEquals(opacity, value(label(R.string.controls_opacity)));
    }

    @Test
    public void textSizeFitButtonAndThreeDAutomaticColour() {
        OutlineTextView t = text();
        float size = t.getTextSize();
        tab(1, 6);
        // The third child of the controls layout is the fit button. The size it sets must differ
        // from the old one and must show on both the slider and its label.
        panel().controlsLayout.getChildAt(2).performClick();
        int fit = slider(R.string.controls_size).getBarValue();
        // The cast to int matches the slider's whole values.
        assertTrue(fit != (int) size);
        assertEquals(fit, t.getTextSize(), 0f);
        assertEquals(String.valueOf(fit), value(label(R.string.controls_size)));
        done();
        // 3D depth colour: "automatic" turned off, then on again when the panel is opened anew
        tab(1, 48);
        toggle(0);
        // The first colour control's autoCheck turns automatic 3D depth colour off.
        all(ColorConstants.class).get(0).autoCheck.performClick();
        assertFalse(t.isThreeDDepthAutoColor());
        done();
        tab(1, 48);
        CheckBox auto = all(ColorConstants.class).get(0).autoCheck;
        assertEquals(View.VISIBLE, auto.getVisibility());
        auto.performClick();
        assertTrue(t.isThreeDDepthAutoColor());
    }

    @Test
    public void shapeSizeWithKeptRatioAndPerspectiveHandle() throws Exception {
        ShapeView s = picture();
        tab(2, 38);
        // The ratio is taken before the width changes, so the test can check that the height
        // follows.
        float ratio = s.shapeHeight / s.shapeWidth;
        BarSlider width = slider(R.string.option_label_width);
        // A zero-length touch at 40% of the seek bar's width sets the width there.
        touch(width.seekBar, width.seekBar.getWidth() * 0.4f, width.seekBar.getHeight() / 2f, 0, 0);
        assertEquals(ratio, s.shapeHeight / s.shapeWidth, 0.01f);
        // Height shows as a whole percent of the workspace height, truncated by the int cast:
        // 123.9 px of 300 gives 41.
        int height = (int) (s.shapeHeight / MainActivity.workspace.getHeight() * 100);
        assertEquals(height, slider(R.string.option_label_height).getBarValue());
        assertEquals(height + "%", value(label(R.string.option_label_height)));
        done();
        // perspective: a corner handle dragged on the overlay moves the picture's corner
        tab(2, 51);
        toggle(0);
        // handlePositions returns x, y pairs; the first pair is the first corner handle.
        float[] handles = ed.shadowView.handlePositions();
        // Clearing the flag first means the later check proves that the drag itself redrew the
        // picture.
        shadowOf(s).clearWasInvalidated();
        touch(ed.shadowView, handles[0], handles[1], 20, 10);
        PointF p = s.perspectivePoint1;
        // The drag of 20, 10 from the first handle must move perspective point 1 to positive
        // coordinates.
        assertTrue(p.x > 0 && p.y > 0);
        assertTrue(shadowOf(s).wasInvalidated());
        assertTrue(s.isPerspectiveEnabled());
    }

    @Test
    public void arrowEndHeadShowsTheEndSize() {
        tab(2, -84);
        BarSlider end = slider(R.string.end_size);
        end.plusButton.performClick();
        // Index 1 is the second SegmentedSelector in layout order, the end heads.
        SegmentedSelector heads = all(SegmentedSelector.class).get(1);
        // the second head (a triangle) of the end selector
        touch(heads, heads.getWidth() * 1.5f / heads.items.size(), heads.getHeight() / 2f, 0, 0);
        // The end-size label shows ten times the bar value as a percent: bar value 6 shows 60%.
        assertEquals((end.getBarValue() * 10) + "%", value(label(R.string.end_size)));
        assertEquals(View.VISIBLE, end.getVisibility());
    }
}
