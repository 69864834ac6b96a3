/*
 * Exercises the editor's background through its real UI. Each test opens a fresh editor, reaches
 * options through the main menu or the tools tabs, feeds in a generated two-colour picture through
 * activity results or intents, and confirms dialogs the way a user would. Results are checked on
 * the editor's usedImage state and on pixels sampled from a drawing of the working area with the
 * object layer hidden, so the colour at a given fraction of the width shows where each half of the
 * picture ended up. Every click is followed by a looper drain, so posted work has run before
 * anything is checked.
 */
package com.lanrovex.textoon.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.lanrovex.textoon.DeviceAssetList;
import com.lanrovex.textoon.EditorTestSupport;
import com.lanrovex.textoon.MainActivity;
import com.lanrovex.textoon.R;
import com.lanrovex.textoon.textoon_controls.widgets.option_ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.BarSlider;
import unnamed.ColorConstants;
import unnamed.ColorPickerDialog2;
import unnamed.ControlsHolderFragment;
import unnamed.GradientMakerDialog;
import unnamed.ImageCropDialog;
import unnamed.ImageSizeDialog;
import unnamed.StickerPanel;
import unnamed.TextEffectsFragment;
import unnamed.ToggleOption;

/** The background: pictures from the gallery, the camera and other apps, their edits and the effects tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundJobsTest {
    /**
     * A fresh editor for each test, opened in open().
     */
    private MainActivity ed;

    private static <T extends View> T find(View root, Class<T> type) {
        return EditorTestSupport.find(root, type, v -> true);
    }

    /**
     * Returns null when no option of that type is under root, which makes the caller's click
     * throw.
     */
    private static option_ui option(View root, int type) {
        return EditorTestSupport.find(root, option_ui.class, o -> o.type == type);
    }

    @Before
    public void open() throws ReflectiveOperationException {
        // This is the same storage set-up as EditorTestSupport.storageAsOnADevice, so the camera's
        // FileProvider address resolves inside this test's own folders.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        ed = EditorTestSupport.openEditor();
    }

    /** A picture the other app hands back: left half red, right half blue. */
    private static void writePicture(OutputStream out) throws Exception {
        // The bitmap is 300x200 and filled red, then the clip limits the blue fill to x 150..300.
        // So x 75 (a quarter across) is red and x 225 is blue.
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        Canvas c = new Canvas(b);
        c.clipRect(150, 0, 300, 200);
        c.drawColor(Color.BLUE);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Closes the stream itself, including the content resolver stream used in the camera test.
        out.close();
    }

    private Uri pictureFile() throws Exception {
        File f = new File(ed.getCacheDir(), "picked.png");
        writePicture(new FileOutputStream(f));
        return Uri.fromFile(f);
    }

    private void mainMenu(int item) {
        ed.findViewById(R.id.action_menu).performClick();
        // Menu entries are matched by their shown text, and the first entry whose text equals the
        // string is clicked.
        ViewGroup items = ed.mainMenu.itemContainer;
        for (int i = 0; i < items.getChildCount(); i++) {
            View v = items.getChildAt(i);
            if (v instanceof TextView && ed.getString(item).contentEquals(((TextView) v).getText())) {
                v.performClick();
                EditorTestSupport.idle();
                return;
            }
        }
        throw new AssertionError("no menu item");
    }

    /** The tools tab (3 background, 4 effects), then its option. */
    private void tab(int tab, int type) {
        // The tools fragment is found by its tag, and its tab buttons pick a page of the pager.
        ControlsHolderFragment tools = (ControlsHolderFragment) ed.getSupportFragmentManager().findFragmentByTag("fragment_tools");
        tools.tabButtons.get(tab).performClick();
        EditorTestSupport.idle();
        // The option is searched under the whole pager, after the tab switch has been drained.
        option(tools.viewPager, type).iconButton.performClick();
        EditorTestSupport.idle();
    }

    private TextEffectsFragment panel() {
        // The panel that an option opens, looked up afresh on each call.
        return (TextEffectsFragment) ed.getSupportFragmentManager().findFragmentByTag("option_expand");
    }

    private static void ok(ImageCropDialog crop) {
        crop.okButton.performClick();
        EditorTestSupport.idle();
    }

    private ImageCropDialog cropDialog() {
        EditorTestSupport.idle();
        // Draining first lets a dialog posted by the last click appear; the cast fails if the
        // newest dialog is another kind.
        return (ImageCropDialog) ShadowDialog.getLatestDialog();
    }

    /** The background area as the export draws it, without the objects. */
    private Bitmap shot() {
        View area = ed.findViewById(R.id.workingArea);
        Bitmap b = Bitmap.createBitmap(area.getWidth(), area.getHeight(), Bitmap.Config.ARGB_8888);
        // Hiding the object layer while drawing leaves only the background in the capture; the
        // layer is shown again straight after.
        ed.canvasView.setVisibility(View.INVISIBLE);
        area.draw(new Canvas(b));
        ed.canvasView.setVisibility(View.VISIBLE);
        return b;
    }

    private int pixel(float fx, float fy) {
        Bitmap b = shot();
        // Fractions map onto the shot's size; for example, on a 300-wide shot 0.25 gives x 75.
        return b.getPixel((int) (b.getWidth() * fx), (int) (b.getHeight() * fy));
    }

    private void pickFromGallery() throws Exception {
        mainMenu(R.string.action_setBg_gallery);
        // The gallery item starts an intent that carries the actual picker inside EXTRA_INTENT.
        ShadowActivity.IntentForResult r = shadowOf(ed).getNextStartedActivityForResult();
        Intent picker = r.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        // Answering with the same intent ties the result to that request.
        shadowOf(ed).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(pictureFile()));
        ImageCropDialog crop = cropDialog();
        // Setting the crop to the whole image keeps all 300x200 pixels.
        crop.cropPreview.cropRect.set(crop.cropPreview.imageRect);
        ok(crop);
    }

    @Test
    public void galleryPictureBecomesTheBackground() throws Exception {
        pickFromGallery();
        assertEquals(4, ed.usedImage.type);
        assertEquals(300, ed.usedImage.width);
        assertEquals(200, ed.usedImage.height);
        // 300 / 200 = 1.5, so the workspace takes the picture's shape within 0.02.
        assertEquals(1.5f, (float) MainActivity.workspace.getWidth() / MainActivity.workspace.getHeight(), 0.02f);
        assertEquals(Color.RED, pixel(0.25f, 0.5f));
        assertEquals(Color.BLUE, pixel(0.75f, 0.5f));
    }

    @Test
    public void cameraPhotoBecomesTheBackground() throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registering this activity lets ACTION_IMAGE_CAPTURE resolve on the test's package
        // manager.
        shadowOf(ed.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        tab(3, 32);
        ShadowActivity.IntentForResult r = shadowOf(ed).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, r.intent.getAction());
        Uri output = r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is given a FileProvider address under the app's authority, and the test
        // writes the picture there as a camera app would.
        assertEquals("com.lanrovex.textoon.provider", output.getAuthority());
        writePicture(ed.getContentResolver().openOutputStream(output));
        // Null data matches a camera that only fills EXTRA_OUTPUT.
        shadowOf(ed).receiveResult(r.intent, Activity.RESULT_OK, null);
        ok(cropDialog());
        assertEquals(4, ed.usedImage.type);
        // The background's file is the one behind the output address.
        assertEquals(output.getLastPathSegment(), new File(ed.usedImage.getImageSource().path).getName());
        assertEquals(Color.BLUE, pixel(0.75f, 0.5f));
    }

    @Test
    public void pictureOpenedForEditingOnTheBlankPreset() throws Exception {
        ed.finish();
        ed = EditorTestSupport.openEditor(new Intent(Intent.ACTION_EDIT).setDataAndType(pictureFile(), "image/png"));
        // The picture loads in the background, so the test waits for the crop dialog rather than
        // idling once.
        EditorTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ImageCropDialog);
        // The blank preset has no text layers.
        assertTrue(ed.canvasView.textLayers.isEmpty());
        ok(cropDialog());
        assertEquals(4, ed.usedImage.type);
        assertEquals(Color.RED, pixel(0.25f, 0.5f));
    }

    @Test
    public void cropKeepsTheChosenPart() throws Exception {
        pickFromGallery();
        tab(3, 66);
        ImageCropDialog crop = cropDialog();
        RectF all = crop.cropPreview.imageRect;
        // the left half: only red
        crop.cropPreview.cropRect.set(all.left, all.top, all.centerX(), all.bottom);
        ok(crop);
        // half of the 300x200 picture: a 3:4 canvas, red to its right edge
        assertEquals(0.75f, (float) ed.usedImage.width / ed.usedImage.height, 0.02f);
        // In the full picture, x 0.9 would be blue; red there shows only the left half was kept,
        // and its 150x200 size gives the 0.75 ratio.
        assertEquals(Color.RED, pixel(0.9f, 0.5f));
    }

    @Test
    public void rotateTurnsTheBackgroundAQuarterAndUndoTurnsItBack() throws Exception {
        pickFromGallery();
        tab(3, 39);
        // A quarter turn swaps the sizes from 300x200 to 200x300, and the red left half moves to
        // the top.
        assertEquals(90, ed.usedImage.rotation);
        assertEquals(200, ed.usedImage.width);
        assertEquals(300, ed.usedImage.height);
        assertEquals(Color.RED, pixel(0.5f, 0.25f));
        assertEquals(Color.BLUE, pixel(0.5f, 0.75f));
        ed.findViewById(R.id.action_undo).performClick();
        EditorTestSupport.idle();
        // Undo restores both the rotation and the original width.
        assertEquals(0, ed.usedImage.rotation);
        assertEquals(300, ed.usedImage.width);
    }

    @Test
    public void transparentClearsTheBackground() {
        tab(3, 58);
        // Alpha 0 shows that nothing is drawn behind the objects.
        assertEquals(0, Color.alpha(pixel(0.5f, 0.5f)));
    }

    @Test
    public void canvasSizeIsForcedAndTheCropFollowsIt() throws Exception {
        pickFromGallery();
        mainMenu(R.string.image_size);
        ImageSizeDialog size = (ImageSizeDialog) ShadowDialog.getLatestDialog();
        size.widthInput.setText("400");
        size.heightInput.setText("400");
        // The label follows the typed sizes, with 400:400 reduced to 1:1.
        assertEquals("1:1", size.aspectLabel.getText().toString());
        size.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        EditorTestSupport.idle();
        assertTrue(ed.usedImage.forcedDim);
        assertEquals(400, ed.usedImage.actualWidth);
        // A forced square canvas makes the workspace square within 2 px.
        assertEquals(MainActivity.workspace.getWidth(), MainActivity.workspace.getHeight(), 2);
        // the 3:2 picture is cropped to its middle square, not stretched
        assertEquals(ed.usedImage.cropRect.width() * 300, ed.usedImage.cropRect.height() * 200, 1);
        // The middle square spans x 50..250 of the picture. So 0.1 across (x 70) is red and 0.9
        // across (x 230) is blue.
        assertEquals(Color.RED, pixel(0.1f, 0.5f));
        assertEquals(Color.BLUE, pixel(0.9f, 0.5f));

        // a forced size keeps the crop's aspect
        tab(3, 66);
        ImageCropDialog crop = cropDialog();
        // With a forced size the crop's aspect is locked, so confirming keeps the canvas at
        // 400x400.
        assertTrue(crop.cropPreview.aspectLocked);
        ok(crop);
        assertEquals(400, ed.usedImage.width);
        assertEquals(400, ed.usedImage.height);
    }

    @Test
    public void colourAdjustmentsChangeTheBackgroundPixels() {
        // A mid-range fill colour, so a move in either direction can show up in the sampled pixel.
        ed.usedImage.color = Color.rgb(90, 140, 200);
        ed.refreshBackground();
        // Each pair is an effect option type and a slider value; the last value is negative.
        int[][] moves = {{53, 60}, {54, 80}, {55, 120}, {56, -90}};
        for (int[] move : moves) {
            int before = pixel(0.5f, 0.5f);
            tab(4, move[0]);
            // setValueFromUser acts like a user drag on the slider, and Done then commits the
            // value.
            find(panel().getView(), BarSlider.class).setValueFromUser(move[1]);
            panel().doneButton.performClick();
            EditorTestSupport.idle();
            assertNotEquals("action " + move[0], before, pixel(0.5f, 0.5f));
        }
    }

    @Test
    public void overlaysDrawOverTheBackground() {
        // before is taken afresh each round, so each overlay has to change the picture on its own.
        for (int action : new int[]{40, 41, 42}) {
            Bitmap before = shot();
            tab(4, action);
            find(panel().getView(), ToggleOption.class).checkBox.setChecked(true);
            panel().doneButton.performClick();
            EditorTestSupport.idle();
            assertTrue("action " + action, !before.sameAs(shot()));
        }
    }

    @Test
    public void colourAndGradientFillTheBackground() {
        // Opens the colour option's panel; the picker dialog's positive button applies green as a
        // solid fill.
        tab(3, 33);
        ColorConstants picker = find(panel().getView(), ColorConstants.class);
        picker.colorButton.performClick();
        ColorPickerDialog2 colours = (ColorPickerDialog2) ShadowDialog.getLatestDialog();
        colours.colorPicker.setColor(Color.GREEN);
        colours.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        EditorTestSupport.idle();
        assertEquals(1, ed.usedImage.type);
        assertEquals(Color.GREEN, pixel(0.5f, 0.5f));

        picker.gradientButton.performClick();
        ((GradientMakerDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        EditorTestSupport.idle();
        assertEquals(2, ed.usedImage.type);
        // A gradient makes the top and bottom samples differ.
        assertNotEquals(pixel(0.5f, 0.05f), pixel(0.5f, 0.95f));
    }

    @Test
    @Config(shadows = DeviceAssetList.class)
    public void presetImageBecomesTheBackground() {
        tab(3, 43);
        StickerPanel stickers = find(panel().getView(), StickerPanel.class);
        // Preset images load in the background, and the loading view hides when they are done.
        EditorTestSupport.waitFor(() -> stickers.loadingView.getVisibility() == View.GONE);
        stickers.itemsContainer.getChildAt(0).performClick();
        EditorTestSupport.idle();
        assertEquals(4, ed.usedImage.type);
        // The chosen item comes from the bg/item assets.
        assertTrue(ed.usedImage.getImageSource().path.startsWith("bg/item"));
        assertTrue(ed.backgroundHolder.getCurrentBitmap() != null);
    }

    @Test
    public void aCancelledPickOrAnUnreadableSharedPictureKeepsTheBackground() throws Exception {
        mainMenu(R.string.action_setBg_gallery);
        ShadowActivity.IntentForResult r = shadowOf(ed).getNextStartedActivityForResult();
        // A cancelled pick, even with data attached, must not open the crop dialog.
        shadowOf(ed).receiveResult(r.intent, Activity.RESULT_CANCELED, new Intent().setData(pictureFile()));
        EditorTestSupport.idle();
        assertEquals(null, ShadowDialog.getLatestDialog());

        ed.finish();
        // gone.png is never written, so the shared picture cannot be read.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(ed.getCacheDir(), "gone.png")), "image/png");
        ed = EditorTestSupport.openEditor(view);
        EditorTestSupport.waitFor(() -> ShadowToast.showedToast(ed.getString(R.string.error_load_image)));
        // After the error toast, the default colour fill stays and the canvas is still square.
        assertEquals(1, ed.usedImage.type);
        assertEquals(ed.usedImage.width, ed.usedImage.height);
    }

    @Test
    public void cropOptionsCircleAndFlipReachTheBackground() throws Exception {
        pickFromGallery();
        tab(3, 66);
        ImageCropDialog crop = cropDialog();
        crop.circleButton.performClick();
        crop.flipHorizontalButton.performClick();
        ok(crop);
        // The circle crop leaves the corner transparent, and the flip puts blue on the left and
        // red on the right.
        assertEquals(0, Color.alpha(pixel(0.02f, 0.02f)));
        assertEquals(Color.BLUE, pixel(0.25f, 0.5f));
        assertEquals(Color.RED, pixel(0.75f, 0.5f));
    }

    @Test
    public void aPresetCanvasSizeCanKeepTheCrop() throws Exception {
        pickFromGallery();
        tab(3, 65);
        ImageSizeDialog size = (ImageSizeDialog) ShadowDialog.getLatestDialog();
        size.aspectSpinner.setSelection(4);
        EditorTestSupport.idle();
        // Spinner preset 4 fills the width field with 1280.
        assertEquals("1280", size.widthInput.getText().toString());
        RectF crop = new RectF(ed.usedImage.cropRect);
        // Keep crop holds the crop rectangle unchanged while the canvas becomes 1280x720.
        size.keepCropSwitch.setChecked(true);
        size.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        EditorTestSupport.idle();
        assertEquals(1280, ed.usedImage.actualWidth);
        assertEquals(720, ed.usedImage.actualHeight);
        assertEquals(crop, ed.usedImage.cropRect);
    }

    @Test
    public void backingOutOfAnEffectPutsTheOldValueBack() {
        ed.usedImage.color = Color.rgb(90, 140, 200);
        ed.refreshBackground();
        int before = pixel(0.5f, 0.5f);
        // Backing out must leave no new undo entry.
        int entries = ed.history.size();
        tab(4, 53);
        find(panel().getView(), BarSlider.class).setValueFromUser(70);
        // The slider already changes the preview before anything is confirmed.
        assertNotEquals(before, pixel(0.5f, 0.5f));
        panel().backButton.performClick();
        EditorTestSupport.idle();
        // Back resets brightness to 0 and returns the pixel to its earlier value.
        assertEquals(0, ed.backgroundHolder.getBrightness());
        assertEquals(before, pixel(0.5f, 0.5f));
        assertEquals(entries, ed.history.size());
    }
}
