/*
 * Wraps a DiscreteSeekBar, inflated from slider_ui, between minus and plus image buttons that move
 * it by step. The constructor tints and wires the buttons, turns the value bubble off, then
 * applies max, min and progress. The other methods forward to the seek bar. The buttons and
 * setValueFromUser use setProgressAsIfTheUserHadDoneSo, while setBarValue uses plain setProgress.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lanrovex.textoon.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class BarSlider extends LinearLayout{
    public DiscreteSeekBar seekBar;
    /**
     * Distance one button click moves the bar, 1 unless setStep changes it. With progress 10 and
     * step 5, plus gives 15 and minus gives 5.
     */
    public int step=1;
    public ImageButton plusButton, minusButton;

    public BarSlider(Context context, int min, int max, int progress) {
        super(context);
        inflate(getContext(), R.layout.slider_ui, this);
        plusButton = ((ImageButton) findViewById(R.id.value_plus));
        minusButton = ((ImageButton) findViewById(R.id.value_minus));
        seekBar = ((DiscreteSeekBar) findViewById(R.id.seekbar_value));
        plusButton.setColorFilter(IconColors.tint);
        minusButton.setColorFilter(IconColors.tint);
        plusButton.setOnClickListener(new PlusListener());
        minusButton.setOnClickListener(new MinusListener());
        setBubbleEnabled(false);
        seekBar.setMax(max);
        seekBar.setMin(min);
        seekBar.setProgress(progress);
    }

    public void setBubbleEnabled(Boolean value) {
        seekBar.setBubbleEnabled(value);
    }

    public int getBarValue() {
        return seekBar.getProgress();
    }

    public int getMax() {
        return seekBar.getMax();
    }

    public int getMin() {
        return seekBar.getMin();
    }

    public void setBarMax(int max) {
        seekBar.setMax(max);
    }

    public void setBarMin(int min) {
        seekBar.setMin(min);
    }

    /**
     * Sets progress directly, unlike setValueFromUser, which takes the same call path as the
     * buttons.
     */
    public void setBarValue(int value) {
        seekBar.setProgress(value);
    }
    public void setNotifyButtonAsStopTrack(boolean value) {
        seekBar.setNotifyButtonAsStopTrack(value);
    }

    public void setNotifyValueChange(DiscreteSeekBar.OnProgressChangeListener listener) {
        seekBar.setOnProgressChangeListener(listener);
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setValueFromUser(int value) {
        seekBar.setProgressAsIfTheUserHadDoneSo(value);
    }

    public class PlusListener implements OnClickListener{
        @Override
        public void onClick(View v) {
            // Reads the current progress and adds step to it, so repeated clicks add one step
            // each.
            seekBar.setProgressAsIfTheUserHadDoneSo(seekBar.getProgress() + step);
        }

    }

    public class MinusListener implements OnClickListener{
        @Override
        public void onClick(View v) {
            seekBar.setProgressAsIfTheUserHadDoneSo(seekBar.getProgress() - step);
        }
    }
}
