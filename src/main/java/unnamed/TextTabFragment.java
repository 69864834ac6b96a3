/*
 * Fragment for the text tab. It inflates a layout with two groups of option widgets: one shown
 * when no text is selected, the other when text is selected. Each direct option_ui child of either
 * group gets a click action that asks MainActivity to run that widget's type as a text action. The
 * starting visibility comes from the selection in the activity's canvasView, and
 * updateSelectionVisibility can switch the groups later.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lanrovex.textoon.MainActivity;
import com.lanrovex.textoon.R;
import com.lanrovex.textoon.textoon_controls.widgets.option_ui;

public class TextTabFragment extends Fragment {

    public View rootView;
    public void setOptionClickListeners(final ViewGroup parent) {
        // Only direct children are checked, so option_ui widgets nested deeper in the group get no
        // action.
        for(int i=0;i<parent.getChildCount();i++) {
            final View child = parent.getChildAt(i);
            if(child instanceof option_ui) {
                final option_ui ui = (option_ui) child;
                // The activity is looked up when the click arrives, so the fragment must then be
                // attached to a MainActivity.
                ui.setActionEvent(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((MainActivity) getActivity()).runAction(ui.type, HistoryManager.ElementType.text, null);
                    }
                });
            }
        }
    }

    /**
     * Does nothing until onCreateView has set rootView. Afterwards exactly one of the two groups is
     * visible.
     */
    public void updateSelectionVisibility(boolean selected) {
        if(rootView != null) {
            final ViewGroup unselectedGroup = (ViewGroup) rootView.findViewById(R.id.text_unselected);
            final ViewGroup selectedGroup = (ViewGroup) rootView.findViewById(R.id.text_selected);
            unselectedGroup.setVisibility(selected ? View.GONE : View.VISIBLE);
            selectedGroup.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept so that updateSelectionVisibility can find both groups after creation.
        rootView = inflater.inflate(R.layout.fragment_text_tab, container, false);

        final ViewGroup unselectedGroup = (ViewGroup) rootView.findViewById(R.id.text_unselected);
        final ViewGroup selectedGroup = (ViewGroup) rootView.findViewById(R.id.text_selected);

        setOptionClickListeners(unselectedGroup);
        setOptionClickListeners(selectedGroup);

        // A selectedTextId of -1 means nothing is selected, so the unselected group starts visible.
        updateSelectionVisibility(((MainActivity) getActivity()).canvasView.selectedTextId!=-1);

        return rootView;
    }
}
