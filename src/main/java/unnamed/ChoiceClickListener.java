/*
 * Opens a ChoiceDialog when the owning ChoiceView is clicked. When the dialog reports a shape
 * type, the callback swaps the view's shape provider, redraws the view and passes the type on to
 * the optional listener.
 */
package unnamed;

import android.content.Context;
import android.view.View;

public class ChoiceClickListener implements View.OnClickListener {
    public final ChoiceView view;
    public final ChoiceView.Listener listener;
    public final Context context;

    public class ChoiceCallback implements ChoiceDialog.Callback {
        @Override
        public void onChoice(int shapeType) {
            // The new provider only takes effect on the next draw, so invalidate is called right
            // after it.
            view.shapeProvider = new ShapePathProvider(shapeType, true);
            view.invalidate();
            // The listener may be null, in which case only the view is updated.
            if (listener != null) listener.onShapeChosen(shapeType);
        }
    }

    public ChoiceClickListener(ChoiceView view, ChoiceView.Listener listener,
                               Context ctx) {
        this.view = view;
        this.listener = listener;
        this.context = ctx;
    }

    @Override
    public void onClick(View v) {
        ChoiceDialog alert = new ChoiceDialog(context, new ChoiceCallback());
        alert.show();
    }
}
