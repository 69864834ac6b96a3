/*
 * Drives the editor's colour and gradient dialogs on the text that setup selects, then checks the
 * colour or gradient that ends up on that text. Each test opens the text colour panel through
 * fillOption and clicks one of its buttons. latest then captures the dialog the click showed. Taps
 * and drags reach the dialog's views as synthetic touch events. ok presses the positive button,
 * and only that step writes a result back to the text. Assertions read the text after the idle
 * calls, so any posted work has already run.
 */
package com.lanrovex.textoon.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrovex.textoon.ColorPicker;
import com.lanrovex.textoon.ColorPickerSlider;
import com.lanrovex.textoon.EditorTestSupport;
import com.lanrovex.textoon.MainActivity;
import com.lanrovex.textoon.R;
import com.lanrovex.textoon.textoon_controls.widgets.gradientTool_Preview;
import com.lanrovex.textoon.textoon_controls.widgets.gradientTool_slider;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.BgPickDialog;
import unnamed.ColorConstants;
import unnamed.ColorPickerDialog;
import unnamed.ColorPickerDialog2;
import unnamed.GradientMakerDialog;
import unnamed.HistoryManager;
import unnamed.ImageCropDialog;
import unnamed.OutlineTextView;
import unnamed.SliderThumb;

/** The colour and gradient tools, opened from the text colour panel (action 4). */
@RunWith(RobolectricTestRunner.class)
public class ColorJobsTest {
    /**
     * A fresh editor activity, started by openEditor before every test; every dialog opens on its
     * window.
     */
    private MainActivity ed;
    /**
     * The first text layer in textLayers key order. Setup selects it, so the colour and gradient
     * tools write to it.
     */
    private OutlineTextView text;

    @Before
    public void open() {
        ed = EditorTestSupport.openEditor();
        // keySet().iterator().next() assumes the preset holds at least one text layer; an empty
        // map throws NoSuchElementException here before any test runs.
        int id = ed.canvasView.textLayers.keySet().iterator().next();
        // The panel actions work on the selected text, so the layer must be selected before any
        // tool opens.
        ed.canvasView.selectText(id);
        text = ed.canvasView.textLayers.get(id);
    }

    /**
     * Depth-first search: returns v itself when it is of class c, otherwise the first match among
     * its children in child order, or null when nothing in the tree matches.
     */
    private static <T extends View> T find(View v, Class<T> c) {
        if (c.isInstance(v)) {
            return c.cast(v);
        }
        // The instanceof check sits in the loop condition, so a leaf view ends the loop at once
        // and the cast runs only on groups.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), c);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** The colour option of the text colour panel. */
    private ColorConstants fillOption() {
        // The text element with no extra argument opens the panel. idle runs the posted layout so
        // the ColorConstants view is in the decor tree before it is searched.
        ed.runAction(4, HistoryManager.ElementType.text, null);
        EditorTestSupport.idle();
        return find(ed.getWindow().getDecorView(), ColorConstants.class);
    }

    /**
     * Clicks the opener, idles, and returns the dialog Robolectric saw shown last. If that dialog
     * is of another class, the cast throws ClassCastException.
     */
    private static <T> T latest(Class<T> c, View opener) {
        opener.performClick();
        EditorTestSupport.idle();
        return c.cast(ShadowDialog.getLatestDialog());
    }

    /**
     * A tap is a zero-length drag: down, move and up all land at one point.
     */
    private static void tap(View v, float x, float y) {
        drag(v, x, y, x, y);
    }

    /**
     * Sends down at (x, y), then one move and an up at the target, all with one timestamp, so a
     * view acting on either the move or the up sees the final point. Coordinates are local to v
     * because they go straight to its dispatchTouchEvent.
     */
    private static void drag(View v, float x, float y, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** A tap on the wheel's rim at the given hue: full saturation, the value stays. */
    private static void pickHue(ColorPickerDialog2 d, double degrees) {
        ColorPicker w = d.colorPicker;
        // The tap lands on the rim at the given angle from the centre. For 120 degrees the offsets
        // are cos 120 × radius = -0.5r and sin 120 × radius ≈ 0.866r, so the tap falls left of the
        // centre and below it, since screen y grows downward.
        tap(w, w.centerX + (float) Math.cos(Math.toRadians(degrees)) * w.radius, w.centerY + (float) Math.sin(Math.toRadians(degrees)) * w.radius);
    }

    private static void ok(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EditorTestSupport.idle();
    }

    private int textColor() {
        // Reads the colour of curvedText, the inner view the tools paint, not of the outline view
        // holding it.
        return text.curvedText.getCurrentTextColor();
    }

    /**
     * Builds the colour a rim tap should give from a starting colour: the hue is replaced,
     * saturation is forced to 1 and value is kept.
     */
    private static int withHue(int color, float hue) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return Color.HSVToColor(new float[]{hue, 1f, hsv[2]});
    }

    @Test
    public void colourPickedInHsvLandsOnTheText() {
        ColorPickerDialog2 d = latest(ColorPickerDialog2.class, fillOption().colorButton);
        pickHue(d, 120);
        ColorPickerSlider value = d.contentView.findViewById(R.id.value_control);
        // Taps the middle of the value track, which runs from thumbRadius to width - thumbRadius.
        // With width 200 and thumbRadius 10, x = 10 + 180 / 2 = 100, which gives the 0.5 value
        // expected below.
        tap(value, value.thumbRadius + (value.getWidth() - 2 * value.thumbRadius) / 2f, value.getHeight() / 2f);
        int picked = d.colorPicker.getColor();
        // Only the first 15 characters are compared: '#', six hex digits, ' - (' and '255,'. The
        // hex part is taken from the wheel's own colour, so the check is that the info line shows
        // what the wheel holds.
        assertEquals(String.format("#%06X - (255,", picked & 0xFFFFFF),
                ((TextView) d.findViewById(R.id.color_info_text)).getText().toString().substring(0, 15));
        // The colour reaches the text only when the positive button is pressed, so the HSV check
        // has to come after this.
        ok(d);
        float[] hsv = new float[3];
        Color.colorToHSV(textColor(), hsv);
        // The 0.01 tolerance covers 8-bit rounding: value 0.5 becomes channel 127 or 128, which
        // reads back as about 0.498 or 0.502.
        assertArrayEquals(new float[]{120f, 1f, 0.5f}, hsv, 0.01f);
    }

    @Test
    public void colourTypedAsHexLandsOnTheText() {
        ColorPickerDialog2 d = latest(ColorPickerDialog2.class, fillOption().colorButton);
        // The advanced dialog opens on top of the first one. Both must be accepted, inner first,
        // for the typed colour to pass through to the text.
        ColorPickerDialog advanced = latest(ColorPickerDialog.class, d.findViewById(R.id.color_advanced));
        advanced.hexInput.setText("336699");
        // Typing six hex digits must make the accept button visible before it can be clicked.
        assertEquals(View.VISIBLE, advanced.acceptHexButton.getVisibility());
        advanced.acceptHexButton.performClick();
        // Accepting the hex fills the channel fields: 0x33 is 3 × 16 + 3 = 51 in the red field.
        assertEquals("51", advanced.redInput.getText().toString());
        ok(advanced);
        ok(d);
        // Alpha comes out as 0xFF even though only six digits were typed.
        assertEquals(0xFF336699, textColor());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void colourPickedFromTheBackgroundLandsOnTheText() throws Exception {
        File picture = new File(ed.getCacheDir(), "bg.png");
        // The bitmap has one colour, so any point the background picker samples gives the same
        // value and no tap position is needed.
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF2E7D32);
        b.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
        ed.findViewById(R.id.action_menu).performClick();
        ViewGroup items = ed.mainMenu.itemContainer;
        // Matches the gallery item of the main menu by its visible text rather than by its
        // position in the container.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (items.getChildAt(i) instanceof TextView && ed.getString(R.string.action_setBg_gallery).contentEquals(((TextView) items.getChildAt(i)).getText())) {
                items.getChildAt(i).performClick();
            }
        }
        ShadowActivity.IntentForResult gallery = shadowOf(ed).getNextStartedActivityForResult();
        // The gallery intent is never really started; receiveResult hands the file URI back as if
        // it had been picked.
        shadowOf(ed).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The crop dialog does not appear within one idle, so the test polls until it is the
        // latest dialog.
        EditorTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ImageCropDialog);
        ((ImageCropDialog) ShadowDialog.getLatestDialog()).okButton.performClick();
        EditorTestSupport.idle();
        ColorPickerDialog2 d = latest(ColorPickerDialog2.class, fillOption().colorButton);
        BgPickDialog pick = latest(BgPickDialog.class, d.findViewById(R.id.pickFromBg));
        // pickBg_done is clicked without tapping the picture, so the picker's starting point is
        // what gets sampled; on a one-colour bitmap any point gives the same value.
        pick.findViewById(R.id.pickBg_done).performClick();
        ok(d);
        assertEquals(0xFF2E7D32, textColor());
    }

    @Test
    public void gradientWithTwoStopsAppliesAndReadsBackFromItsString() {
        ColorConstants option = fillOption();
        GradientMakerDialog g = latest(GradientMakerDialog.class, option.gradientButton);
        gradientTool_slider slider = g.findViewById(R.id.gradientSlider);
        // A new gradient starts with two stops.
        assertEquals(2, slider.handles.size());
        // Cloned so the starting colours stay available after the stops are recoloured, whatever
        // the slider does with its own array.
        int[] before = slider.colors.clone();
        // the last stop added is selected; then the one on its left
        ColorPickerDialog2 p = latest(ColorPickerDialog2.class, g.findViewById(R.id.select_color));
        pickHue(p, 0);
        ok(p);
        g.findViewById(R.id.select_left).performClick();
        p = latest(ColorPickerDialog2.class, g.findViewById(R.id.select_color));
        pickHue(p, 240);
        ok(p);
        // the first preset type: left to right
        ((ViewGroup) g.findViewById(R.id.gradient_types_holder)).getChildAt(0).performClick();
        ok(g);
        assertEquals(2, text.getFill_type());
        String s = text.getGradientFill().serialize();
        // v2, type 3, then start x/y and end x/y as percents (0/50/100/50), then the two colours
        // as signed ints joined by '/', then the stop offsets. The left stop took hue 240 and the
        // right one hue 0, each from its starting colour.
        assertEquals("v2;3;0/50/100/50;" + withHue(before[0], 240) + "/" + withHue(before[1], 0) + ";0.0/1.0", s);
        // Parsing the string and serialising it again must give the same string back.
        assertEquals(s, new GradientMakerDialog.Gradient(s).serialize());
    }

    // ---- rules the tools rest on

    @Test
    public void invalidEntriesAreRewrittenOrRefused() {
        int start = textColor();
        ColorPickerDialog2 d = latest(ColorPickerDialog2.class, fillOption().colorButton);
        ColorPickerDialog advanced = latest(ColorPickerDialog.class, d.findViewById(R.id.color_advanced));
        // G is not a hex digit, so the entry is refused with a toast and the field is rewritten to
        // the current colour's six digits.
        advanced.hexInput.setText("12345G");
        advanced.acceptHexButton.performClick();
        assertEquals(ed.getString(R.string.invalid_color), ShadowToast.getTextOfLatestToast());
        assertEquals(String.format("%06X", start & 0xFFFFFF), advanced.hexInput.getText().toString());
        // An out-of-range channel is clamped as it is typed: 300 becomes 255 without any button
        // press.
        advanced.redInput.setText("300");
        assertEquals("255", advanced.redInput.getText().toString());
        ok(advanced);
        ok(d);
        // Only red changed. OR with 0xFF0000 sets the red byte to FF, and OR with 0xFF000000
        // forces full alpha; green and blue stay those of the starting colour.
        assertEquals(0xFF000000 | start | 0xFF0000, textColor());
    }

    @Test
    public void gradientStopsAddBetweenNeighboursKeepTwoAndFlip() {
        GradientMakerDialog g = latest(GradientMakerDialog.class, fillOption().gradientButton);
        gradientTool_slider slider = g.findViewById(R.id.gradientSlider);
        int[] ends = slider.colors.clone();
        // Selecting the left end first makes the new stop go between it and its right neighbour.
        g.findViewById(R.id.select_left).performClick();
        g.findViewById(R.id.addColor).performClick();
        // The new stop sits halfway between 0 and 1 at 0.5. Its colour is the integer mean of the
        // two ends per channel; for example, red 255 and 0 give 127.
        assertArrayEquals(new float[]{0f, 0.5f, 1f}, slider.positions, 0f);
        assertEquals(Color.rgb((Color.red(ends[0]) + Color.red(ends[1])) / 2, (Color.green(ends[0]) + Color.green(ends[1])) / 2,
                (Color.blue(ends[0]) + Color.blue(ends[1])) / 2), slider.colors[1]);
        // Two removals on three stops leave two: the second removal is refused, because a gradient
        // keeps at least two stops.
        g.findViewById(R.id.removeColor).performClick();
        g.findViewById(R.id.removeColor).performClick();
        assertEquals(2, slider.handles.size());
        g.findViewById(R.id.flipPos).performClick();
        // Flipping reverses the order of the stop colours.
        assertArrayEquals(new int[]{ends[1], ends[0]}, slider.colors);
    }

    @Test
    public void previewHandleAndStopDragsShapeTheGradient() {
        GradientMakerDialog g = latest(GradientMakerDialog.class, fillOption().gradientButton);
        gradientTool_Preview preview = g.findViewById(R.id.gradientPreview);
        // Holds the start and end points as integer percents. It is kept to check that dragging
        // the end handle leaves the start where it was.
        int[] from = preview.gradient.positions.clone();
        // Drags the end handle to the right edge at half height, which reads back as 100 and 50.
        drag(preview, preview.end.x, preview.end.y, preview.getWidth(), preview.getHeight() / 2f);
        gradientTool_slider slider = g.findViewById(R.id.gradientSlider);
        SliderThumb last = slider.handles.get(1);
        int left = ((ViewGroup.MarginLayoutParams) last.getLayoutParams()).leftMargin;
        // Drags the last thumb left by half of its left margin, which moves its stop from 1.0 to
        // about 0.5.
        drag(last, left + 5, 5, left / 2f + 5, 5);
        ok(g);
        GradientMakerDialog.Gradient applied = text.getGradientFill();
        assertArrayEquals(new int[]{from[0], from[1], 100, 50}, applied.positions);
        // The 0.002 tolerance allows for pixel rounding when a margin is turned into an offset
        // between 0 and 1.
        assertArrayEquals(new float[]{0f, 0.5f}, applied.stops, 0.002f);
    }

    @Test
    public void gradientStringsOfBothForms() {
        GradientMakerDialog.Gradient defaults = new GradientMakerDialog.Gradient();
        // a v2 string with a part missing keeps every default
        assertEquals(defaults.serialize(), new GradientMakerDialog.Gradient("v2;4;0/0/1/1").serialize());
        // A string without the v2 prefix is read in the older form, with its three fields going in
        // order into startColor, midColor and endColor.
        GradientMakerDialog.Gradient legacy = new GradientMakerDialog.Gradient("2;-65536;-16776961");
        assertArrayEquals(new int[]{2, -65536, -16776961}, new int[]{legacy.startColor, legacy.midColor, legacy.endColor});
        // Serialising that legacy object still gives the defaults, so those three fields do not
        // feed the v2 string.
        assertEquals(defaults.serialize(), legacy.serialize());
    }
}
