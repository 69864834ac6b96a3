/*
 * Maps a segmented selector position to a stroke cap (2 square, 1 butt, anything else round) and
 * passes it to the panel's listener when one is set.
 */
package unnamed;

import android.graphics.Paint;

import com.lanrovex.textoon.textoon_controls.SegmentedSelector;

public class StrokeCapListener implements SegmentedSelector.OnSelectListener {

    public final StrokeCapPanel panel;

    public StrokeCapListener(StrokeCapPanel p){
        this.panel = p;
    }

    @Override
    public void onItemSelected(int pos) {
        Paint.Cap strokeCap = pos == 2 ? Paint.Cap.SQUARE : pos == 1 ? Paint.Cap.BUTT : Paint.Cap.ROUND;
        if(panel.listener != null) panel.listener.setStrokeCap(strokeCap);
    }

}
