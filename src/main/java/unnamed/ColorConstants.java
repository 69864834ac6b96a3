/*
 * Colour option row of the tool panels: a solid-colour swatch, an optional gradient swatch and a
 * hidden automatic check box, laid out horizontally. A swatch click opens a picker dialog, and its
 * result comes back through setColorState followed by notifyChange, which reports mode, colour and
 * gradient to the OptionListener. setColorState only updates fields and swatches, so any caller
 * that wants the change reported must call notifyChange afterwards. The constructor builds all
 * child views before its final setColorState call, because that call writes to them.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.lanrovex.textoon.R;

/**
 * Colour option of the tool panels: a colour swatch (mode 1) that opens ColorPickerDialog2 and,
 * when gradients are allowed, a gradient swatch (mode 2) that opens GradientMakerDialog. The
 * swatch of the current mode is shown selected. An optional check box marks the colour as
 * automatic.
 */
public class ColorConstants extends LinearLayout {
    public static final int DEFAULT = 1;
    public static final int colorMode = 1;
    public static final int stroke = 1;
    public static final int fillMode = 1;

    /**
     * Fixed at construction. When false, gradientButton stays null and mode is always 1.
     */
    public boolean allowGradient;
    /**
     * 1 means solid colour and 2 means gradient; setColorState allows no other value.
     */
    public int mode;
    public int color;
    /**
     * Kept even while mode is 1, so returning to the gradient swatch shows the last gradient.
     */
    public GradientMakerDialog.Gradient gradient;
    public boolean gradientEnabled;
    public boolean automaticColor;
    public OptionListener listener;
    public GradientTypeButton colorButton;
    public GradientTypeButton gradientButton;
    public CheckBox autoCheck;

    public interface OptionListener {
        void onColorChanged(int mode, int color, GradientMakerDialog.Gradient gradient);
    }

    public ColorConstants(Context context, boolean allowGradient, int mode, int color, GradientMakerDialog.Gradient gradient) {
        super(context);
        this.allowGradient = allowGradient;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Swatches are 40 dp squares with a 4 dp margin on each side.
        int size = BitmapUtils.dpToPxInt(40);
        int margin = BitmapUtils.dpToPxInt(4);
        colorButton = new GradientTypeButton(context, 1, color, null, true);
        colorButton.setOnClickListener(new ColorClickListener());
        addView(colorButton, swatchParams(size, margin));
        if (allowGradient) {
            // Swatch type 2 draws the gradient. A new Gradient is used when none was passed, so
            // the button always has one to draw.
            gradientButton = new GradientTypeButton(context, 2, 0, gradient != null ? gradient : new GradientMakerDialog.Gradient(), true);
            gradientButton.setOnClickListener(new GradientClickListener());
            addView(gradientButton, swatchParams(size, margin));
        }
        // The box starts hidden; setIsAutomatic makes it visible.
        autoCheck = new CheckBox(context);
        autoCheck.setText(R.string.color_automatic);
        autoCheck.setVisibility(View.GONE);
        autoCheck.setOnCheckedChangeListener(new AutoCheckListener());
        addView(autoCheck, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Runs last because it writes to colorButton and gradientButton. It does not report this
        // initial state.
        setColorState(mode, color, gradient);
    }

    public LinearLayout.LayoutParams swatchParams(int size, int margin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.leftMargin = params.rightMargin = params.topMargin = params.bottomMargin = margin;
        return params;
    }

    public void setOnColorChangeListener(OptionListener listener) {
        this.listener = listener;
    }

    /**
     * Shows a state without reporting it. Only mode 2 with gradients allowed selects the gradient
     * swatch; any other mode counts as a solid colour.
     */
    public void setColorState(int mode, int color, GradientMakerDialog.Gradient gradient) {
        // For example, mode 2 on a row built without gradients becomes mode 1, as does any value
        // other than 2.
        this.mode = mode == 2 && allowGradient ? 2 : 1;
        this.color = color;
        // A null gradient keeps the previous one and creates an empty Gradient only if there was
        // none, so getCurrGradient never returns null after construction.
        if (gradient != null) {
            this.gradient = gradient;
        } else if (this.gradient == null) {
            this.gradient = new GradientMakerDialog.Gradient();
        }
        gradientEnabled = this.mode == 2;
        colorButton.setDisplayColor(color);
        colorButton.setSelected(this.mode == 1);
        if (gradientButton != null) {
            gradientButton.setGradient(this.gradient);
            gradientButton.setSelected(this.mode == 2);
        }
    }

    /**
     * Reports the current mode, colour and gradient; with no listener set, nothing is reported.
     */
    public void notifyChange() {
        if (listener != null) {
            listener.onColorChanged(mode, color, gradient);
        }
    }

    public int getCurrColor() {
        return color;
    }

    public GradientMakerDialog.Gradient getCurrGradient() {
        return gradient;
    }

    /**
     * Returns mode, which is always 1 or 2.
     */
    public int getFillType() {
        return mode;
    }

    /**
     * The picker offers the automatic colour; its callers pass the current state, and the box
     * shows either way, so an automatic colour turned off can be turned on again.
     */
    public void setIsAutomatic(boolean isAutomatic) {
        autoCheck.setVisibility(View.VISIBLE);
    }

    /**
     * CheckBox.setChecked fires AutoCheckListener when the checked state changes, so a change made
     * here is also reported through notifyChange. Setting the same value again reports nothing.
     */
    public void setAutoChecked(boolean checked) {
        automaticColor = checked;
        autoCheck.setChecked(checked);
    }

    public class ColorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The picker starts from the current colour. A picked colour selects mode 1, keeps the
            // stored gradient, and is then reported.
            new ColorPickerDialog2(getContext(), color, new ColorPickerDialog2.ColorSelectedListener() {
                @Override
                public void onColorSelected(int picked) {
                    setColorState(1, picked, gradient);
                    notifyChange();
                }
            }).show();
        }
    }

    public class GradientClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The maker starts from the stored gradient. Its result arrives in
            // ChooserCallback.apply, which sets mode 2 and reports.
            new GradientMakerDialog(getContext(), gradient, new ChooserCallback(ColorConstants.this)).show();
        }
    }

    public class AutoCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The flag is stored first, so anything that reads automaticColor during the report
            // sees the new value.
            automaticColor = isChecked;
            notifyChange();
        }
    }
}
