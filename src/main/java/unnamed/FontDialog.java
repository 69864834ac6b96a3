/*
 * Fills a full-screen dialog that has no title with the text selector, a three-page tab strip, and
 * Cancel and OK buttons. The caller sets text, font and listener before the view is created,
 * because onCreateView reads text and font only once. The pages never reach the dialog directly.
 * The adapter hands every page the same selector, picks land in that selector's font spans, and OK
 * reads those spans back through getFontsIds. Cancel drops every pick, since it only dismisses.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ScrollView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanrovex.textoon.GoogleTabStrip.SlidingTabLayout;
import com.lanrovex.textoon.R;
import com.lanrovex.textoon.textoon_controls.widgets.textSelector;

/**
 * Font chooser of the editor: the text with a selectable range on top, then three pages of
 * FontSelectFragment (0 bundled fonts, 1 the user's font folders, 2 recent fonts). A picked font
 * applies to the selected range; OK hands the text's font spans to the listener. font is the
 * text's current font (name = asset path or file path).
 */
public class FontDialog extends DialogFragment {
    /**
     * A null text is shown as an empty text.
     */
    public String text;
    /**
     * When null, the selector starts without any font span.
     */
    public FontHolder font;
    /**
     * May be null; OK then only closes the dialog.
     */
    public FontListener listener;
    public textSelector selector;
    public ViewPager pager;
    public SlidingTabLayout tabs;

    public interface FontListener {
        void onFontsSelected(SpanList fonts);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme and removes only its title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.font_dialog, container, false);
        selector = (textSelector) view.findViewById(R.id.font_text_selector);
        selector.setParentTouchInterceptor((ScrollView) view.findViewById(R.id.font_text_scroll));
        // An unset text becomes the empty string, so loadText never gets null and the starting
        // span below is 0..0.
        String shown = text != null ? text : "";
        // The text starts with its current font over its whole length, so OK without a pick
        // keeps it.
        SpanList fonts = new SpanList();
        if (font != null) {
            fonts.add(new StyledSpan(0, shown.length(), font));
        }
        selector.setFonts(fonts);
        selector.loadText(shown);
        pager = (ViewPager) view.findViewById(R.id.font_pager);
        // The child fragment manager ties the pages to this dialog, so they go when the dialog
        // goes.
        pager.setAdapter(new SectionsAdapter(getChildFragmentManager()));
        tabs = (SlidingTabLayout) view.findViewById(R.id.font_tabs);
        tabs.setDistributeEvenly(true);
        tabs.setViewPager(pager);
        view.findViewById(R.id.font_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.font_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Called before dismiss, while the selector and its spans are still in place.
                    listener.onFontsSelected(selector.getFontsIds());
                }
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog, hence the guard.
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            // onStart runs once the dialog exists and just before it appears, so the window can be
            // sized here; the dialog then fills the screen in both directions.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Pages in the order of their section numbers. Each page, new or restored, gets the dialog's
     * text selector as the target of its picks.
     */
    public class SectionsAdapter extends FragmentPagerAdapter {
        public SectionsAdapter(FragmentManager fm) {
            // With this behaviour, pages that are off screen stay only started, and just the
            // visible page is resumed.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the fragment manager has no page for this position yet. Pages the
            // manager restores skip this method, which is why the selector is set in
            // instantiateItem instead.
            FontSelectFragment fragment = new FontSelectFragment();
            Bundle args = new Bundle();
            // The section number is the page position, 0..2.
            args.putInt("section_number", position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FontSelectFragment fragment = (FontSelectFragment) super.instantiateItem(container, position);
            // Set on every instantiation, so a page the manager recreated also gets the current
            // dialog's selector rather than keeping none.
            fragment.selector = selector;
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the cases of getPageTitle and the sections a page handles.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.font_tab_bundled);
                case 1:
                    return getString(R.string.title_section3);
                // getCount limits positions to 0..2, so only position 2 reaches this case.
                default:
                    return getString(R.string.font_tab_recent);
            }
        }
    }
}
