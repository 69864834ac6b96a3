/*
 * Each test opens the editor through EditorTestSupport and drives it with clicks and touch events,
 * idling the main looper after each step before asserting. tools finds the controls fragment by
 * its tag. option searches the view tree depth-first for the first option_ui of a given type. The
 * class-wide DeviceAssetList shadow makes asset folders list as they do on a device, so the preset
 * cards can appear.
 */
package com.lanrovex.textoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrovex.textoon.textoon_FOE.Activity.ChooseActivity;
import com.lanrovex.textoon.textoon_controls.widgets.option_ui;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.CanvasView;
import unnamed.ControlsHolderFragment;
import unnamed.ImageCropDialog;
import unnamed.OutlineTextView;
import unnamed.TextEffectsFragment;

/** The editor opens from the home screen or another app's picture, and its shell (tabs, zoom, fullscreen, info, Back). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAssetList.class)
public class EditorOpensTest {

    private static ControlsHolderFragment tools(MainActivity ed) {
        // Returns null when no fragment carries that tag.
        return (ControlsHolderFragment) ed.getSupportFragmentManager().findFragmentByTag("fragment_tools");
    }

    @Test
    public void startOnTheHomeScreenOpensTheDefaultPreset() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ChooseActivity home = Robolectric.buildActivity(ChooseActivity.class).setup().get();
        home.findViewById(R.id.ll_start).performClick();
        EditorTestSupport.idle();
        // The intent the home screen started is passed to openEditor, so the editor opens exactly
        // as the start button asked.
        MainActivity ed = EditorTestSupport.openEditor(shadowOf(home).getNextStartedActivity());

        CanvasView cv = ed.canvasView;
        ArrayList<String> texts = new ArrayList<>();
        // Every canvas child is cast to OutlineTextView, so any other view type would fail the
        // test here.
        for (int i = 0; i < cv.getChildCount(); i++) {
            texts.add(((OutlineTextView) cv.getChildAt(i)).curvedText.text);
        }
        // The list follows the children's order on the canvas.
        assertEquals(Arrays.asList("Textoon", "Tap a text to edit it"), texts);
        assertEquals(1080, ed.usedImage.width);
        assertEquals(1350, ed.usedImage.height);
        assertEquals(-8000, ed.usedImage.color);
        // the themes tab shows first, with a card for each built-in preset
        ControlsHolderFragment tools = tools(ed);
        assertEquals(0, tools.viewPager.getCurrentItem());
        ViewGroup presets = tools.themeFragment.rootView.findViewById(R.id.assetPresets);
        // Waits until the count reaches 2 instead of checking once.
        EditorTestSupport.waitFor(() -> presets.getChildCount() == 2);
    }

    @Test
    public void sharedPictureBecomesTheBackground() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.png");
        // A 300x200 picture, so the expected width-to-height ratio is 1.5.
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity ed = EditorTestSupport.openEditor(new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture)));
        ((ImageCropDialog) ShadowDialog.getLatestDialog()).okButton.performClick();
        EditorTestSupport.idle();
        assertEquals(4, ed.usedImage.type);
        // Equal file lengths check that the background file matches the shared picture in size,
        // wherever the editor stored it.
        assertEquals(picture.length(), new File(ed.usedImage.getImageSource().path).length());
        // 300/200 is 1.5 within 0.01, whatever pixel size the editor chose.
        assertEquals(1.5f, (float) ed.usedImage.width / ed.usedImage.height, 0.01f);
        // A shared picture opens with no text layers on the canvas.
        assertEquals(0, ed.canvasView.getChildCount());
    }

    private static option_ui option(View root, int type) {
        // Checks the node itself before its children; the loop condition stops at any view that is
        // not a ViewGroup.
        if (root instanceof option_ui && ((option_ui) root).type == type) {
            return (option_ui) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            option_ui found = option(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aTabButtonShowsItsPageWithTheGroupForTheSelection() {
        MainActivity ed = EditorTestSupport.openEditor();
        // Selects whichever text id the key set yields first; any text layer will do.
        ed.canvasView.selectText(ed.canvasView.textLayers.keySet().iterator().next());
        ed.findViewById(R.id.textTabButton).performClick();
        EditorTestSupport.idle();
        ControlsHolderFragment tools = tools(ed);
        // The text tab is page 1 and the background tab is page 3, with the themes tab at page 0
        // as in the first test.
        assertEquals(1, tools.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, tools.textFragment.rootView.findViewById(R.id.text_selected).getVisibility());
        assertEquals(View.GONE, tools.textFragment.rootView.findViewById(R.id.text_unselected).getVisibility());
        ed.findViewById(R.id.bgTabButton).performClick();
        EditorTestSupport.idle();
        assertEquals(3, tools.viewPager.getCurrentItem());
    }

    @Test
    public void zoomButtonLetsADragMoveTheCanvasUntilTheLabelResetsIt() {
        MainActivity ed = EditorTestSupport.openEditor();
        // Zoom mode is switched on, so the drag below moves the canvas instead of acting on a
        // text.
        ed.zoomButton.zoomButton.performClick();
        float x = ed.zoomWidget.getWidth() / 2f;
        float y = ed.zoomWidget.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        ed.zoomWidget.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A 40 px move along x only.
        ed.zoomWidget.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 40, y, 0));
        ed.zoomWidget.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + 40, y, 0));
        // The working area moves by the drag distance, within 0.5 px.
        assertEquals(40f, ed.workingArea.getTranslationX(), 0.5f);
        assertEquals(-1, ed.canvasView.selectedTextId);
        // A tap on the zoom label resets the translation and leaves zoom mode.
        ed.zoomButton.zoomLabel.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ed.zoomButton.zoomLabel.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(0f, ed.workingArea.getTranslationX(), 0f);
        assertFalse(ed.zoomWidget.zoomMode);
    }

    @Test
    public void fullscreenHidesTheBarsUntilItsButtonBringsThemBack() {
        MainActivity ed = EditorTestSupport.openEditor();
        ed.findViewById(R.id.action_menu).performClick();
        for (int i = 0; i < ed.mainMenu.itemContainer.getChildCount(); i++) {
            View item = ed.mainMenu.itemContainer.getChildAt(i);
            // The item is matched by its text rather than its position in the menu.
            if (item instanceof TextView && ed.getString(R.string.fullscreen_set).contentEquals(((TextView) item).getText())) {
                item.performClick();
            }
        }
        EditorTestSupport.idle();
        assertEquals(View.GONE, ed.topBar.getVisibility());
        assertEquals(View.GONE, ed.toolsPanel.getVisibility());
        ed.exitFullscreenButton.performClick();
        EditorTestSupport.idle();
        assertEquals(View.VISIBLE, ed.topBar.getVisibility());
        assertEquals(View.VISIBLE, ed.toolsPanel.getVisibility());
        assertEquals(View.GONE, ed.exitFullscreenButton.getVisibility());
    }

    @Test
    public void infoButtonOpensTheHelpScreen() {
        MainActivity ed = EditorTestSupport.openEditor();
        ed.findViewById(R.id.action_information).performClick();
        assertEquals(Module_information_Main.class.getName(), shadowOf(ed).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClosesAnOpenEditorAndAfterwardsAsksBeforeLeaving() {
        MainActivity ed = EditorTestSupport.openEditor();
        ControlsHolderFragment tools = tools(ed);
        ed.findViewById(R.id.bgTabButton).performClick();
        EditorTestSupport.idle();
        // Tapping the option's icon opens its editor panel under the tag "option_expand".
        option(tools.bgFragment.view, 33).iconButton.performClick();
        EditorTestSupport.idle();
        // Back with an editor open closes it, and the editor screen stays
        ed.onBackPressed();
        EditorTestSupport.idle();
        assertNull(ed.getSupportFragmentManager().findFragmentByTag("option_expand"));
        // Nothing is started and the activity is not finishing, so this Back only closed the
        // panel.
        assertNull(shadowOf(ed).getNextStartedActivity());
        assertFalse(ed.isFinishing());
        option(tools.bgFragment.view, 33).iconButton.performClick();
        EditorTestSupport.idle();
        TextEffectsFragment panel = (TextEffectsFragment) ed.getSupportFragmentManager().findFragmentByTag("option_expand");
        // Done closes the panel the usual way, so the next Back has no panel to close.
        panel.doneButton.performClick();
        EditorTestSupport.idle();
        ed.onBackPressed();
        assertNull(shadowOf(ed).getNextStartedActivity());
        // The second Back starts nothing and shows the exit confirmation dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(ed.getString(R.string.exit_confirm), shadowOf(dialog).getMessage().toString());
    }
}
