/*
 * Supplies a view's outline from the path of the OutlineShape given at construction, reading that
 * path each time the outline is requested.
 */
package unnamed;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class PathOutlineProvider extends ViewOutlineProvider {
    public final OutlineShape shape;

    public PathOutlineProvider(OutlineShape shape) {
        this.shape = shape;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setConvexPath(this.shape.path);
    }
}
