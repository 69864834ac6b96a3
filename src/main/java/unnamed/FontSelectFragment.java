/*
 * Shows one section of a font list, chosen by the "section_number" argument, through a
 * FontListAdapter inside a PinnedSectionListView. onCreateView inflates the layout, wires the
 * search box, clear button and the add-font and change-directory pickers, and creates the adapter;
 * onViewCreated then fills it through refreshSection, which the pickers and onResume call again
 * after changes. Section 1 is the user-font section: only there are the custom options shown, the
 * saved directory list used in the empty warning, and the list reloaded on resume after a pause.
 * Typed search text goes to the adapter's filter.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanrovex.textoon.PinnedSectionListView;
import com.lanrovex.textoon.R;
import com.lanrovex.textoon.textoon_controls.widgets.textSelector;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class FontSelectFragment extends Fragment implements FontListAdapter.SelectionListener, Serializable {
    public static final int DEFAULT_INDEX = 0;
    public transient View addFontsButton;
    public transient EditText searchEditText;
    public transient TextView noFontsWarning;
    public transient FontListAdapter adapter;
    public transient PinnedSectionListView listView;
    public transient textSelector selector;
    public transient boolean needsRefresh;
    public transient View changeDirsButton;
    public transient TextView noUserFontsWarning;
    public transient View clearSearchButton;
    public transient View rootView;

    /**
     * Clears the adapter, loads the fonts for this section and toggles the matching empty warning;
     * it needs onCreateView to have run, since the adapter and warning views are null before that.
     * A section number other than 0, 1 or 2 leaves the list empty with no warning.
     */
    public void refreshSection() {
        adapter.clear();
        switch (getArguments().getInt("section_number")) {
            case 0: {
                adapter.loadFonts(0);

                // Either check alone shows the warning: no rows in the adapter, or its hasItems
                // flag false.
                if (adapter.isEmpty() || !adapter.hasItems) {
                    noFontsWarning.setVisibility(View.VISIBLE);
                } else {
                    noFontsWarning.setVisibility(View.GONE);
                }
                return;
            }
            case 1: {
                adapter.loadFonts(1);

                if (adapter.isEmpty() || !adapter.hasItems) {
                    // After the base message the warning lists every saved user font directory,
                    // one per line after a dash; setText first drops any text appended by an
                    // earlier refresh.
                    ArrayList<String> userdirs = FontListAdapter.loadUserFontDirs(getActivity());
                    noUserFontsWarning.setText(R.string.warning_no_user_fonts_text);
                    for (String dir : userdirs) {
                        noUserFontsWarning.append("\n");
                        noUserFontsWarning.append("-");
                        noUserFontsWarning.append(dir);
                    }
                    noUserFontsWarning.setVisibility(View.VISIBLE);
                } else {
                    noUserFontsWarning.setVisibility(View.GONE);
                }
                return;
            }
            // Section 2 has no warning view, so only the load happens.
            case 2: {
                adapter.loadFonts(2);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not retained across configuration changes, so every view field is rebuilt in
        // onCreateView.
        setRetainInstance(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_font_select, container, false);
        listView = (PinnedSectionListView) rootView.findViewById(R.id.font_listView);
        noUserFontsWarning = (TextView) rootView.findViewById(R.id.textview_warning_no_user_fonts);
        noFontsWarning = (TextView) rootView.findViewById(R.id.textview_warning_no_fonts);
        searchEditText = (EditText) rootView.findViewById(R.id.searchFontsText);
        changeDirsButton = rootView.findViewById(R.id.changeFontDirs);
        addFontsButton = rootView.findViewById(R.id.addFonts);
        addFontsButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Opens a picker limited to ttf and otf files; each confirmed file is copied into
                // Textoon/fonts under the public Pictures directory, and a copy that throws is
                // logged and skipped so the remaining files still copy.
                FilePickerDialog fpd = new FilePickerDialog(getActivity(), FilePickerDialog.ChooserMode.FILES_CHOOSER, null, getString(R.string.add_selected), null, new String[]{"ttf", "otf"}, R.drawable.hdpi_file_picker_font, R.drawable.hdpi_file_picker_font, new FilePickerDialog.OnPathSelectedListener() {
                    @Override
                    public void onSelectionConfirmed(String s, ArrayList<File> arrayList) {
                        String defaultpath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Textoon/fonts";
                        for (File f : arrayList) {
                            try {
                                BitmapUtils.copyFiles(f, new File(defaultpath, f.getName()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Reloads once after all copies so new fonts appear; this runs even when
                        // every copy failed.
                        refreshSection();
                    }

                    @Override
                    public void onFileSelected(File file) {
                    }
                });
                fpd.show();
            }
        });
        changeDirsButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Opens a directory picker, filtered to the same font extensions, for adding a
                // user font directory.
                FilePickerDialog fpd = new FilePickerDialog(getActivity(), FilePickerDialog.ChooserMode.DIRECTORY_CHOOSER, null, getString(R.string.add_directory), null, new String[]{"ttf", "otf"}, R.drawable.hdpi_file_picker_font, R.drawable.hdpi_file_picker_font, new FilePickerDialog.OnPathSelectedListener() {
                    @Override
                    public void onSelectionConfirmed(String s, ArrayList<File> arrayList) {
                        // Choosing the default font directory stores nothing and triggers no
                        // refresh.
                        if (!s.equals(DialogDefaults.defaultFontDir)) {
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                            // Directories live in one preference string joined with a fixed
                            // separator; an empty preference splits into an empty list.
                            ArrayList<String> dirs = new ArrayList<String>(Arrays.asList(TextUtils.split(prefs.getString("userFontDirs", ""), "\u201a\u2017\u201a")));
                            // Removing before inserting at index 0 keeps each directory once and
                            // moves the chosen one to the front, e.g. [a, b] with b chosen becomes
                            // [b, a].
                            dirs.remove(s);
                            dirs.add(0, s);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("userFontDirs", TextUtils.join("\u201a\u2017\u201a", dirs.toArray(new String[dirs.size()])));
                            // apply updates the in-memory preferences at once and writes to disk
                            // in the background.
                            editor.apply();
                            refreshSection();
                        }
                    }

                    @Override
                    public void onFileSelected(File file) {
                    }
                });
                fpd.show();
            }
        });
        clearSearchButton = rootView.findViewById(R.id.clearSearchFont);
        clearSearchButton.setOnClickListener(new ClearSearchClickListener());
        searchEditText.addTextChangedListener(new SearchTextWatcher());
        // The add-font and directory controls show only in section 1; a missing argument counts as
        // DEFAULT_INDEX, section 0.
        rootView.findViewById(R.id.custom_fonts_options).setVisibility(getArguments().getInt("section_number", DEFAULT_INDEX) == 1 ? View.VISIBLE : View.GONE);
        // The adapter reports selections back to this fragment as its SelectionListener.
        adapter = new FontListAdapter(getActivity(), 0, this, new FontListCallback());
        listView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks that the fragment left the foreground, so the next onResume reloads fonts that may
        // have changed meanwhile.
        needsRefresh = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the user-font section reloads on resume, and only after a pause; the first resume
        // relies on the load in onViewCreated.
        if (getArguments().getInt("section_number") == 1 && needsRefresh) {
            refreshSection();
            needsRefresh = false;
        }
    }

    /**
     * Puts nothing in the bundle; the list is rebuilt from the arguments and preferences by
     * refreshSection.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load happens here, after all view fields and the adapter are assigned.
        refreshSection();
    }

    public class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each change refilters with the whole current text; Filter.filter runs
            // asynchronously.
            adapter.getFilter().filter(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear button is visible only while the search text is non-empty.
            clearSearchButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    public class ClearSearchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Clearing the text fires the watcher, which refilters with an empty string and hides
            // the clear button; the keyboard is hidden afterwards.
            searchEditText.getText().clear();
            Context activity = getActivity();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }

    /**
     * Given to the adapter as its ActionListener; it declares no methods here and only holds a
     * reference to the enclosing fragment.
     */
    public class FontListCallback implements FontListAdapter.ActionListener {
        public final FontSelectFragment fontSelectFragment = FontSelectFragment.this;
    }
}
