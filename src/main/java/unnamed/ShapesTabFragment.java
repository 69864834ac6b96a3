/*
 * Shows the shape options tab. Each option_ui child of the two shape groups forwards clicks to
 * MainActivity.runAction with its type and the shape element type. updateSelection switches which
 * group and which action buttons are visible.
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

public class ShapesTabFragment extends Fragment {
 public View         rootView;

    @Override
	public void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
		
    }

        @Override
        public View onCreateView (LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState) {
             rootView = inflater.inflate (R.layout.fragment_shapes_tab , container , false);

            // Only direct children of each group are checked, so an option_ui nested deeper gets
            // no click handler.
            bindOptionClicks ((ViewGroup) rootView.findViewById (R.id.shape_unselected));

            bindOptionClicks ((ViewGroup) rootView.findViewById (R.id.shape_selected));

            return rootView;
        }

        public void bindOptionClicks (ViewGroup parent) {
            for (int i = 0; i < parent.getChildCount (); i++) {
                View child = parent.getChildAt (i);

                if (! (child instanceof option_ui)) {
                	continue;
                }

                // Declared final so the anonymous listener can capture it and read its type when
                // clicked.
                final option_ui ui = (option_ui) child;

                // getActivity() is cast at click time, so the host must be MainActivity, or the
                // click throws ClassCastException.
                ui.setActionEvent (new View.OnClickListener () {
                    @Override
                    public void onClick (View v) {
                        ((MainActivity) getActivity ()).runAction (ui.type , HistoryManager.ElementType.shape , null);
                    }
                });
            }
        }

        public void updateSelection (boolean selected , int currentAction) {
            // rootView is null before onCreateView runs, and the call then does nothing.
            if (rootView == null) {
                return;
            }

            View unselected = rootView.findViewById (R.id.shape_unselected);
            View selectedShape = rootView.findViewById (R.id.shape_selected);
            View reselect = rootView.findViewById (R.id.ui_shape_reselect);
            View edit = rootView.findViewById (R.id.ui_shape_edit_bezier);
            int shapeDefault = ShapeView.DEFAULT_ZERO;

            // The reselect button is shown for actions 1 and 2, and the bezier edit button only
            // for 4. For example, currentAction 3 hides both.
            reselect.setVisibility (
                    currentAction == 2
            		|| currentAction == 1
                    ? View.VISIBLE
                  : View.GONE);

            edit.setVisibility (currentAction == 4 ? View.VISIBLE : View.GONE);

            // Exactly one of the two shape groups is visible at a time.
            unselected.setVisibility (selected ? View.GONE : View.VISIBLE);
            selectedShape.setVisibility (selected ? View.VISIBLE : View.GONE);
        }
    }
