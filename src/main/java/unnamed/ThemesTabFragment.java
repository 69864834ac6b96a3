/*
 * Fragment that shows theme presets. On view creation it inflates the layout, wires a browse
 * button and clears the asset preset row. It then hands a PresetLoader to
 * TaskRunner.runInBackground; the loader lists the bundled presets, decodes each thumbnail and
 * posts a card for it through TaskRunner.runOnUi. It also shows or hides the browse-projects entry
 * depending on whether saved presets exist on external storage. Clicking a thumbnail asks the
 * attached MainActivity to apply that asset preset.
 */
package unnamed;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.lanrovex.textoon.MainActivity;
import com.lanrovex.textoon.R;
import com.lanrovex.textoon.textoon_controls.widgets.option_ui;

import java.io.File;
import java.io.IOException;

public class ThemesTabFragment extends Fragment {

    /**
     * Set in onCreateView and cleared in onDestroyView; the loader takes its Context from here.
     */
    public View rootView;
    /**
     * Shared by every thumbnail card, with a 5 dp margin on each side.
     */
    public LinearLayout.LayoutParams itemLayoutParams;
    /**
     * Null when the host is not a MainActivity and after detach; thumbnail clicks call through it.
     */
    public MainActivity mainActivity;

    /**
     * Scans Pictures/Textoon/presets for a subdirectory that holds data.plab and has no "deleted"
     * entry. One such folder is enough to show the browse entry and its separator; otherwise both
     * are hidden.
     */
    public void updatePresetVisibility() {
        try {
            boolean noSavedPresets = true;
            // listFiles returns null when the folder does not exist or cannot be read, and that
            // counts as having no saved presets.
            File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + File.separator + "Textoon/presets").listFiles();
            if (files != null && files.length > 0) {
                int length = files.length;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        break;
                    }
                    File file = files[i];
                    // For example, a folder with data.plab and a deleted file is skipped, while a
                    // folder with only data.plab ends the search.
                    if (file.isDirectory() && !new File(file, "deleted").exists() && new File(file, "data.plab").exists()) {
                        noSavedPresets = false;
                        break;
                    }
                    i++;
                }
            }
            if (noSavedPresets) {
                rootView.findViewById(R.id.browse_projects).setVisibility(View.GONE);
                rootView.findViewById(R.id.presets_separator).setVisibility(View.GONE);
                return;
            }
            rootView.findViewById(R.id.browse_projects).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.presets_separator).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_themes_tab, container, false);
        option_ui browseBtn = (option_ui) rootView.findViewById(R.id.browse_projects);
        // The listener passes the button's type to MainActivity.startTool.
        browseBtn.setActionEvent(new BrowseClickListener(browseBtn));
        LinearLayout assetPresets = (LinearLayout) rootView.findViewById(R.id.assetPresets);
        itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemLayoutParams.rightMargin = dpToPx(5);
        itemLayoutParams.leftMargin = dpToPx(5);
        itemLayoutParams.topMargin = dpToPx(5);
        itemLayoutParams.bottomMargin = dpToPx(5);
        // The row is cleared first so a recreated view starts empty; cards are added later as the
        // loader posts them.
        assetPresets.removeAllViews();
        TaskRunner.runInBackground(new PresetLoader(rootView.getContext().getAssets(), assetPresets, itemLayoutParams));
        // This check runs right away, without waiting for the loader.
        updatePresetVisibility();
        return rootView;
    }

    public int dpToPx(int dp) {
        // At density 2.0, 5 dp gives 10 px; the int cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onAttach(Activity activity) {
        // isAssignableFrom accepts MainActivity and its subclasses; any other activity leaves
        // mainActivity null.
        mainActivity = MainActivity.class.isAssignableFrom(activity.getClass()) ? (MainActivity) activity : null;
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference lets the inflated hierarchy be freed while the fragment itself
        // remains.
        rootView = null;
    }

    @Override
    public void onDetach() {
        mainActivity = null;
        super.onDetach();
    }

    public class BrowseClickListener implements View.OnClickListener {

        public final option_ui browseBtn;

        public BrowseClickListener(option_ui browseBtn) {
            this.browseBtn = browseBtn;
        }

        /**
         * Requires the host activity to be a MainActivity, since getActivity() is cast to it.
         */
        @Override
        public void onClick(View view) {
            ((MainActivity) ThemesTabFragment.this.getActivity()).startTool(browseBtn.type);
        }
    }

    public class PresetLoader implements TaskRunner.Task {

        public final AssetManager assets;
        public final LinearLayout container;
        public final LinearLayout.LayoutParams layoutParams;

        public PresetLoader(AssetManager assets, LinearLayout layout, LinearLayout.LayoutParams layoutParams) {
            this.assets = assets;
            this.container = layout;
            this.layoutParams = layoutParams;
        }

        /**
         * Lists assets/presets and, for each name, decodes presets/<name>/thumb, then posts a
         * PresetThumbnailItem with a new card for it.
         */
        @Override
        public void run() {
            try {
                for (final String presetName : this.assets.list("presets")) {
                    // An IOException on one thumbnail skips only that preset; any other exception,
                    // including a failed listing, silently ends the whole loop.
                    try {
                        // The card is created here with the root view's context, but it joins the
                        // container only when the posted item runs.
                        TaskRunner.runOnUi(new PresetThumbnailItem(new CardView2(ThemesTabFragment.this.rootView.getContext()), BitmapFactory.decodeStream(this.assets.open("presets/" + presetName + "/thumb")), presetName));
                    } catch (IOException e) {
                    }
                }
            } catch (Exception e2) {
            }
        }

        /**
         * Attaches one decoded thumbnail and a click handler to its card, then adds the card to
         * the container with the shared layout params.
         */
        public class PresetThumbnailItem implements TaskRunner.UiTask {

            public final CardView2 cardView;
            public final Bitmap thumbnail;
            public final String presetName;

            public PresetThumbnailItem(CardView2 cardView, Bitmap thumbnail, String presetName) {
                this.cardView = cardView;
                this.thumbnail = thumbnail;
                this.presetName = presetName;
            }

            @Override
            public void run() {
                this.cardView.setImage(this.thumbnail, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click applies the asset path presets/<name>; for example, a folder
                        // named sunset gives presets/sunset.
                        ThemesTabFragment.this.mainActivity.applyPresetAsset("presets/" + PresetThumbnailItem.this.presetName);
                    }
                });
                PresetLoader.this.container.addView(this.cardView, PresetLoader.this.layoutParams);
            }
        }
    }
}
