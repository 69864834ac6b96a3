/*
 * Exercises the fonts dialog: picking bundled and user fonts, adding font files or folders through
 * the file picker, deleting them, the recent list and search. Each test opens the dialog through
 * runAction, turns its pager to a section (0 bundled, 1 user folders, 2 recent, as the tests use
 * them) and reads that section's adapter into labels. Setup points emulated public storage at the
 * root above DialogDefaults.defaultFontDir and empties it, so files from one test never reach the
 * next. Results are checked on the FontSpan that covers the text and on the text's primary font
 * name.
 */
package com.lanrovex.textoon.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrovex.textoon.EditorTestSupport;
import com.lanrovex.textoon.MainActivity;
import com.lanrovex.textoon.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.DialogDefaults;
import unnamed.FilePickerDialog;
import unnamed.FontDialog;
import unnamed.FontItemViewHolder;
import unnamed.FontSelectFragment;
import unnamed.FontSpan;
import unnamed.HistoryManager;
import unnamed.OutlineTextView;
import unnamed.ParsedToken;

/** The fonts dialog (action 8) on the selected text of the default preset. */
@RunWith(RobolectricTestRunner.class)
public class FontJobsTest {
    /**
     * Asset paths of two bundled fonts; in the bundled section, the row labels are these paths.
     */
    private static final String SERIF = "fonts/Serif/DejaVuSerif.ttf";
    private static final String MONO = "fonts/Mono/DejaVuSansMono.ttf";
    private MainActivity ed;
    private OutlineTextView text;
    /**
     * The public pictures folder under the same root as defaultFontDir, where tests place files
     * for the picker to find.
     */
    private File pictures;

    @Before
    public void open() throws Exception {
        // DialogDefaults.defaultFontDir is fixed when its class loads; this test's public folders
        // are put where it points (on a device the two are one folder), emptied first.
        Path root = Paths.get(DialogDefaults.defaultFontDir).getParent().getParent().getParent();
        if (Files.exists(root)) {
            // Reverse order deletes children before their folders, because a folder must be empty
            // before it can be deleted.
            Files.walk(root).sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
        ShadowEnvironment.setExternalStoragePublicDirectory(root);
        pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The editor opens after storage is redirected, so the dialog sees the emptied folders.
        ed = EditorTestSupport.openEditor();
        int id = ed.canvasView.textLayers.keySet().iterator().next();
        ed.canvasView.selectText(id);
        text = ed.canvasView.textLayers.get(id);
    }

    private FontDialog openFonts() {
        ed.runAction(8, HistoryManager.ElementType.text, null);
        EditorTestSupport.idle();
        // The dialog is a fragment, found by its tag once idle has let the transaction run.
        return (FontDialog) ed.getSupportFragmentManager().findFragmentByTag("item_font_dialog");
    }

    private static FontSelectFragment page(FontDialog d, int section) {
        // Turning the pager and idling makes it create that page's fragment.
        d.pager.setCurrentItem(section);
        EditorTestSupport.idle();
        for (Fragment f : d.getChildFragmentManager().getFragments()) {
            // The child fragments can include neighbouring pages, so the right one is picked by
            // its section_number argument.
            if (f.getArguments().getInt("section_number") == section) {
                return (FontSelectFragment) f;
            }
        }
        throw new AssertionError("no page " + section);
    }

    private static List<String> labels(FontSelectFragment p) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < p.adapter.getCount(); i++) {
            ParsedToken t = p.adapter.getItem(i);
            // Kind 1 items are folder headers, shown as '#' plus their name so they can be told
            // apart from font rows.
            out.add(t.kind == 1 ? "#" + t.name : t.label);
        }
        return out;
    }

    private static View row(FontSelectFragment p, String label) {
        int i = labels(p).indexOf(label);
        // Fails with the whole list in the message when the label is missing.
        assertTrue(label + " in " + labels(p), i >= 0);
        // getView with no recycled view builds the row fresh, so its buttons work even if the list
        // never laid that row out.
        return p.adapter.getView(i, null, p.listView);
    }

    private static void ok(FontDialog d) {
        d.getView().findViewById(R.id.font_ok).performClick();
        EditorTestSupport.idle();
    }

    /** The typeface's source (asset or file path) over the whole text. */
    private String textFont() {
        Spanned s = (Spanned) text.curvedText.getText();
        FontSpan[] spans = s.getSpans(0, s.length(), FontSpan.class);
        // The last FontSpan is taken as the one in effect, and the two asserts require it to cover
        // the text from start to end.
        FontSpan last = spans[spans.length - 1];
        assertEquals(0, s.getSpanStart(last));
        assertEquals(s.length(), s.getSpanEnd(last));
        // The shadow typeface records what it was made from: an asset path for bundled fonts, and
        // the file name for a font file, as the tests expect.
        return shadowOf(last.typeface).getFontDescription().getFamilyName();
    }

    private File fontFile(File dir, String name) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        // Copies the bundled mono font under a new name so the file is a real font. Files.copy
        // throws if the target exists, which the emptied root in setup prevents.
        try (InputStream in = ed.getAssets().open(MONO)) {
            Files.copy(in, f.toPath());
        }
        return f;
    }

    /** Opens the folder row named name in the file picker, as a tap on it does. */
    private static void openRow(FilePickerDialog picker, String name) {
        RecyclerView rv = picker.itemsRecyclerView;
        // Only rows the RecyclerView has laid out are searched, so the row must be on screen.
        for (int i = 0; i < rv.getChildCount(); i++) {
            FontItemViewHolder h = (FontItemViewHolder) rv.getChildViewHolder(rv.getChildAt(i));
            if (name.contentEquals(h.nameView.getText())) {
                h.itemView.performClick();
                EditorTestSupport.idle();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EditorTestSupport.idle();
    }

    @Test
    public void bundledFontPickedChangesTheSelectedText() {
        FontDialog d = openFonts();
        // the section tabs share the row, each wide enough to show
        for (int i = 0; i < d.tabs.tabStrip.getChildCount(); i++) {
            assertTrue(d.tabs.tabStrip.getChildAt(i).getWidth() > 0);
        }
        // A bundled row's label is its asset path.
        row(page(d, 0), SERIF).performClick();
        ok(d);
        assertEquals(SERIF, textFont());
        assertEquals(SERIF, text.getFonts().getPrimaryFont().name);
    }

    @Test
    public void fontFileAddedFromAFolderListsAndApplies() throws Exception {
        // The file goes into a Download folder under pictures, which the picker can open by name.
        fontFile(new File(pictures, "Download"), "Hand.ttf");
        FontSelectFragment p = page(openFonts(), 1);
        p.addFontsButton.performClick();
        FilePickerDialog picker = (FilePickerDialog) ShadowDialog.getLatestDialog();
        EditorTestSupport.idle();
        // Inside Download the font is the first row; ticking it and pressing select adds it.
        openRow(picker, "Download");
        FontItemViewHolder h = (FontItemViewHolder) picker.itemsRecyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("Hand.ttf", h.nameView.getText().toString());
        h.checkBox.performClick();
        picker.selectDirButton.performClick();
        EditorTestSupport.idle();
        String added = DialogDefaults.defaultFontDir + "/Hand.ttf";
        // The added font is listed under defaultFontDir, not under Download: the folder header
        // comes first, then the file's full path.
        assertEquals(List.of("#" + DialogDefaults.defaultFontDir, added), labels(p));
        row(p, added).performClick();
        ok((FontDialog) p.getParentFragment());
        assertEquals("Hand.ttf", textFont());
        assertEquals(added, text.getFonts().getPrimaryFont().name);
    }

    @Test
    public void deletedUserFontGoes() throws Exception {
        File font = fontFile(new File(DialogDefaults.defaultFontDir), "Gone.ttf");
        // The non-font file in the folder must not be listed, as the expected labels show.
        new File(DialogDefaults.defaultFontDir, "notes.txt").createNewFile();
        FontSelectFragment p = page(openFonts(), 1);
        assertEquals(List.of("#" + DialogDefaults.defaultFontDir, font.getPath()), labels(p));
        row(p, font.getPath()).findViewById(R.id.delete_item).performClick();
        confirm();
        assertFalse(font.exists());
        // After the deletion only the folder header is left.
        assertEquals(List.of("#" + DialogDefaults.defaultFontDir), labels(p));
    }

    @Test
    public void fontFolderAddedListsItsFontsAndRemovedGoes() throws Exception {
        File dir = new File(pictures, "MyFonts");
        fontFile(dir, "Round.otf");
        FontSelectFragment p = page(openFonts(), 1);
        p.changeDirsButton.performClick();
        FilePickerDialog picker = (FilePickerDialog) ShadowDialog.getLatestDialog();
        EditorTestSupport.idle();
        openRow(picker, "MyFonts");
        picker.selectDirButton.performClick();
        EditorTestSupport.idle();
        // The added folder gets its own header followed by its font's full path.
        assertEquals(List.of("#" + dir.getPath(), dir.getPath() + "/Round.otf"), labels(p));
        View header = row(p, "#" + dir.getPath()).findViewById(R.id.deleteSection);
        // A header of a user-added folder carries a visible delete button.
        assertEquals(View.VISIBLE, header.getVisibility());
        header.performClick();
        confirm();
        assertEquals(List.of(), labels(p));
        // Removing the folder leaves userFontDirs holding only defaultFontDir.
        assertEquals(DialogDefaults.defaultFontDir, PreferenceManager.getDefaultSharedPreferences(ed).getString("userFontDirs", null));
    }

    @Test
    public void recentShowsTheLastPickedOnce() {
        FontDialog d = openFonts();
        FontSelectFragment bundled = page(d, 0);
        // SERIF is picked twice but listed once; the recent list runs from the last pick
        // backwards.
        row(bundled, SERIF).performClick();
        row(bundled, MONO).performClick();
        row(bundled, SERIF).performClick();
        ok(d);
        assertEquals(List.of(SERIF, MONO), labels(page(openFonts(), 2)));
    }

    @Test
    public void searchNarrowsTheList() {
        FontSelectFragment p = page(openFonts(), 0);
        // The lowercase query still matches the DejaVuSans files, and the list is filtered later,
        // so waitFor polls for the count.
        p.searchEditText.setText("dejavusans");
        EditorTestSupport.waitFor(() -> p.adapter.getCount() == 2);
        assertEquals(List.of("fonts/Mono/DejaVuSansMono-Oblique.ttf", MONO), labels(p));
        assertEquals(View.VISIBLE, p.clearSearchButton.getVisibility());
        p.clearSearchButton.performClick();
        // Clearing the search brings the count back to 5.
        EditorTestSupport.waitFor(() -> p.adapter.getCount() == 5);
    }

    // ---- rules the jobs rest on

    @Test
    public void recentScriptSampleFontIsListedOnceUnderItsSample() {
        // A stored recent entry with {u} in its path.
        PreferenceManager.getDefaultSharedPreferences(ed).edit().putString("last_fonts", "fonts/Urdu/{u}-Nastaliq.ttf").commit();
        FontSelectFragment p = page(openFonts(), 2);
        // That entry is listed once, and its row text is the sample_urdu string.
        assertEquals(1, p.adapter.getCount());
        assertEquals(ed.getString(R.string.sample_urdu), p.adapter.getItem(0).text);
    }
}
