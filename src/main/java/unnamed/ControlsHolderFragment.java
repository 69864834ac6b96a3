/*
 * Hosts the editor's control tabs: a ViewPager pages through five tab fragments while five image
 * buttons act as the tab strip, and the two stay in step by sharing list positions. A button click
 * selects the page at that button's index in tabButtons. A page change tints the matching button
 * and refreshes the shape, text or background tab from the host MainActivity's canvas state. The
 * activity reference is set in onAttach and cleared in onDetach, so the static helpers and page
 * handlers read canvas state only while attached.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.lanrovex.textoon.MainActivity;
import com.lanrovex.textoon.R;
import com.lanrovex.textoon.textoon_controls.widgets.option_ui;

import java.util.ArrayList;

public class ControlsHolderFragment extends Fragment implements View.OnClickListener {
    public ViewPager viewPager;
    public FragmentListAdapter pagerAdapter;
    public ArrayList<ImageButton> tabButtons;
    public ImageButton themeTabButton, textTabButton, shapeTabButton, bgTabButton, effectsTabButton;
    public BackgroundTabFragment bgFragment;
    public ShapesTabFragment shapeFragment;
    public TextTabFragment textFragment;
    public ThemesTabFragment themeFragment;
    public MainActivity mainActivity;

    /**
     * Returns the shape in shapeLayers at selectedShapeId, or null when the fragment has no
     * MainActivity or the id is -1, which marks no selection.
     */
    public static ShapeView getSelectedShape(ControlsHolderFragment controlsFragment){
        return controlsFragment.mainActivity != null &&
                controlsFragment.mainActivity.canvasView.selectedShapeId!=-1?
                controlsFragment.mainActivity.canvasView.shapeLayers.get(controlsFragment.mainActivity.canvasView.selectedShapeId):
                null;
    }

    /**
     * Null while detached or when the host is not a MainActivity.
     */
    public static CanvasView getCanvasView(ControlsHolderFragment controlsFragment){
        return controlsFragment.mainActivity != null?controlsFragment.mainActivity.canvasView:null;
    }

    public int selectedColor = Color.parseColor("#0B5147");
    public int unselectedColor = Color.parseColor("#b6b6b6");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires an arguments Bundle; currTab defaults to 0 and must be 0 to 4, because it also
        // indexes tabButtons below.
        int currentTab = getArguments().getInt("currTab",0);
        View view = inflater.inflate(R.layout.fragment_controls_holder, container, false);
        FragmentManager manager = getChildFragmentManager();
        ArrayList<Fragment> fragments = new ArrayList<>();
        textFragment = new TextTabFragment();
        shapeFragment = new ShapesTabFragment();
        themeFragment = new ThemesTabFragment();
        bgFragment = new BackgroundTabFragment();

        // Page order here must match the button order in tabButtons, since page position i maps to
        // tabButtons.get(i); for example, position 2 is the shapes page and shapeTabButton.
        fragments.add(themeFragment);
        fragments.add(textFragment);
        fragments.add(shapeFragment);
        fragments.add(bgFragment);
        fragments.add(new EffectsTabFragment());

        pagerAdapter = new FragmentListAdapter(manager, fragments);
        viewPager = view.findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentTab);

        themeTabButton = (ImageButton) view.findViewById(R.id.themeTabButton);
        textTabButton = view.findViewById(R.id.textTabButton);
        shapeTabButton = view.findViewById(R.id.shapeTabButton);
        bgTabButton = view.findViewById(R.id.bgTabButton);
        effectsTabButton = view.findViewById(R.id.effectsTabButton);
        tabButtons = new ArrayList<>();
        tabButtons.add(themeTabButton);
        tabButtons.add(textTabButton);
        tabButtons.add(shapeTabButton);
        tabButtons.add(bgTabButton);
        tabButtons.add(effectsTabButton);
        themeTabButton.setOnClickListener(this);
        textTabButton.setOnClickListener(this);
        shapeTabButton.setOnClickListener(this);
        bgTabButton.setOnClickListener(this);
        effectsTabButton.setOnClickListener(this);
        // The listener is added after setCurrentItem, so the initial page fires no onPageSelected;
        // the next line tints the starting tab directly instead.
        viewPager.setOnPageChangeListener(new TabPageChangeListener());
        updateTabColors(tabButtons.get(currentTab));
        return view;
    }

    /**
     * View equality is identity here, so exactly the passed button gets selectedColor and the
     * other four get unselectedColor.
     */
    public void updateTabColors(ImageButton currentTab) {
        themeTabButton.setColorFilter(currentTab.equals(themeTabButton)?selectedColor:unselectedColor);
        textTabButton.setColorFilter(currentTab.equals(textTabButton)?selectedColor:unselectedColor);
        shapeTabButton.setColorFilter(currentTab.equals(shapeTabButton)?selectedColor:unselectedColor);
        bgTabButton.setColorFilter(currentTab.equals(bgTabButton)?selectedColor:unselectedColor);
        effectsTabButton.setColorFilter(currentTab.equals(effectsTabButton)?selectedColor:unselectedColor);
    }

    @Override
    public void onAttach(Activity activity) {
        // Any other activity type leaves mainActivity null, which the canvas lookups below treat
        // as having no canvas.
        mainActivity = MainActivity.class.isAssignableFrom(activity.getClass())
                ? (MainActivity) activity : null;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View currentTabView) {
        // Only the five tab buttons register this listener, so indexOf gives their page position,
        // 0 to 4.
        viewPager.setCurrentItem(tabButtons.indexOf(currentTabView));
    }

    @Override
    public void onDetach() {
        mainActivity = null;
        super.onDetach();
    }

    public class TabPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            updateTabColors(tabButtons.get(i));
            // Only the shape, text and background tabs refresh from canvas state on selection; the
            // theme and effects tabs are just retinted.
            if(i == tabButtons.indexOf(shapeTabButton)){
                if(shapeFragment !=null){
                    if(getSelectedShape(ControlsHolderFragment.this)!=null){
                        if(getCanvasView(ControlsHolderFragment.this) != null){
                            // The first argument is true on this path, since a non-null selected
                            // shape requires selectedShapeId != -1.
                            shapeFragment.updateSelection(
                              mainActivity!=null?mainActivity.canvasView.selectedShapeId!=-1:false,
                                getSelectedShape(ControlsHolderFragment.this).getShapeType());
                        }
                    }
                }
            }
            else if(i == tabButtons.indexOf(textTabButton)){
                if(textFragment != null && ( mainActivity != null ? mainActivity.canvasView : null ) != null){
                    // The flag is true only while selectedTextId is not -1.
                    textFragment.updateSelectionVisibility( (mainActivity != null ? mainActivity.canvasView : null).selectedTextId != -1);
                }
            }
            else if(i == tabButtons.indexOf(bgTabButton)){

                // Syncs the background tab's crop option with the activity's current image each
                // time that page is shown.
                if(bgFragment != null && mainActivity != null){
                    // Cropping is only enabled in background mode 4.
                    boolean enableCrop = mainActivity.usedImage.type == 4;
                    // The crop option is looked up in the background fragment's view, so nothing
                    // changes until that view exists.
                    if(bgFragment.view != null){
                        option_ui optionUi = (option_ui) bgFragment.view.findViewById(R.id.ui_bg_crop);
                        if(optionUi != null){
                            optionUi.setClickEnabled(enableCrop);
                        }
                    }
                }

            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }
}
