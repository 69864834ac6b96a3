/*
 * Robolectric tests that drive the editor activity only through its buttons, popup menus and
 * dialogs, then check the files it leaves under Pictures/Textoon and the canvas it shows. Each
 * test sets the `ed` field from `EditorTestSupport.openEditor()` (or an activity controller)
 * before it calls any helper, because every helper reads that field. The helpers idle the main
 * looper after each click, so dialogs and toasts posted by the click exist before they are
 * inspected. `state()` turns the canvas into JSON text with absolute paths masked, so a canvas can
 * be compared before and after saving, importing or recreation even when its copied files live in
 * a different folder.
 */
package com.lanrovex.textoon.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.play.core.review.testing.FakeReviewManager;
import com.lanrovex.textoon.DeviceAssetList;
import com.lanrovex.textoon.EditorTestSupport;
import com.lanrovex.textoon.MainActivity;
import com.lanrovex.textoon.R;
import com.lanrovex.textoon.textoon_FOE.Activity.ChooseActivity;
import com.lanrovex.textoon.textoon_FOE.Activity.ShareActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.ControlsHolderFragment;
import unnamed.FilePickerDialog;
import unnamed.FontItemViewHolder;
import unnamed.HistoryManager;
import unnamed.ItemPopupWindow;
import unnamed.PermissionUtil;
import unnamed.ProjectBrowserDialog;
import unnamed.ReviewListener;
import unnamed.SaveDialog;
import unnamed.ShapeView;
import unnamed.StyleSerializer;

/** Projects, autosave, export and exit, run from the editor's buttons and menus. */
@RunWith(RobolectricTestRunner.class)
public class ProjectJobsTest {
    /**
     * Root folder for projects, autosaves and exports; computed before every test but never
     * created here, so tests that write into it first call mkdirs.
     */
    private File textoon;
    /**
     * Editor under test; reassigned when a test reopens the editor, and the helpers always act on
     * the current value.
     */
    private MainActivity ed;

    /**
     * Runs before each test; the folder is resolved only after the support call has prepared
     * storage.
     */
    @Before
    public void storageAsOnADevice() throws ReflectiveOperationException {
        EditorTestSupport.storageAsOnADevice();
        textoon = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Textoon");
    }

    /**
     * Clicks the button that opens the popup, then scans the popup's children for a TextView whose
     * text matches the string resource, skipping any other views; a missing item fails with its
     * text in the message rather than passing silently.
     */
    private void menu(int button, ItemPopupWindow menu, int item) {
        ed.findViewById(button).performClick();
        for (int i = 0; i < menu.itemContainer.getChildCount(); i++) {
            View child = menu.itemContainer.getChildAt(i);
            // contentEquals is used because getText returns a CharSequence that need not be a
            // String, so equals could fail on equal text.
            if (child instanceof TextView && ed.getString(item).contentEquals(((TextView) child).getText())) {
                assertEquals(View.VISIBLE, child.getVisibility());
                child.performClick();
                // Idling here lets dialogs and work posted by the item run before the caller looks
                // for them.
                EditorTestSupport.idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + ed.getString(item));
    }

    /**
     * Idles first, so a dialog shown by posted work is already the latest one when it is returned.
     */
    private static Dialog latest() {
        EditorTestSupport.idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Fails with a ClassCastException if the newest dialog is not an AlertDialog; the button
     * argument is one of the AlertDialog BUTTON_ constants.
     */
    private static void answer(int button) {
        ((AlertDialog) latest()).getButton(button).performClick();
        EditorTestSupport.idle();
    }

    /**
     * String.valueOf turns a missing message into the text "null", so a comparison fails with
     * readable output instead of a NullPointerException.
     */
    private String message() {
        return String.valueOf(shadowOf((AlertDialog) latest()).getMessage());
    }

    /** The canvas as saved, with the generated names of copied files left out. */
    private String state() throws JSONException {
        // Objects are written before the background into one Bundle. The regex replaces any JSON
        // string that begins with an escaped slash, including its quotes, with the bare token
        // path; for example "\/storage\/x\/a.png" becomes path, so canvases whose files sit in
        // different folders compare equal.
        Bundle b = new Bundle();
        ed.saveObjects(b);
        ed.saveBackgroundState(b);
        return StyleSerializer.toJson(b).toString().replaceAll("\"\\\\/[^\"]*\"", "path");
    }

    /**
     * Takes the first shape layer; with no shape the iterator throws NoSuchElementException. The
     * file must exist, so a path to a missing copy fails here.
     */
    private String imagePath() {
        ShapeView shape = ed.canvasView.shapeLayers.values().iterator().next();
        assertTrue(new File(shape.getImageSource().path).isFile());
        return shape.getImageSource().path;
    }

    /**
     * Writes a real 40 by 30 PNG to the storage root so the shape has a file that saving can copy
     * into the project folder.
     */
    private void addPhoto() throws IOException {
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ed.canvasView.addShape(2, new unnamed.ImageSource(photo.getAbsolutePath()), true, 0, 0, 80, 60);
        EditorTestSupport.idle();
    }

    /**
     * Remembers the toast count before the save and waits until it grows, so a toast shown earlier
     * cannot satisfy the wait; the newest toast must then be the saving-done text.
     */
    private void awaitSaved(Runnable save) {
        int toasts = ShadowToast.shownToastCount();
        save.run();
        EditorTestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(ed.getString(R.string.info_saving_done), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Does not wait for the save; callers wrap it in awaitSaved only when a save is expected, and
     * call it bare when a refusal or a question should follow.
     */
    private void saveAs(String name) {
        menu(R.id.action_save, ed.saveMenu, R.string.action_save_project);
        AlertDialog prompt = (AlertDialog) latest();
        ((AutoCompleteTextView) prompt.findViewById(R.id.nameField)).setText(name);
        // The prompt is held directly rather than looked up again, because clicking may show a new
        // dialog on top.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        EditorTestSupport.idle();
    }

    /**
     * Opens the project browser from the main menu and returns its list of saved projects.
     */
    private ListView browse() {
        menu(R.id.action_menu, ed.mainMenu, R.string.open_plp);
        return latest().findViewById(R.id.InsertProjects);
    }

    /**
     * Each call adds one text layer: the opened canvas holds two, and the tests expect three after
     * one call.
     */
    private void addText() {
        ed.runAction(1, HistoryManager.ElementType.text, null);
        EditorTestSupport.idle();
    }

    @Test
    public void projectSavedChangedSavedAgainReopensEqual() throws IOException, JSONException {
        ed = EditorTestSupport.openEditor();
        addPhoto();
        awaitSaved(() -> saveAs("trip"));
        File dir = new File(textoon, "presets/trip");
        // Both the thumbnail and the project data must be non-empty files.
        assertTrue(new File(dir, "thumb").length() > 0);
        assertTrue(new File(dir, "data.plab").length() > 0);
        assertEquals(3, dir.list().length); // data.plab, thumb and the copy of the photo
        ed.findViewById(R.id.action_save).performClick();
        assertEquals(View.GONE, ed.saveMenu.itemContainer.getChildAt(0).getVisibility()); // no project open
        ed.saveMenu.dismiss();

        ListView list = browse();
        // A row built with no recycled view behaves like the shown row; clicking it opens the
        // project.
        list.getAdapter().getView(0, null, list).performClick();
        // Confirming is required because the canvas still counts as changed after the save.
        answer(AlertDialog.BUTTON_POSITIVE); // the changes since the start are dropped
        assertEquals(dir.getAbsolutePath(), ed.projectDir);
        // The image now comes from the copy inside the project folder, not from the photo in the
        // storage root.
        assertEquals(dir.getAbsolutePath(), new File(imagePath()).getParent());
        addText();
        // Captured before saving, so the reopened canvas is compared with what was on screen when
        // it was saved.
        String changed = state();
        awaitSaved(() -> menu(R.id.action_save, ed.saveMenu, R.string.save_changes));

        list = browse();
        list.getAdapter().getView(0, null, list).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        // Three text layers means the added text came back: two from the start plus one.
        assertEquals(changed, state());
        assertEquals(3, ed.canvasView.textLayers.size());
        assertEquals(dir.getAbsolutePath(), new File(imagePath()).getParent());
    }

    @Test
    public void existingProjectNameAsksBeforeOverwritingAndReservedNamesAreRefused() throws IOException {
        ed = EditorTestSupport.openEditor();
        awaitSaved(() -> saveAs("trip"));
        File data = new File(textoon, "presets/trip/data.plab");
        byte[] first = Files.readAllBytes(data.toPath());
        addText();
        saveAs("trip");
        assertEquals(ed.getString(R.string.project_exists), message());
        answer(AlertDialog.BUTTON_NEGATIVE);
        // Declining the overwrite must leave the project data byte for byte as first saved.
        assertArrayEquals(first, Files.readAllBytes(data.toPath()));

        menu(R.id.action_save, ed.saveMenu, R.string.action_save_project);
        AutoCompleteTextView name = latest().findViewById(R.id.nameField);
        // The name field suggests existing project names through its adapter.
        assertEquals("trip", name.getAdapter().getItem(0)); // existing names are suggested
        name.setText("trip");
        answer(AlertDialog.BUTTON_POSITIVE);
        // The first positive answer submits the name; the second accepts the overwrite, and only
        // that one starts the save awaited here.
        awaitSaved(() -> answer(AlertDialog.BUTTON_POSITIVE));
        ed.loadProject(data.getParent(), false);
        EditorTestSupport.idle();
        // Three text layers shows the overwrite stored the added text.
        assertEquals(3, ed.canvasView.textLayers.size());

        // Both an empty name and the autosave folder's name must show the invalid-name toast.
        for (String refused : new String[] {"", "autosave"}) {
            saveAs(refused);
            assertEquals(ed.getString(R.string.invalid_name), ShadowToast.getTextOfLatestToast());
        }
        // The reserved name must not have created a project folder.
        assertFalse(new File(textoon, "presets/autosave").exists());
    }

    @Test
    public void projectSharedAsPlpThenImportedIsEqual() throws IOException, JSONException {
        ed = EditorTestSupport.openEditor();
        addPhoto();
        awaitSaved(() -> saveAs("trip"));
        String saved = state();

        ListView list = browse();
        list.getAdapter().getView(0, null, list).findViewById(R.id.project_share).performClick();
        // The started activity is a chooser; the actual send intent travels inside it as
        // EXTRA_INTENT.
        Intent send = shadowOf(ed).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/zip", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("trip.plp", stream.getLastPathSegment());
        // The archive is written to the Textoon root, outside the presets folder.
        assertTrue(new File(textoon, "trip.plp").length() > 0);

        // The project browser is still open, so its open button leads to the file picker.
        latest().findViewById(R.id.objectBrowser_open).performClick();
        FilePickerDialog picker = (FilePickerDialog) latest();
        int row = 0;
        // Scans the picker's items for the archive; if it is absent the loop ends in an
        // IndexOutOfBoundsException.
        while (!picker.adapter.items.get(row).getName().equals("trip.plp")) {
            row++;
        }
        // The holder is created and bound by hand so the row at that position can be clicked
        // directly.
        FontItemViewHolder holder = picker.adapter.onCreateViewHolder(picker.itemsRecyclerView, 0);
        picker.adapter.onBindViewHolder(holder, row);
        holder.itemView.performClick();
        answer(AlertDialog.BUTTON_POSITIVE); // the import opens over the unsaved canvas
        // The import lands in trip1 because a trip folder already exists.
        File imported = new File(textoon, "presets/trip1");
        assertEquals(imported.getAbsolutePath(), ed.projectDir);
        assertEquals(saved, state());
        // the copied photo is read from the imported folder (relocateFiles' fixAbsolute)
        assertEquals(imported.getAbsolutePath(), new File(imagePath()).getParent());
    }

    @Test
    public void importSkipsEntriesLeavingTheFolderAndABrokenProjectOpensNothing() throws IOException {
        // Builds a valid archive holding the blank preset's data plus one entry whose name climbs
        // out of the target folder.
        textoon.mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(textoon, "blank.plp")))) {
            zip.putNextEntry(new ZipEntry("data.plab"));
            zip.write(readAsset("presets/z.blank/data.plab"));
            zip.putNextEntry(new ZipEntry("../escaped"));
            zip.write(1);
        }
        // A project whose data is only "{" is invalid JSON, so opening it must fail without
        // touching the canvas.
        File broken = new File(textoon, "presets/broken");
        broken.mkdirs();
        Files.write(new File(broken, "data.plab").toPath(), "{".getBytes());
        ed = EditorTestSupport.openEditor();
        ListView list = browse();
        list.getAdapter().getView(0, null, list).performClick();
        // The canvas keeps its two starting text layers and no project becomes open after the
        // failed load.
        assertEquals(2, ed.canvasView.textLayers.size());
        assertNull(ed.projectDir);

        // getRootView reaches the browser dialog's own view tree, where the open button lives.
        browse().getRootView().findViewById(R.id.objectBrowser_open).performClick();
        FilePickerDialog picker = (FilePickerDialog) latest();
        FontItemViewHolder holder = picker.adapter.onCreateViewHolder(picker.itemsRecyclerView, 0);
        // Folders are listed before files, so the last item is the archive.
        picker.adapter.onBindViewHolder(holder, picker.adapter.getItemCount() - 1); // files after folders
        holder.itemView.performClick();
        // No confirmation is needed: the blank preset replaced the unchanged canvas, leaving no
        // text layers.
        assertEquals(0, ed.canvasView.textLayers.size());
        assertFalse(new File(textoon, "presets/escaped").exists());
        // Only data.plab was extracted; the escaping entry was written neither outside nor inside
        // the folder.
        assertEquals(1, new File(textoon, "presets/blank").list().length);
    }

    /**
     * Reads a file from the app's bundled assets; readAllBytes reads until end of stream.
     */
    private byte[] readAsset(String path) throws IOException {
        try (java.io.InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void browserSortsByNameAndDateAndDeletesByMarking() {
        // b is named later alphabetically, but is made the older one so that date order and name
        // order disagree.
        File older = new File(textoon, "presets/b");
        File newer = new File(textoon, "presets/a");
        for (File dir : new File[] {older, newer}) {
            dir.mkdirs();
            unnamed.BitmapUtils.createFile(dir, "data.plab");
        }
        // An early timestamp makes b older no matter which folder was created first.
        older.setLastModified(1_000_000_000L);
        ed = EditorTestSupport.openEditor();
        ControlsHolderFragment tools = (ControlsHolderFragment) ed.getSupportFragmentManager().findFragmentByTag("fragment_tools");
        com.lanrovex.textoon.textoon_controls.widgets.option_ui browseButton =
                tools.themeFragment.rootView.findViewById(R.id.browse_projects);
        // The browse button is shown only while projects exist; it is hidden after the last one is
        // deleted.
        assertEquals(View.VISIBLE, browseButton.getVisibility());
        browseButton.iconButton.performClick();
        ProjectBrowserDialog browser = (ProjectBrowserDialog) latest();
        // The default order puts the newest project first.
        assertEquals("a", browser.adapter.getItem(0).file.getName()); // newest first

        browser.findViewById(R.id.objectBrowser_sort).performClick();
        ((AlertDialog) latest()).getListView().setItemChecked(2, true); // name, Z to A
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("b", browser.adapter.getItem(0).file.getName());

        // Deleting only marks a project with a "deleted" file; the folder stays until a later
        // clean start removes it.
        browser.imageList.getAdapter().getView(0, null, browser.imageList).findViewById(R.id.project_delete).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(new File(older, "deleted").exists());
        assertEquals(1, browser.adapter.getCount());
        assertTrue(browser.isShowing());
        browser.imageList.getAdapter().getView(0, null, browser.imageList).findViewById(R.id.project_delete).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(new File(newer, "deleted").exists());
        // After the last project is marked, the browser closes and the button is hidden.
        assertFalse(browser.isShowing()); // the last one closes the browser and its button
        assertEquals(View.GONE, browseButton.getVisibility());
    }

    @Test
    @Config(shadows = DeviceAssetList.class)
    public void builtInPresetFromTheThemesTabReplacesTheCanvas() {
        ed = EditorTestSupport.openEditor();
        addText();
        ViewGroup presets = ((ControlsHolderFragment) ed.getSupportFragmentManager()
                .findFragmentByTag("fragment_tools")).themeFragment.rootView.findViewById(R.id.assetPresets);
        // The row fills in asynchronously, so the test waits for both built-in presets before
        // clicking.
        EditorTestSupport.waitFor(() -> presets.getChildCount() == 2); // 0.Default, z.blank
        presets.getChildAt(1).performClick();
        answer(AlertDialog.BUTTON_POSITIVE); // the unsaved changes are dropped
        assertEquals(0, ed.canvasView.textLayers.size());
        // The canvas takes the blank preset's size, and the history is empty, so nothing counts as
        // unsaved.
        assertEquals(1080, ed.usedImage.height);
        assertFalse(ed.history.hasChanges());
    }

    @Test
    public void autosaveWrittenAfterAChangeIsOfferedAfterAnUncleanExitAndRestored() throws JSONException {
        ed = EditorTestSupport.openEditor();
        File autosaves = new File(textoon, "autosave");
        // Advances the main looper's clock by 25 seconds, running callbacks that fall due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        EditorTestSupport.idle();
        // The autosave folder was never created, so list returns null rather than an empty array.
        assertNull(autosaves.list()); // nothing changed, nothing saved
        addText();
        String changed = state();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        EditorTestSupport.waitFor(() -> new File(autosaves, ".nomedia").exists());
        // Waits for a subfolder holding a "valid" marker, then checks that exactly one exists.
        EditorTestSupport.waitFor(() -> autosaves.list((d, n) -> new File(d, n + "/valid").exists()).length > 0);
        assertEquals(1, autosaves.list((d, n) -> new File(d, n + "/valid").exists()).length);

        // Reopening without using the exit dialog leaves the user-exit flag unset, which leads to
        // the recovery prompt.
        ed = EditorTestSupport.openEditor(); // the app ended without the exit dialog
        assertEquals(ed.getString(R.string.recover_autosave_prompt), message());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(changed, state());
        // A recovered autosave opens as an unsaved canvas, not as a project.
        assertNull(ed.projectDir);
    }

    @Test
    public void autosavesKeepTheNewestAndTheListOffersOnlyCompleteOnes() {
        File autosaves = new File(textoon, "autosave");
        // With the flag false the start treats the last session as unclean and keeps the existing
        // autosaves.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("exitedByUser", false).commit(); // so the start keeps them
        for (int i = 0; i < 12; i++) {
            // Names run from "1000000010" for i = 0 to "1000000021" for i = 11; the two smallest
            // are the oldest.
            new File(autosaves, "10000000" + (10 + i)).mkdirs();
        }
        ed = EditorTestSupport.openEditor();
        addText();
        MainActivity.autosave(ed);
        // Clearing the canvas makes the restored count below evidence that the restore happened.
        ed.canvasView.removeAll();
        String[] kept = autosaves.list((d, n) -> new File(d, n).isDirectory());
        // Twelve old plus one new would make thirteen; the two oldest are removed, leaving eleven.
        assertEquals(11, kept.length); // the ten newest before it, and the new one
        assertFalse(new File(autosaves, "1000000010").exists());
        assertFalse(new File(autosaves, "1000000011").exists());

        menu(R.id.action_menu, ed.mainMenu, R.string.open_autosave);
        AlertDialog list = (AlertDialog) latest();
        // The twelve empty folders lack the marker, so only the new autosave is listed.
        assertEquals(1, list.getListView().getCount()); // only the one with its "valid" marker
        list.getListView().performItemClick(null, 0, 0);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(3, ed.canvasView.textLayers.size());
    }

    @Test
    public void cleanStartRemovesAutosavesCacheAndDeletedProjects() {
        File deleted = new File(textoon, "presets/old");
        File kept = new File(textoon, "presets/kept");
        // Sets up a stale autosave, a cache folder, a project marked deleted and an unmarked
        // project.
        for (File dir : new File[] {new File(textoon, "autosave/1000000000"), new File(textoon, ".cache"), deleted, kept}) {
            dir.mkdirs();
        }
        unnamed.BitmapUtils.createFile(deleted, "deleted");
        ed = EditorTestSupport.openEditor(); // the last session ended through the exit dialog
        // Cleanup runs in the background, so the test waits for each folder to disappear.
        EditorTestSupport.waitFor(() -> !deleted.exists());
        EditorTestSupport.waitFor(() -> !new File(textoon, "autosave").exists() && !new File(textoon, ".cache").exists());
        assertTrue(kept.exists());
        // After the start the flag reads false, so a later end without the exit dialog can be told
        // apart.
        assertFalse(ed.prefsHelper.prefs.getBoolean("exitedByUser", true));
    }

    @Test
    public void stateIsKeptAcrossActivityRecreation() throws JSONException {
        // setup takes the activity through create, start and resume; the explicit intent names the
        // editor class.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().setClassName("com.lanrovex.textoon", MainActivity.class.getName())).setup();
        EditorTestSupport.idle();
        ed = controller.get();
        awaitSaved(() -> saveAs("trip"));
        ed.loadProject(new File(textoon, "presets/trip").getAbsolutePath(), false);
        EditorTestSupport.idle();
        addText();
        String changed = state();
        controller.recreate();
        EditorTestSupport.idle();
        // Recreation must yield a new instance; otherwise the checks below would only read the old
        // activity.
        assertNotEquals(ed, controller.get());
        ed = controller.get();
        assertEquals(changed, state());
        // One history entry: the added text survives recreation along with the canvas.
        assertEquals(1, ed.history.entries.size());
        // the open project stays open: its changes can still be saved in place
        awaitSaved(() -> menu(R.id.action_save, ed.saveMenu, R.string.save_changes));
    }

    @Test
    public void withoutStoragePermissionBeforeApi29ExportIsRefusedWithAMessage() {
        ed = EditorTestSupport.openEditor();
        // SDK_INT is static, so the finally block sets it back to 35 and later tests in the same
        // run are not left at 28.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            ed.findViewById(R.id.action_share).performClick();
            assertEquals(ed.getString(R.string.error_storage_permission), ShadowToast.getTextOfLatestToast());
            shadowOf(ed.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ed.findViewById(R.id.action_share).performClick();
            ((SaveDialog) latest()).saveButton.performClick(); // the file is written directly
            EditorTestSupport.waitFor(() -> shadowOf(ed).peekNextStartedActivity() != null);
            // The recorded save path must be the single JPEG in the Textoon root.
            assertEquals(exported(".jpg").getPath(), PermissionUtil.lastSavedPath);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    /**
     * Expects exactly one exported file with that extension, so one test may export each format
     * only once.
     */
    private File exported(String extension) {
        File[] files = textoon.listFiles((d, n) -> n.endsWith(extension));
        assertEquals(1, files.length);
        return files[0];
    }

    /**
     * Opens the share dialog, picks custom size, enters the size and format, saves, and waits for
     * the share screen to start.
     */
    private void export(int width, int height, int format) {
        ed.findViewById(R.id.action_share).performClick();
        SaveDialog dialog = (SaveDialog) latest();
        ((Spinner) dialog.dialogView.findViewById(R.id.qualiySpinner)).setSelection(1); // Custom
        // Idling lets the spinner's selection take effect before the size fields are filled.
        EditorTestSupport.idle();
        dialog.widthField.setText(String.valueOf(width));
        dialog.heightField.setText(String.valueOf(height));
        dialog.formatSpinner.setSelection(format);
        dialog.saveButton.performClick();
        EditorTestSupport.waitFor(() -> shadowOf(ed).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent, so the next export's wait cannot be met by
        // this one.
        assertEquals(ShareActivity.class.getName(), shadowOf(ed).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void exportWritesPngAndJpegOfTheChosenSizeShowingTheCanvas() {
        ed = EditorTestSupport.openEditor();
        // Twice the workspace size; since width is even, width * 3 / 2 below is exact, for example
        // 400 becomes 600.
        int width = MainActivity.workspace.getWidth() * 2;
        int height = MainActivity.workspace.getHeight() * 2;
        export(width, height, 1);
        Bitmap png = BitmapFactory.decodeFile(exported(".png").getPath());
        assertEquals(width, png.getWidth());
        assertEquals(height, png.getHeight());
        // The pixel near the top-left corner must show the background colour.
        assertEquals(ed.usedImage.color, png.getPixel(2, 2)); // the background colour
        int inked = 0; // the default preset's texts
        // Samples every seventh pixel by linear index: for width 200, i = 1407 maps to x 7, y 7;
        // more than 100 differing samples shows the texts were drawn.
        for (int i = 0; i < width * height; i += 7) {
            inked += png.getPixel(i % width, i / width) != ed.usedImage.color ? 1 : 0;
        }
        assertTrue(inked > 100);

        // Format 0 produces a JPEG, and the export is 1.5 times the first size.
        export(width * 3 / 2, height * 3 / 2, 0);
        Bitmap jpeg = BitmapFactory.decodeFile(exported(".jpg").getPath());
        assertEquals(width * 3 / 2, jpeg.getWidth());
        assertEquals(height * 3 / 2, jpeg.getHeight());
    }

    @Test
    public void shareButtonsSendToTheirAppOrOfferTheGallery() {
        ed = EditorTestSupport.openEditor();
        ed.findViewById(R.id.action_share).performClick();
        SaveDialog dialog = (SaveDialog) latest();
        dialog.dialogView.findViewById(R.id.share_whatsapp).performClick();
        // Without the target app installed, a dialog titled with the no-app error appears instead
        // of sending.
        assertEquals(ed.getString(R.string.error_no_app), String.valueOf(shadowOf((AlertDialog) latest()).getTitle()));
        answer(AlertDialog.BUTTON_NEGATIVE);

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Installing a package with that name through the shadow package manager makes the target
        // app appear present.
        shadowOf(ed.getPackageManager()).installPackage(whatsapp);
        dialog.dialogView.findViewById(R.id.share_whatsapp).performClick();
        EditorTestSupport.waitFor(() -> shadowOf(ed).peekNextStartedActivity() != null);
        Intent send = shadowOf(ed).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("image/jpeg", send.getType());
        // The send carries the exported JPEG as a stream.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM) != null);
    }

    @Test
    public void exitConfirmsRequestsTheReviewAndGoesHome() throws PackageManager.NameNotFoundException {
        ed = EditorTestSupport.openEditor();
        // The Play Store is not here: the review library's fake stands in for it.
        ed.reviewManager = new FakeReviewManager(ed);
        // The listener receives the fake's review flow result before exit, so the editor holds
        // review info by the end.
        ed.reviewManager.requestReviewFlow().addOnCompleteListener(new ReviewListener(ed));
        EditorTestSupport.idle();
        menu(R.id.action_menu, ed.mainMenu, R.string.action_exit);
        assertEquals(ed.getString(R.string.exit_confirm), message());
        // Declining the exit question starts nothing.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(ed).getNextStartedActivity());

        // The back key leads to the same exit question.
        ed.onBackPressed();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(ChooseActivity.class.getName(), shadowOf(ed).getNextStartedActivity().getComponent().getClassName());
        // the editor ends, and the home screen that starts is the one below it (one home screen)
        assertTrue(ed.isFinishing());
        // The manifest makes the home screen singleTask, so only one instance of it exists.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                ed.getPackageManager().getActivityInfo(new ComponentName(ed, ChooseActivity.class), 0).launchMode);
        // The user-exit flag is stored, so the next start counts the session as ended cleanly.
        assertTrue(ed.prefsHelper.prefs.getBoolean("exitedByUser", false));
        assertTrue(ed.reviewInfo != null);
    }
}
