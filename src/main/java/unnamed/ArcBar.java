/*
 * Wraps a SeekArc dial inflated from a layout: the constructor gives it its starting angle and
 * listener, and setScrollParent names a scroll view whose touches it ignores.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.lanrovex.textoon.R;
import com.lanrovex.textoon.textoon_controls.widgets.SeekArc;

/**
 * An angle dial (0 to 360 degrees) for the option panels.
 */
public class ArcBar extends FrameLayout {
    public final SeekArc seekArc;

    public ArcBar(Context context, int angle, SeekArc.OnSeekArcChangeListener listener) {
        super(context);
        // With attachToRoot true the inflated views become children of this FrameLayout, which is
        // why findViewById on the next line can reach the dial.
        LayoutInflater.from(context).inflate(R.layout.arc_bar, this, true);
        seekArc = findViewById(R.id.arc_bar_dial);
        seekArc.setProgress(angle);
        // The listener is attached only after the starting angle is set.
        seekArc.setOnSeekArcChangeListener(listener);
    }

    /**
     * The dial keeps the touches it gets from this scroll view, so turning it does not scroll the
     * panel.
     */
    public void setScrollParent(ScrollView scrollView) {
        seekArc.setIgnoreTouchFor(scrollView);
    }
}
