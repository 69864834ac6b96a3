/*
 * A dialog for picking an opaque RGB colour from three decimal channel fields or a hex field; it
 * reports the result to an OnColorSelectedListener when OK is pressed. The red, green and blue
 * fields hold the current colour. Each channel watcher parses and clamps its text, stores the
 * value, then rewrites the hex field and preview through applyRgbColor. The ignoreTextChange flag
 * lets the hex watcher tell the dialog's own hex writes from user typing, and typing shows an
 * accept button. Accepting parses the hex text and pushes the colour back into the channel fields
 * and the preview.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanrovex.textoon.R;

public class ColorPickerDialog extends AlertDialog {
    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }
    public View contentView;
    public DialogInterface.OnClickListener buttonListener;
    public EditText redInput;
    public EditText greenInput;
    public EditText blueInput;
    public EditText hexInput;
    public int red;
    public int green;
    public int blue;
    public ImageButton acceptHexButton;
    public GradientTypeButton colorPreview;
    /**
     * Set just before the dialog writes the hex field and cleared by the next hex text change, so
     * that change does not show the accept button.
     */
    public boolean ignoreTextChange;
    public final OnColorSelectedListener colorCallback;

    public void applyRgbColor() {
        updateHexInput(Color.rgb(red, green, blue));
    }

    public ColorPickerDialog(Context context, int initialColor, OnColorSelectedListener cb) {
        super(context);
        red = 0;
        green = 0;
        blue = 0;
        ignoreTextChange = false;
        buttonListener = new DialogButtonListener();
        colorCallback = cb;
        contentView = getLayoutInflater().inflate(R.layout.color_picker_advanced, null);
        setView(contentView);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), buttonListener);
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), buttonListener);
        redInput = (EditText) contentView.findViewById(R.id.rValue);
        greenInput = (EditText) contentView.findViewById(R.id.gValue);
        blueInput = (EditText) contentView.findViewById(R.id.bValue);
        hexInput = (EditText) contentView.findViewById(R.id.hexVal);
        acceptHexButton = (ImageButton) contentView.findViewById(R.id.acceptHex);
        // The watchers are attached before the initial values are written, so setRgbChannels below
        // already runs through them.
        redInput.addTextChangedListener(new RedTextWatcher());
        greenInput.addTextChangedListener(new GreenTextWatcher());
        blueInput.addTextChangedListener(new BlueTextWatcher());
        hexInput.addTextChangedListener(new HexTextWatcher());
        acceptHexButton.setOnClickListener(new HexAcceptClickListener());
        LinearLayout previewContainer = (LinearLayout) contentView.findViewById(R.id.color_preview_layout);
        LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(dpToPx(40), dpToPx(40));
        int margin = dpToPx(3);
        previewParams.rightMargin = margin;
        previewParams.leftMargin = margin;
        previewParams.topMargin = margin;
        previewParams.bottomMargin = margin;
        previewParams.gravity = Gravity.CENTER;
        // The preview must exist before setRgbChannels and updateHexInput run, because
        // updateHexInput paints it.
        colorPreview = new GradientTypeButton(contentView.getContext(), 1, initialColor, null, false);
        previewContainer.addView(colorPreview, 0, previewParams);
        setRgbChannels(initialColor);
        updateHexInput(initialColor);
    }

    /**
     * Returns the field's value in 0..255. Text that fails to parse, such as empty text, letters
     * or a number too large for an int, gives 0. A parsed value outside the range is clamped, so
     * 300 gives 255 and -5 gives 0. In those cases the field is rewritten with the result and the
     * cursor moved to the end, which fires the field's watcher again with valid text.
     */
    public int parseChannel(EditText edit) {
        if (edit == null || edit.getText() == null) return 0;
        boolean parsed = true;
        int value = 0;
        try {
            value = Integer.parseInt(edit.getText().toString());
        } catch (Exception e) {
            parsed = false;
        }
        if (parsed && value >= 0 && value <= 255) return value;
        value = Math.max(Math.min(value, 255), 0);
        edit.setText(String.valueOf(value));
        edit.setSelection(edit.getText().length());
        return value;
    }

    /**
     * Converts density-independent pixels with the display metrics and truncates the result, so 40
     * dp at density 2.0 gives 80 px.
     */
    public int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, contentView.getResources().getDisplayMetrics());
    }

    /**
     * The fields are assigned before the texts, so the channel watchers find matching values and
     * skip applyRgbColor. Callers update the hex field and the preview themselves.
     */
    public void setRgbChannels(int argb) {
        red = Color.red(argb);
        green = Color.green(argb);
        blue = Color.blue(argb);
        greenInput.setText(String.valueOf(green));
        blueInput.setText(String.valueOf(blue));
        redInput.setText(String.valueOf(red));
    }

    /**
     * Only the low 24 bits are written, so alpha is dropped: 0xFF3366CC shows as 3366CC. The
     * preview is painted from the red, green and blue fields rather than from argb, so those
     * fields must already hold the colour.
     */
    public void updateHexInput(int argb) {
        ignoreTextChange = true;
        String hexStr = null;
        try {
            hexStr = String.format("%06X", argb & 0xFFFFFF);
        } catch (Exception ignored) {
        }
        if (hexStr != null) {
            hexInput.setText(hexStr);
            hexInput.setSelection(hexInput.getText().length());
        }
        colorPreview.setDisplayColor(Color.rgb(red, green, blue));
    }

    public class DialogButtonListener implements DialogInterface.OnClickListener {
        public DialogButtonListener() {
        }

        @Override
        public void onClick(DialogInterface dlg, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    dlg.dismiss();
                    break;
                // The callback receives the opaque RGB colour of the three channels.
                case DialogInterface.BUTTON_POSITIVE:
                    OnColorSelectedListener listener = colorCallback;
                    int color = Color.rgb(red, green, blue);
                    listener.onColorSelected(color);
                    break;
            }
        }
    }

    public class HexAcceptClickListener implements View.OnClickListener
    {
        public HexAcceptClickListener() {
        }

        @Override
        public void onClick(View v) {
            int color;
            String text = hexInput.getText().toString();
            // Color.parseColor needs a leading '#', so text such as 3366CC becomes #3366CC.
            if (!text.startsWith("#")) {
                text = "#" + text;
            }
            try {
                color = Color.parseColor(text);
            } catch (IllegalArgumentException ignored) {
                // On bad hex, the current channel colour is kept and reapplied, and a toast
                // reports the error.
                color = Color.rgb(red, green, blue);
                Toast.makeText(getContext(), R.string.invalid_color, Toast.LENGTH_SHORT).show();
            }
            // The channels are set before updateHexInput because the preview reads them.
            setRgbChannels(color);
            acceptHexButton.setVisibility(View.GONE);
            updateHexInput(color);
        }
    }
    public class HexTextWatcher implements TextWatcher
    {
        public HexTextWatcher() {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The first change after updateHexInput is the dialog's own write, so it only clears
            // the flag; any other change shows the accept button.
            if (ignoreTextChange) {
                ignoreTextChange = false;
            } else {
                acceptHexButton.setVisibility(View.VISIBLE);
            }
        }
    }
    public class BlueTextWatcher implements TextWatcher
    {
        public BlueTextWatcher() {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // When parseChannel rewrites a bad value, this watcher fires again inside that call
            // and applies the value there. The outer call then finds the value equal to the field
            // and skips. The green and red watchers work the same way.
            int val = parseChannel(blueInput);
            if (blue != val) {
                blue = val;
                applyRgbColor();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
    public class GreenTextWatcher implements TextWatcher
    {
        public GreenTextWatcher() {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int val = parseChannel(greenInput);
            if (green != val) {
                green = val;
                applyRgbColor();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
    public class RedTextWatcher implements TextWatcher
    {
        public RedTextWatcher() {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int val = parseChannel(redInput);
            if (red != val) {
                red = val;
                applyRgbColor();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
