/*
 * Fills a pinned-section list of fonts from one of three sources, chosen by the mode passed to
 * loadFonts: mode 1 scans user folders stored in shared preferences for ttf and otf files, mode 0
 * reads bundled asset fonts in the folders named by an asset list file, and mode 2 rebuilds
 * recently picked fonts from preferences. Each ParsedToken is either a pinned section header (kind
 * 1, shows its name) or a font row (kind 0, shows its text in the typeface at its label). Clicking
 * a row in mode 0 or 1 moves its path to the front of a recent list capped at ten, then passes the
 * path to the selection listener's selector.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanrovex.textoon.PinnedSectionListView;
import com.lanrovex.textoon.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;

public class FontListAdapter extends ArrayAdapter<ParsedToken> implements PinnedSectionListView.PinnedSectionListAdapter, Filterable {
    /**
     * Declares no methods; the row click handler casts any non-null listener to
     * FontSelectFragment, so a listener passed in must be one.
     */
    public interface SelectionListener {
    }
    /**
     * Set to true when loadFonts adds a font row; header rows alone never set it, and clear resets
     * it.
     */
    public boolean hasItems = false;
    /**
     * Holds the source last loaded by loadFonts; the row click handler reads it to choose which
     * recent list to update.
     */
    public int mode;
    public SelectionListener selectionListener;
    public ActionListener actionListener;


    public interface ActionListener {
    }

    /**
     * The folders are kept as one preference string joined by a fixed separator. When the stored
     * string splits into nothing, the default folder is saved as the only entry and read back; the
     * read-back sees it at once because apply updates the in-memory preferences before writing to
     * disk.
     */
    public static ArrayList<String> loadUserFontDirs(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        ArrayList<String> userFontDirs = new ArrayList<>(Arrays.asList(TextUtils.split(sp.getString("userFontDirs", ""), "\u201a\u2017\u201a")));
        if (userFontDirs.size() == 0) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            ArrayList<String> newK = new ArrayList<>( );
            newK.add(DialogDefaults.defaultFontDir);
            editor.putString("userFontDirs", TextUtils.join("\u201a\u2017\u201a", newK.toArray(new String[newK.size()])));
            editor.apply();
            userFontDirs = new ArrayList<>(Arrays.asList(TextUtils.split(sp.getString("userFontDirs", ""), "\u201a\u2017\u201a")));
        }
        return userFontDirs;
    }

    /**
     * Appends to the current items and never clears them, so reloading without calling clear first
     * would duplicate entries. A mode other than 0, 1 or 2 adds nothing and leaves the mode field
     * unchanged.
     */
    public void loadFonts(int mode) {
        if (mode==1){
            this.mode = 1;
            Iterator dirIterator = loadUserFontDirs(this.getContext()).iterator();
            while (dirIterator.hasNext()) {
                String userDir = (String)dirIterator.next();
                File userFontDir = new File(userDir);
                // A missing folder is created before listing; listFiles can still return null, in
                // which case the folder adds nothing.
                if (!userFontDir.exists()) {
                    userFontDir.mkdirs();
                }
                File[] files = userFontDir.listFiles();
                // The header is added only before the folder's first matching font, so a folder
                // without fonts gets no section.
                ParsedToken header = new ParsedToken(1, userDir, (String)null, (String)null, true);
                boolean isHeaderAdded = false;
                if (files != null) {
                    File[] fileArray = files;
                    int fileCount = files.length;

                    for(int fileIndex = 0; fileIndex < fileCount; ++fileIndex) {
                        File file = fileArray[fileIndex];
                        int alphabetSize = BitmapUtils.alphabetSize;
                        String ext = BitmapUtils.getExtension(file.getName());
                        String name = BitmapUtils.getBaseName(file.getName());
                        // A file is kept only when BitmapUtils gives it a non-empty base name and
                        // an extension equal to ttf or otf.
                        if (name.length() > 0 && ext.length() > 0 && (ext.equals("ttf") || ext.equals("otf"))) {
                            ParsedToken item = new ParsedToken(0, null, name, file.getPath(), true);
                            if (!isHeaderAdded) {
                                this.add(header);
                                isHeaderAdded = true;
                            }

                            this.add(item);
                            this.hasItems = true;
                        }
                    }
                }
            }
        }else if (mode==0){
            this.mode = 0;
            AssetManager assetManager = this.getContext().getAssets();

            try {
                String line;
                String[] dirs = null;
                // The asset fonts/list names asset folders separated by semicolons; each folder
                // becomes a header followed by one row per file under fonts/<folder>.
                BufferedReader br = new BufferedReader(new InputStreamReader(assetManager.open("fonts/list")));

                // Only the last line of the list is used.
                while((line = br.readLine()) != null) {
                    dirs = line.split(";");
                }

                br.close();
                if (dirs != null) {
                    int dirCount = dirs.length;

                    for(int dirIndex = 0; dirIndex < dirCount; ++dirIndex) {
                        String dir = dirs[dirIndex];
                        String path = "fonts/" + dir;
                        String[] fileNames = assetManager.list(path);
                        // Unlike user folders, an asset folder gets its header even when it holds
                        // no files.
                        this.add(new ParsedToken(1, dir, (String)null, (String)null, false));
                        String[] fileNameArray = fileNames;
                        int fileCount = fileNames.length;

                        for(int fileIndex = 0; fileIndex < fileCount; ++fileIndex) {
                            String fileName = fileNameArray[fileIndex];
                            // Row text is the file name without its last extension, so every asset
                            // file name must contain a dot; without one, substring would receive
                            // -1 and throw.
                            String text = fileName.substring(0, fileName.lastIndexOf("."));
                            // A name that starts with a brace and contains {a}-, {t}- or {u}-
                            // shows the sample_arabic, sample_tamil or sample_urdu string instead;
                            // for example {t}-Name.ttf shows the sample_tamil text in that font.
                            if (text.startsWith("{")) {
                                if (text.contains("{a}-")) {
                                    text = this.getContext().getString(R.string.sample_arabic);
                                } else if (text.contains("{t}-")) {
                                    text = this.getContext().getString(R.string.sample_tamil);
                                } else if (text.contains("{u}-")) {
                                    text = this.getContext().getString(R.string.sample_urdu);
                                }
                            }

                            // The label is the asset path, for example fonts/Serif/Foo.ttf for
                            // folder Serif and file Foo.ttf; getView loads it as an asset first.
                            ParsedToken item = new ParsedToken(0, null, text, path + "/" + fileName, false);
                            this.add(item);
                            this.hasItems = true;
                        }
                    }
                }
            } catch (IOException e) {
                // A read failure is only logged; entries added before it stay in the list.
                e.printStackTrace();
            }

        }else if (mode==2) {
            this.mode = 2;
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.getContext());
            // Both lists are written by the row click handler: asset font paths under last_fonts
            // and user font file paths under last_userFonts.
            ArrayList<String> lastFonts = new ArrayList(Arrays.asList(TextUtils.split(sp.getString("last_fonts", ""), "\u201a\u2017\u201a")));
            ArrayList<String> lastUserFonts = new ArrayList(Arrays.asList(TextUtils.split(sp.getString("last_userFonts", ""), "\u201a\u2017\u201a")));
            // Asset recents come first with no header; only the user recents are preceded by a
            // section titled with title_section3.
            if (!lastFonts.isEmpty()) {
                Iterator fontIterator = lastFonts.iterator();
                String value = null;

                while(fontIterator.hasNext()) {
                    String font = (String)fontIterator.next();
                    // Row text is the part between the last slash and the last dot:
                    // fonts/Serif/Foo.ttf gives Foo.
                    String text = font.substring(font.lastIndexOf("/") + 1, font.lastIndexOf("."));
                    if (text.startsWith("{")) {
                        if (text.contains("{a}-")) {
                            text = this.getContext().getString(R.string.sample_arabic);
                        } else if (text.contains("{t}-")) {
                            text = this.getContext().getString(R.string.sample_tamil);
                        } else if (text.contains("{u}-")) {
                            text = this.getContext().getString(R.string.sample_urdu);
                        }
                    }

                    value = text;
                    this.add(new ParsedToken(0, (String)null, value, font, false));
                    this.hasItems = true;
                }
            }

            if (!lastUserFonts.isEmpty()) {
                this.add(new ParsedToken(1, this.getContext().getString(R.string.title_section3), (String)null, (String)null, false));
            }

            Iterator userFontIterator = lastUserFonts.iterator();

            while(userFontIterator.hasNext()) {
                String font = (String)userFontIterator.next();
                // User recents show the bare file name, without the script-sample replacement
                // applied to asset recents.
                this.add(new ParsedToken(0, (String)null, font.substring(font.lastIndexOf("/") + 1, font.lastIndexOf(".")), font, false));
                this.hasItems = true;
            }
        }
    }

    public FontListAdapter(Context context, int textViewResourceId, FontListAdapter.SelectionListener selectionListener, FontListAdapter.ActionListener actionListener) {
        super(context, textViewResourceId);
        this.selectionListener = selectionListener;
        this.actionListener = actionListener;
    }

    /**
     * Only section headers stay pinned at the top while the list scrolls.
     */
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    @Override
    public void clear() {
        super.clear();
        this.hasItems = false;
    }

    @Override
    public int getItemViewType(int position) {
        // The token kind doubles as the view type, so kinds must stay 0 or 1 to fit the two types
        // reported by getViewTypeCount.
        return this.getItem(position).kind;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * A recycled view is reused without a new inflate; the list only hands back views of the same
     * type, which getItemViewType ties to the token kind.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ParsedToken item = this.getItem(position);
        if (convertView == null) {
            if (item.kind == 1) {
                view = LayoutInflater.from(this.getContext()).inflate(R.layout.font_item_section, parent, false);
            } else if (item.kind == 0) {
                view = LayoutInflater.from(this.getContext()).inflate(R.layout.font_item, parent, false);
            }
        }

        if (item.kind == 1) {
            ((TextView)view.findViewById(R.id.section_title)).setText(item.name);
            View deleteSection = view.findViewById(R.id.deleteSection);
            // The default folder never gets a delete button, so it can't be removed from the
            // stored folders here.
            if (item.deletable && !item.name.equals(DialogDefaults.defaultFontDir)) {
                deleteSection.setVisibility(View.VISIBLE);
                deleteSection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming runs RemoveFontDirListener with this header; the negative
                        // button has no listener and only dismisses.
                        Objects.requireNonNull(FontListAdapter.this);
                        (new AlertDialog.Builder(FontListAdapter.this.getContext())).setMessage(FontListAdapter.this.getContext().getString(R.string.confirm_removal) + item.name).setTitle(R.string.confirm_operation).setNegativeButton(17039360, null).setPositiveButton(android.R.string.yes, new RemoveFontDirListener(FontListAdapter.this, item)).show();
                    }
                });
            } else {
                // Hiding is needed because a recycled header view may still show a button made
                // visible for another header.
                deleteSection.setVisibility(View.GONE);
            }
        } else if (item.kind == 0) {
            TextView text = (TextView)view.findViewById(R.id.tvName);
            text.setSingleLine(true);
            text.setText(item.text);

            // Bundled fonts load through the asset manager; if that throws, the label is tried as
            // a file path, as user fonts are, and if both fail the view keeps whatever typeface it
            // already had.
            try {
                text.setTypeface(Typeface.createFromAsset(this.getContext().getAssets(), item.label));
            } catch (Exception assetError) {

                try {
                    text.setTypeface(Typeface.createFromFile(item.label));
                } catch (Exception fileError) {
                }
            }

            if (item.deletable) {
                ImageButton deleteBtn = (ImageButton)view.findViewById(R.id.delete_item);
                deleteBtn.setVisibility(View.VISIBLE);
                deleteBtn.setOnClickListener(new DeleteClickListener(this, item));
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only mode 0 and 1 clicks update a recent list; a click in mode 2 just
                    // selects.
                    if (FontListAdapter.this.mode == 0 || FontListAdapter.this.mode == 1) {
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(FontListAdapter.this.getContext());
                        String key = FontListAdapter.this.mode == 0 ? "last_fonts" : "last_userFonts";
                        ArrayList<String> lastFonts = new ArrayList(Arrays.asList(TextUtils.split(sp.getString(key, ""), "\u201a\u2017\u201a")));
                        // Removing before inserting keeps each path once and moves a re-picked
                        // font to the front: with [A, B, C], picking B gives [B, A, C]. Entries
                        // past ten are then dropped from the end.
                        lastFonts.remove(item.label);
                        lastFonts.add(0, item.label);

                        while(lastFonts.size() > 10) {
                            lastFonts.remove(lastFonts.size() - 1);
                        }

                        String k = FontListAdapter.this.mode == 0 ? "last_fonts" : "last_userFonts";
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString(k, TextUtils.join("\u201a\u2017\u201a", lastFonts.toArray(new String[lastFonts.size()])));
                        editor.apply();
                    }

                    // The selection listener is the page fragment, whose selector is the font
                    // dialog's text.
                    if (selectionListener != null) {
                        ((FontSelectFragment) selectionListener).selector.setFontToSelected(item.label);
                    }

                }
            });
        }

        return view;
    }
}
