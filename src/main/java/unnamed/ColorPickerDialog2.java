/*
 * Builds a color picker dialog from a layout. A ColorPicker view holds the current color, and
 * three sliders write saturation, value and alpha into it. A preview swatch and a text line show
 * the result, and two further dialogs (advanced picker and background pick) can replace the color.
 * Every change in the ColorPicker goes back through one OnColorChangedListener, which resyncs the
 * sliders, the swatch and the text. OK reports the picker's color through ColorSelectedListener,
 * and Cancel dismisses.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrovex.textoon.ColorPicker;
import com.lanrovex.textoon.ColorPickerSlider;
import com.lanrovex.textoon.MainActivity;
import com.lanrovex.textoon.R;

public class ColorPickerDialog2 extends AlertDialog {
    public View contentView; //предоставленное верхнее View для виджета.
    public final ColorSelectedListener listener; //слушатель событий - колбеки
    public ColorPicker colorPicker; //выбор цвета
    public DialogInterface.OnClickListener buttonListener = new ButtonClickListener(); //устанавливается метод, который вызывается, когда на кнопку диалогового. окна нажато

    public class ButtonClickListener implements DialogInterface.OnClickListener {

        public ButtonClickListener() {
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            switch (i) {
                case DialogInterface.BUTTON_NEGATIVE:
                    dialogInterface.dismiss(); //закрытие окна выбора цвета
                    return;
                case DialogInterface.BUTTON_POSITIVE:
                    // The color is read from colorPicker at click time, so edits made through the
                    // sliders or either extra dialog are included.
                    listener.onColorSelected(colorPicker.getColor());
                    return;
                default:
                    return;
            }
        }
    }

    public interface ColorSelectedListener {  //колбек в случае выбора цвета
        void onColorSelected(int i);
    }



    public class AdvancedClickListener implements View.OnClickListener { //обработчик при нажатии на кнопку advaned
        @Override
        public void onClick(View view) {
            // Seeds the advanced dialog with the picker's current color. Its callback writes the
            // chosen color back into this dialog's colorPicker.
            new ColorPickerDialog(contentView.getContext(), colorPicker.getColor(), new ColorCallback()).show();
        }

        public class ColorCallback implements ColorPickerDialog.OnColorSelectedListener {
            @Override
            public void onColorSelected(int color) {
                colorPicker.setColor(color);
            }
        }
    }

    public class PickFromBackgroundListener implements View.OnClickListener { //обработчик pickFrom
        @Override
        public void onClick(View view) {
            // BgPickDialog returns both a color and an alpha, so the callback uses
            // setColorAndAlpha to replace both in one call.
            new BgPickDialog(contentView.getContext(), new PickerCallback()).show();
        }

        public class PickerCallback implements BgPickDialog.PickListener {
            @Override
            public void pick(int color, int alpha) {
                colorPicker.setColorAndAlpha(color, alpha);
            }
        }
    }

    public class SaturationListener implements ColorPickerSlider.ValueListener {
        @Override
        public void onValueChanged(float f) {
            colorPicker.setSaturation(f);
        } //подставляется значение насыщенности

    }

    public class ValueListener implements ColorPickerSlider.ValueListener {
        @Override
        public void onValueChanged(float f) {
            colorPicker.setValue(f); //тоже самое, только с яркостью
        }

    }

    public class AlphaListener implements ColorPickerSlider.ValueListener {
        @Override
        public void onValueChanged(float f) {
            // The cast truncates, so a slider value of 0.5 gives 127 (from 127.5), not 128, and
            // 1.0 gives 255.
            colorPicker.setAlphaVal((int) (f * 255.0f)); //тоже самое, но с прозрачностью, которая умножается на 255
        }

    }

    public ColorPickerDialog2(Context context, int color, ColorSelectedListener colorSelectedListener) { //инициализация окна
        super(context);
        this.listener = colorSelectedListener;
        // contentView must be inflated first, because every findViewById below and dpToPx read
        // from it.
        this.contentView = getLayoutInflater().inflate(R.layout.color_picker_layout, null);
        // Both buttons share one listener that switches on the button id.
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), this.buttonListener); //подготовка кнопок и назначение обработчиков кнопкам
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), this.buttonListener);
        setView(this.contentView); //устанавливает основное содержимое
        // The field is assigned before any inner listener is created, since all of them read
        // colorPicker.
        ColorPicker colorPicker = (ColorPicker) this.contentView.findViewById(R.id.color_picker_view);
        this.colorPicker = colorPicker;
        // Alpha is taken from the same color int, so a passed color with alpha 128 starts the
        // picker at alpha 128.
        colorPicker.setColorAndAlpha(color, Color.alpha(color));
        LinearLayout linearLayout = this.contentView.findViewById(R.id.colorPicker_layout);
        // The preview swatch is a 40 by 40 square passed through dpToPx, with a margin of 3 on
        // every side. Index 0 puts it before the layout's existing children.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpToPx(40), dpToPx(40));
        int margin = dpToPx(3);
        layoutParams.rightMargin = margin;
        layoutParams.leftMargin = margin;
        layoutParams.topMargin = margin;
        layoutParams.bottomMargin = margin;
        GradientTypeButton gradientTypeButton = new GradientTypeButton(this.contentView.getContext(), 1, color, null, false);
        linearLayout.addView(gradientTypeButton, 0, layoutParams);
        TextView textView = this.contentView.findViewById(R.id.color_info_text);
        // The starting text is set by hand because the color-change listener is attached only at
        // the end, so it cannot fire for the initial setColorAndAlpha.
        textView.setText(formatColorInfo(color));
        ColorPickerSlider saturationSlider = (ColorPickerSlider) this.contentView.findViewById(R.id.saturation_control);
        // Each slider gets its own mode number and a listener that writes into the matching
        // ColorPicker setter. setColor seeds it with the starting color.
        saturationSlider.sliderMode = 1; //установка режимов
        saturationSlider.setColor(color);
        saturationSlider.setColorListener(new SaturationListener());
        ColorPickerSlider valueSlider = (ColorPickerSlider) this.contentView.findViewById(R.id.value_control);
        valueSlider.sliderMode = 2;
        valueSlider.setColor(color);
        valueSlider.setColorListener(new ValueListener());
        ColorPickerSlider alphaSlider = (ColorPickerSlider) this.contentView.findViewById(R.id.alpha_control);
        alphaSlider.sliderMode = 3;
        alphaSlider.setColor(color);
        alphaSlider.setColorListener(new AlphaListener());
        View pickFromBgView = contentView.findViewById(R.id.pickFromBg);
        // The pick-from-background button is shown and wired only when the workspace has a bitmap.
        // Otherwise it keeps whatever visibility the layout gives it.
        if (MainActivity.workspace.getBitmap() != null) {  //выбор фонового цвета
            pickFromBgView.setVisibility(View.VISIBLE);
            pickFromBgView.setOnClickListener(new PickFromBackgroundListener());
        }

        // The listener is attached last, once the sliders, swatch and text view it captures all
        // exist. On every change it resyncs all three sliders from the picker's alpha and HSV,
        // including the slider the user is moving.
        this.colorPicker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() { //вывод информации цвета
            public void onColorChanged() {
                int color = colorPicker.getColor();
                saturationSlider.syncColor(colorPicker.getAlphaVal(), colorPicker.getColorHSV());
                valueSlider.syncColor(colorPicker.getAlphaVal(), colorPicker.getColorHSV());
                alphaSlider.syncColor(colorPicker.getAlphaVal(), colorPicker.getColorHSV());
                gradientTypeButton.setDisplayColor(color);
                textView.setText(formatColorInfo(color));
            }
        });
        this.contentView.findViewById(R.id.color_advanced).setOnClickListener(new AdvancedClickListener());
    }

    public String formatColorInfo(int i) {
        try {
            StringBuilder sb = new StringBuilder();
            // Masking with 16777215 keeps only the low 24 bits, so alpha leaves the hex part and
            // appears in the tuple instead. For example, 0x80FF0000 gives "#FF0000 -
            // (128,255,0,0)".
            sb.append(String.format("#%06X", new Object[]{Integer.valueOf(i & 16777215)}));
            sb.append(" - (");
            sb.append(Color.alpha(i));
            sb.append(",");
            sb.append(Color.red(i));
            sb.append(",");
            sb.append(Color.green(i));
            sb.append(",");
            sb.append(Color.blue(i));
            sb.append(")");
            return sb.toString();
        } catch (Exception e) {
            // Any formatting failure yields the literal "error" instead of throwing out of the
            // color listener.
            return "error";
        }
    }

    public int dpToPx(int i) { //перевод дпи в пиксели
        // Scales i through the display metrics of contentView's resources, so it cannot be called
        // before contentView is inflated.
        return (int) TypedValue.applyDimension(1, (float) i, this.contentView.getResources().getDisplayMetrics());
    }

    @Override
    public void onStart() { //Вызывается, когда экран стал виден пользователю.
        super.onStart();
        // Window layout and flags are set after super.onStart on every show, once the dialog's
        // window exists.
        getWindow().setLayout(-1, -1);
        getWindow().setFlags(1024, 1024);
    }
}
