/*
 * For each view in the list, looks up the view's current transition name in the map and sets the
 * mapped value as its new name. A name with no entry in the map gives null.
 */
package unnamed;

import android.view.View;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.Map;

/**
 * Restore transition names from a list of Views.
 * */
public class TransitionNameRestorer implements Runnable {
    public final ArrayList views;
    public final Map names;

    public TransitionNameRestorer(Object owner, ArrayList views, Map names) {
        this.views = views;
        this.names = names;
    }

    @Override
    public void run() {
        int size = views.size();
        for (int i = 0; i < size; i++) {
            // The raw list and map must hold Views and String values, or these casts throw
            // ClassCastException.
            View view = (View) views.get(i);
            String name = ViewCompat.getTransitionName(view);
            ViewCompat.setTransitionName(view, (String) names.get(name));
        }
    }
}
