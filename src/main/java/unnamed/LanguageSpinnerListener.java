/*
 * Reacts to spinner selections on the update activity. Position 0 hides the activity's start
 * layout. Positions 1 to 7 each show it, store a language code, relocalize the activity's views
 * and replace its context with one localized to that code. Positions above 7 and the
 * nothing-selected callback leave the activity unchanged, and all state is kept in the activity's
 * public fields.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.lanrovex.textoon.splash.UpdateActivity;

public class LanguageSpinnerListener implements AdapterView.OnItemSelectedListener {

        public final UpdateActivity activity;
        public LanguageSpinnerListener(UpdateActivity activity) {
            this.activity = activity;
        }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions are matched to fixed codes, so reordering the spinner's entries needs matching
        // changes to these branches.
        if (position == 0) {
            // No language chosen: hide the start layout
            activity.startLayout.setVisibility(View.GONE);

        } else if (position == 1) {
            // English (en)

            activity.startLayout.setVisibility(View.VISIBLE);
            // The code is stored first because the next two calls are given the stored field
            // rather than the literal.
            activity.selectedLanguage = "en";
            UpdateActivity.localizeViews(activity, activity.selectedLanguage);
            // Later code that reads activity.context gets resources in the chosen language; the
            // activity object itself is not replaced.
            activity.context = LocaleUtil.localizedContext(activity, activity.selectedLanguage);
            activity.context.getResources();



        } else if (position == 2) {
            // Gujarati (gu)

            activity.startLayout.setVisibility(View.VISIBLE);
            // The steps are the same as for position 1; the branches differ only in the code
            // string.
            activity.selectedLanguage = "gu";
            UpdateActivity.localizeViews(activity, activity.selectedLanguage);
            activity.context = LocaleUtil.localizedContext(activity, activity.selectedLanguage);
            activity.context.getResources();


        } else if (position == 3) {
            // Hindi (hi)

            activity.startLayout.setVisibility(View.VISIBLE);
            activity.selectedLanguage = "hi";
            UpdateActivity.localizeViews(activity, activity.selectedLanguage);
            activity.context = LocaleUtil.localizedContext(activity, activity.selectedLanguage);
            activity.context.getResources();

        } else if (position == 4) {
            // Indonesian (in)

            activity.startLayout.setVisibility(View.VISIBLE);
            activity.selectedLanguage = "in";
            UpdateActivity.localizeViews(activity, activity.selectedLanguage);
            activity.context = LocaleUtil.localizedContext(activity, activity.selectedLanguage);
            activity.context.getResources();


        } else if (position == 5) {
            // Portuguese (pt)

            activity.startLayout.setVisibility(View.VISIBLE);
            activity.selectedLanguage = "pt";
            UpdateActivity.localizeViews(activity, activity.selectedLanguage);
            activity.context = LocaleUtil.localizedContext(activity, activity.selectedLanguage);
            activity.context.getResources();

        } else if (position == 6) {
            // Russian (ru)

            activity.startLayout.setVisibility(View.VISIBLE);
            activity.selectedLanguage = "ru";
            UpdateActivity.localizeViews(activity, activity.selectedLanguage);
            activity.context = LocaleUtil.localizedContext(activity, activity.selectedLanguage);
            activity.context.getResources();

        } else if (position == 7) {
            // Spanish (es)

            activity.startLayout.setVisibility(View.VISIBLE);
            activity.selectedLanguage = "es";
            UpdateActivity.localizeViews(activity, activity.selectedLanguage);
            activity.context = LocaleUtil.localizedContext(activity, activity.selectedLanguage);
            activity.context.getResources();


        }
    }

    /**
     * Deselection keeps the last chosen language and the layout's visibility as they were.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {


    }

}
