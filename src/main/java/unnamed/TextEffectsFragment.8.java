package unnamed;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.lanrovex.textoon.MainActivity;
import com.lanrovex.textoon.R;
import com.lanrovex.textoon.textoon_controls.widgets.textSelector;
import java.util.ArrayList;

/**
 * Each Runnable here fixes its values when it is built, but run() applies them to whichever text
 * or shape getCurrentText() or getCurrentShape() returns at run time. Each toggle listener shows
 * its panel when checked and hides it with GONE when unchecked, so the panel takes no layout space
 * while off.
 */
public class TextEffectsFragment extends Fragment {
    public MainActivity mainActivity;
    public ArrayList<String> references;

    public View rootView;
    public LinearLayout controlsLayout;

    public View.OnClickListener clickListener;

    public ImageButton backButton;
    public ImageButton doneButton;
    public ImageButton closeButton;

    public ImageButton colorButton;
    public ImageButton gradientButton;
    public ImageButton colorButton2;
    public ImageButton alignRightButton;
    public ImageButton alignCenterButton;
    public ImageButton alignBottomButton;
    public ImageButton clearButton;

    public class FillToggleListener3 implements CompoundButton.OnCheckedChangeListener {
        public final LinearLayout panel;
        public final ColorConstants fillPicker;

        public final BarSlider barA, barB, barC, barD, barE;

        public FillToggleListener3(LinearLayout panel, ColorConstants fillPicker,
                            BarSlider barA,
                            BarSlider barB,
                            BarSlider barC,
                            BarSlider barD,
                            BarSlider barE) {
            this.panel = panel;
            this.fillPicker = fillPicker;

            this.barA = barA;
            this.barB = barB;
            this.barC = barC;
            this.barD = barD;
            this.barE = barE;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Turning the fill on applies the picker's current type, color and gradient together
            // with all five bar values at once. Turning it off still passes them along with false.
            panel.setVisibility(isChecked?View.VISIBLE:View.GONE);
            // Reads the shared picker and bar state at the moment of the click, so the fill always
            // matches what the panel shows.
            getCurrentText().setFill(isChecked, fillPicker.getFillType(),
                    fillPicker.getCurrColor(), fillPicker.getCurrGradient(),
                    barA.getBarValue(), barB.getBarValue(), barC.getBarValue(), barD.getBarValue(), barE.getBarValue());
        }
    }

    public class ApplyFillRunnable implements Runnable {
        public final boolean isEnabled;
        public final int fillType, fillColor;
        public final GradientMakerDialog.Gradient gradient;
        public final float noise, pixel, skew, shearV;
        public final int shearH;

        public ApplyFillRunnable(boolean isEnabled, int type, int color, GradientMakerDialog.Gradient gradient,
                          float noise, float pixel, float skew, float shearV, int shearH
        ) {
            this.isEnabled = isEnabled;
            this.fillType = type;
            this.fillColor = color;
            this.gradient = gradient;
            this.noise = noise;
            this.pixel = pixel;
            this.skew = skew;
            this.shearV = shearV;
            this.shearH = shearH;
        }

        @Override
        public void run() {
            // Applies a full fill state in one call. shearH is passed as an int while the other
            // four adjustments are floats.
            getCurrentText().setFill(isEnabled, fillType, fillColor, gradient,
                    noise, pixel, skew, shearV, shearH
            );
        }
    }

    public class DualBarResetClickListener implements View.OnClickListener {
        public final BarSlider barA, barB;

        public DualBarResetClickListener(BarSlider barA, BarSlider barB) {
            this.barA = barA;
            this.barB = barB;
        }

        @Override
        public void onClick(View v) {
            // Both bars are reset to 0 in the same click.
            barA.setBarValue(0);
            barB.setBarValue(0);
        }
    }

    public class DualBarClearClickListener implements View.OnClickListener {
        public final BarSlider barA, barB;

        public DualBarClearClickListener(BarSlider barA, BarSlider barB) {
            this.barA = barA;
            this.barB = barB;
        }

        @Override
        public void onClick(View v) {
            barA.setBarValue(0);
            barB.setBarValue(0);
        }
    }

    public class TextSizeRunnable implements Runnable {
        public final int size;

        public TextSizeRunnable(int size) {
            this.size = size;
        }

        @Override
        public void run() {
            getCurrentText().setTextSize(size);
        }
    }

    public class TextAlignRunnable implements Runnable {
        public final int align;
        public final boolean justify;

        public TextAlignRunnable(int align, boolean justify) {
            this.align = align;
            this.justify = justify;
        }

        @Override
        public void run() {
            // Alignment is set first and the justify flag second, both on the same current text.
            getCurrentText().setTextAlign(align);
            getCurrentText().setJustify(justify);
        }
    }

    public class ClearBarClickListener implements View.OnClickListener {
        public final BarSlider slider;

        public ClearBarClickListener(BarSlider slider) {
            this.slider = slider;
        }

        @Override
        public void onClick(View v) {
            // Resets the single slider to 0.
            slider.setBarValue(0);
        }
    }

    public class BarResetClickListener implements View.OnClickListener {
        public final BarSlider barSlider;

        public BarResetClickListener(BarSlider barSlider) {
            this.barSlider = barSlider;
        }

        @Override
        public void onClick(View v) {
            barSlider.setBarValue(0);
        }
    }

    public class ResetSliderClickListener implements View.OnClickListener {
        public final BarSlider slider;

        public ResetSliderClickListener(BarSlider slider) {
            this.slider = slider;
        }

        @Override
        public void onClick(View v) {
            slider.setBarValue(0);
        }
    }

    public class SetPositionRunnable implements Runnable {
        public final float newX, newY;

        public SetPositionRunnable(float newX, float newY) {
            this.newX = newX;
            this.newY = newY;
        }

        @Override
        public void run() {
            // Both coordinates are absolute, and X is set before Y.
            getCurrentText().setX(newX);
            getCurrentText().setY(newY);
        }
    }

    public class MoveRightClickListener implements View.OnClickListener {
        public final BarSlider slider;

        public MoveRightClickListener(BarSlider slider) {
            this.slider = slider;
        }

        @Override
        public void onClick(View v) {
            // Adds the slider value to the current X. For example, X = 100 with a slider value of
            // 5 gives 105.
            getCurrentText().setX(getCurrentText().getX() + slider.getBarValue());
        }
    }

    public class MoveLeftClickListener2 implements View.OnClickListener {
        public final BarSlider slider;

        public MoveLeftClickListener2(BarSlider slider) {
            this.slider = slider;
        }

        @Override
        public void onClick(View v) {
            // Subtracts the slider value from X. For example, X = 100 with a slider value of 5
            // gives 95.
            getCurrentText().setX(getCurrentText().getX() - slider.getBarValue());
        }
    }

    public class MoveUpClickListener implements View.OnClickListener {
        public final BarSlider slider;

        public MoveUpClickListener(BarSlider slider) {
            this.slider = slider;
        }

        @Override
        public void onClick(View v) {
            // View Y grows downward, so moving up subtracts. For example, Y = 40 with a slider
            // value of 10 gives 30.
            getCurrentText().setY(getCurrentText().getY() - slider.getBarValue());
        }
    }

    public class MoveDownClickListener implements View.OnClickListener {
        public final BarSlider slider;

        public MoveDownClickListener(BarSlider slider) {
            this.slider = slider;
        }

        @Override
        public void onClick(View v) {
            // View Y grows downward, so moving down adds. For example, Y = 40 with a slider value
            // of 10 gives 50.
            getCurrentText().setY(getCurrentText().getY() + slider.getBarValue());
        }
    }

    public class TextOpacityRunnable implements Runnable {
        public final int opacity;
        public final boolean shadowInclude;

        public TextOpacityRunnable(int opacity, boolean shadowInclude) {
            this.opacity = opacity;
            this.shadowInclude = shadowInclude;
        }

        @Override
        public void run() {
            // The opacity and the flag for whether it covers the shadow are applied as a pair.
            getCurrentText().setTextOpacity(opacity);
            getCurrentText().setTextOpacityShadowInclude(shadowInclude);
        }
    }

    public class ShadowToggleListener2 implements CompoundButton.OnCheckedChangeListener {

        public final LinearLayout panel;
        public final BarSlider angle, strength, opacity;
        public final ColorConstants color;

        public ShadowToggleListener2(LinearLayout panel,
                              BarSlider angle,
                              BarSlider strength,
                              BarSlider opacity,
                              ColorConstants color) {
            this.panel = panel;
            this.angle = angle;
            this.strength = strength;
            this.opacity = opacity;
            this.color = color;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Turning the shadow on applies the current angle, strength, opacity and color
            // immediately. Turning it off passes the same values with false.
            final int isEnabledVisible = isChecked?View.VISIBLE:View.GONE;
            panel.setVisibility(isEnabledVisible);
            getCurrentShape().setShadow(isChecked,
                    angle.getBarValue(),
                    strength.getBarValue(),
                    opacity.getBarValue(),
                    color.getCurrColor()
            );
        }
    }

    public class ShapeToggleListener implements CompoundButton.OnCheckedChangeListener {

        public final LinearLayout panel;
        public final BarSlider barSlider;
        public final ColorConstants colorSelector;

        public ShapeToggleListener(LinearLayout panel, BarSlider barSlider, ColorConstants colorSelector) {
            this.panel = panel;
            this.barSlider = barSlider;
            this.colorSelector = colorSelector;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            panel.setVisibility(isChecked?View.VISIBLE:View.GONE);
            ShapeView shapeView = getCurrentShape();
            int barValue = barSlider.getBarValue();
            int currColor = colorSelector.getCurrColor();
            // Corner fields are assigned directly rather than through setCorner. markNeedsRedraw
            // after them is what asks for the new corners to be drawn, so keep it last.
            shapeView.cornerEnabled = isChecked;
            shapeView.cornerRadius = barValue;
            shapeView.cornerColor = currColor;
            shapeView.markNeedsRedraw();
        }
    }

    public class ShadowApplyRunnable implements Runnable {
        public final boolean state;
        public final int angle;
        public final int strength;
        public final int opacity;
        public final int color;

        public ShadowApplyRunnable(boolean state, int angle, int strength, int opacity, int color) {
            this.state = state;
            this.angle = angle;
            this.strength = strength;
            this.opacity = opacity;
            this.color = color;
        }
        @Override
        public void run() {
            // Angle, strength, opacity and color are the values captured when this runnable was
            // built.
            getCurrentShape().setShadow(state, angle,
                    strength, opacity, color);
        }
    }

    public class ShapeCornerRunnable implements Runnable {
        public final boolean state;
        public final int radius;
        public final int color;

        public ShapeCornerRunnable(boolean state, int radius, int color) {
            this.state = state;
            this.radius = radius;
            this.color = color;
        }

        @Override
        public void run() {
            // Radius and color go through setCorner here, unlike the direct field writes in
            // ShapeToggleListener.
            getCurrentShape().setCorner(state, radius, color);
        }
    }

    public class ShapeOpacityRunnable implements Runnable {
        public final int opacity;
        public final boolean shadowInclude;

        public ShapeOpacityRunnable(int opacity, boolean shadowInclude) {
            this.opacity = opacity;
            this.shadowInclude = shadowInclude;
        }

        @Override
        public void run() {
            // The opacity and the flag for whether it covers the shadow are applied as a pair on
            // the current shape.
            getCurrentShape().setShapeOpacity(opacity);
            getCurrentShape().setShapeOpacityShadowInclude(shadowInclude);
        }
    }

    public class ShapeSizeRunnable implements Runnable {
        public final int extraWidth;

        public ShapeSizeRunnable(int extraWidth) {
            this.extraWidth = extraWidth;
        }

        @Override
        public void run() {
            getCurrentShape().setExtraWidth(extraWidth);
        }
    }

    public class ShapeSpacingRunnable implements Runnable {
        public final int horizontal;
        public final int vertical;

        public ShapeSpacingRunnable(int horizontal, int vertical) {
            this.horizontal = horizontal;
            this.vertical = vertical;
        }

        @Override
        public void run() {
            // Horizontal and vertical spacing are set together in one call.
            getCurrentShape().setSpacing(horizontal, vertical);
        }
    }

    public class RemoveColorToggleListener implements CompoundButton.OnCheckedChangeListener {

        public final LinearLayout panel;

        public RemoveColorToggleListener(LinearLayout panel) {
            this.panel = panel;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            final int isEnabledVisible = isChecked?View.VISIBLE:View.GONE;
            panel.setVisibility(isEnabledVisible);
            // Only the enabled flag changes here; the stored pairs and blur strength are left as
            // they are.
            getCurrentShape().setRemoveColorEnabled(isChecked);
        }
    }

    public class ColorOverlayToggleListener implements CompoundButton.OnCheckedChangeListener {

        public final LinearLayout panel;

        public ColorOverlayToggleListener(LinearLayout panel, ColorConstants colorPicker) {
            this.panel = panel;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            panel.setVisibility(isChecked?View.VISIBLE:View.GONE);
            // Only the enabled flag changes; the overlay settings are kept for the next time it is
            // turned on.
            getCurrentShape().setColorOverlayEnabled(isChecked);
        }
    }

    public class ShapeUpdateRunnable implements Runnable {
        public final boolean state;
        public final int strength;
        public final ArrayList pairs;

        public ShapeUpdateRunnable(boolean state, int strength, ArrayList pairs) {
            this.state = state;
            this.strength = strength;
            this.pairs = pairs;
        }

        @Override
        public void run() {
            ShapeView shapeView = getCurrentShape();
            // The pairs list is stored by reference, not copied. Later changes the caller makes to
            // that list reach the shape.
            shapeView.removeColorEnabled = state;
            shapeView.removeColorBlurStrength = strength;
            shapeView.removeColorPairs = pairs;
            shapeView.markNeedsRedraw();
        }
    }

    public class ColorPickClickListener implements View.OnClickListener {
        public final ItemSelector itemPicker;
        public final LinearLayout pickerPanel;
        public final LinearLayout displayPanel;
        public final ToggleOption toggle;

        public ColorPickClickListener(ItemSelector itemPicker, LinearLayout pickerPanel,
                               ToggleOption toggle,
                               LinearLayout displayPanel) {
            this.itemPicker = itemPicker;
            this.pickerPanel = pickerPanel;
            this.displayPanel = displayPanel;
            this.toggle = toggle;
        }

        @Override
        public void onClick(View v) {
            // The picked color is taken from the overlay before hide() is called at the end.
            itemPicker.setCurrColor(mainActivity.overlayView.getPickedColor());
            // The picker panel returns only if the toggle is on. The toggle itself is always made
            // visible again, and the display panel is always hidden.
            pickerPanel.setVisibility(toggle.getState()?View.VISIBLE:View.GONE);
            toggle.setVisibility(View.VISIBLE);
            displayPanel.setVisibility(View.GONE);
            mainActivity.overlayView.hide();
        }
    }

    public class ImageResetClickListener implements View.OnClickListener {
        public final ImagePicker imagePicker;

        public ImageResetClickListener(ImagePicker imagePicker) {
            this.imagePicker = imagePicker;
        }

        @Override
        public void onClick(View v) {
            OutlineTextView textView = getCurrentText();
            textView.currentBitmap = null;
            // The view gets a fresh CropOptions of its own, and the picker below gets a separate
            // new instance, so the two never share one object.
            textView.cropOptions = new CropOptions();
            textView.markNeedsRedraw();
            imagePicker.setImagePath(new CropOptions());
        }
    }

    public class ClearImageClickListener implements View.OnClickListener {
        public final ImagePicker imagePicker;

        public ClearImageClickListener(ImagePicker imagePicker) {
            this.imagePicker = imagePicker;
        }

        @Override
        public void onClick(View v) {
            // Clears the shape's texture, as opposed to the text image cleared by
            // ImageResetClickListener.
            ShapeView shapeView = getCurrentShape();
            shapeView.textureBitmap = null;
            shapeView.textureSource = new CropOptions();
            shapeView.markNeedsRedraw();
            imagePicker.setImagePath(new CropOptions());
        }
    }

    public class TextSelectorClickListener implements View.OnClickListener {
        public final textSelector textSelector;

        public TextSelectorClickListener(textSelector textSelector) {
            this.textSelector = textSelector;
        }

        @Override
        public void onClick(View v) {
            OutlineTextView textView = getCurrentText();
            // Start and end are used as the selector holds them. An empty selection (start == end)
            // still adds a range.
            int selectionStart = textSelector.selectionStart;
            int selectionEnd = textSelector.selectionEnd;
            SpanManager spanManager = textView.spanManager;
            // Adds the selected character range as a new span
            spanManager.ranges.add(new TextRange(selectionStart, selectionEnd));
            // The span list is updated before refresh. Both a layout pass and a redraw are then
            // requested on the text view.
            spanManager.update();
            textView.spanManager.refresh();
            textView.requestLayout();
            textView.markNeedsRedraw();
        }
    }

    public class BezierResetRunnable implements Runnable {
        public final boolean bezierMaskEnabled, bezierMaskBelow;

        public BezierResetRunnable(boolean bezierMaskEnabled, boolean bezierMaskBelow) {
            this.bezierMaskEnabled = bezierMaskEnabled;
            this.bezierMaskBelow = bezierMaskBelow;
        }

        @Override
        public void run() {
            // The mask flags are written directly, and the path is cleared last with null.
            getCurrentShape().bezierMaskEnabled = bezierMaskEnabled;
            getCurrentShape().bezierMaskIn = bezierMaskBelow;
            getCurrentShape().setBezierMaskPath(null);
        }
    }

    public class BezierMaskToggleListener2 implements CompoundButton.OnCheckedChangeListener {
        public final LinearLayout panel;

        public BezierMaskToggleListener2(LinearLayout panel) {
            this.panel = panel;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            panel.setVisibility(isChecked?View.VISIBLE:View.GONE);
            // Only the enabled flag changes; the mask path is kept.
            getCurrentShape().setBezierMaskEnabled(isChecked);
        }
    }

    public class ColorApplyRunnable implements Runnable {
        public final int mode;
        public final SpanList colors;
        public final GradientMakerDialog.Gradient gradient;

        public ColorApplyRunnable(int mode, SpanList colors, GradientMakerDialog.Gradient gradient) {
            this.mode = mode;
            this.colors = colors;
            this.gradient = gradient;
        }

        @Override
        public void run() {
            // Any other mode value does nothing. A NullPointerException thrown in either branch is
            // dropped, so setColors may have run without updateColors.
            try {
                // 1 = solid colors, 2 = gradient
                if (mode == 1) {
                    getCurrentText().setColors(colors);
                    getCurrentText().updateColors(false);
                } else if (mode == 2) {
                    getCurrentText().setGradientFill(gradient);
                }
            } catch (NullPointerException ignored) {}
        }
    }

    public class ShiftUpClickListener implements View.OnClickListener {
        public final BarSlider slider;

        public ShiftUpClickListener(BarSlider slider) {
            this.slider = slider;
        }

        @Override
        public void onClick(View v) {
            // Moves every view in references through the canvas, not just the current text. A
            // slider value of 10 gives dy = -10.0F.
            mainActivity.canvas.moveBy(references, 0.0F, -slider.getBarValue());
        }
    }

    public class ShiftRightClickListener implements View.OnClickListener {
        public final BarSlider slider;

        public ShiftRightClickListener(BarSlider slider) {
            this.slider = slider;
        }

        @Override
        public void onClick(View v) {
            // Moves every view in references right by the slider value, with dy fixed at 0.
            mainActivity.canvas.moveBy(references, slider.getBarValue(), 0.0F);
        }
    }

    public class ShiftLeftClickListener implements View.OnClickListener {
        public final BarSlider slider;

        public ShiftLeftClickListener(BarSlider slider) {
            this.slider = slider;
        }

        @Override
        public void onClick(View v) {
            // The slider value is negated, so a value of 10 moves every referenced view by dx =
            // -10.0F.
            mainActivity.canvas.moveBy(references, -slider.getBarValue(), 0.0F);
        }
    }

    public class ShiftDownClickListener implements View.OnClickListener {
        public final BarSlider slider;

        public ShiftDownClickListener(BarSlider slider) {
            this.slider = slider;
        }

        @Override
        public void onClick(View v) {
            // Positive dy moves every referenced view down by the slider value.
            mainActivity.canvas.moveBy(references, 0.0F, slider.getBarValue());
        }
    }

    public class EmbossToggleListener2 implements CompoundButton.OnCheckedChangeListener {

        public final LinearLayout panel;

        public EmbossToggleListener2(LinearLayout panel) {
            this.panel = panel;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            panel.setVisibility(isChecked?View.VISIBLE:View.GONE);
            ShapeView shapeView = getCurrentShape();
            // These four values are read from the same shape they are written back to, so only
            // threeDLightingEnabled actually changes. Fields are set directly, so markNeedsRedraw
            // must stay last.
            int embossLightAngle = getCurrentShape().getEmbossLightAngle();
            int threeDLightingIntensity = getCurrentShape().getThreeDLightingIntensity();
            int threeDLightingShadow = getCurrentShape().getThreeDLightingShadow();
            int threeDLightingSpecularHardness = getCurrentShape().getThreeDLightingSpecularHardness();
            shapeView.threeDLightingEnabled = isChecked;
            shapeView.embossLightAngle = embossLightAngle;
            shapeView.threeDLightingIntensity = threeDLightingIntensity;
            shapeView.threeDLightingShadow = threeDLightingShadow;
            shapeView.threeDLightingSpecularHardness = threeDLightingSpecularHardness;
            shapeView.markNeedsRedraw();
        }
    }

    public class EmbossApplyRunnable implements Runnable {
        public final Boolean isEnabled;
        public final int angle, intensity, shadow, specular, position;

        public EmbossApplyRunnable(Boolean isEnabled, int angle, int intensity, int shadow, int specular, int position) {
            this.isEnabled = isEnabled;
            this.angle = angle;
            this.intensity = intensity;
            this.shadow = shadow;
            this.specular = specular;
            this.position = position;
        }

        @Override
        public void run() {
            // isEnabled is a boxed Boolean, unlike the primitive flags in the other runnables.
            getCurrentShape().setEmboss(isEnabled, angle, intensity, shadow, specular, position);
        }
    }

    public class EmbossCheckToggleListener implements CompoundButton.OnCheckedChangeListener {
        public final LinearLayout panel;

        public EmbossCheckToggleListener(LinearLayout panel) {
            this.panel = panel;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            panel.setVisibility(isChecked?View.VISIBLE:View.GONE);
            // The current emboss settings are passed back unchanged, so the checkbox flips only
            // the enabled state. The ambient value goes into the shadow slot and the hardness
            // value into the specular slot.
            getCurrentShape().setEmboss(isChecked, getCurrentShape().getEmbossLightAngle(), getCurrentShape().getEmbossIntensity(),
                    getCurrentShape().getEmbossAmbient(), getCurrentShape().getEmbossHardness(),
                    getCurrentShape().getEmbossBevel());
        }
    }

    public class ThreeDEnableToggleListener implements CompoundButton.OnCheckedChangeListener {
        public final LinearLayout panel;

        public ThreeDEnableToggleListener(LinearLayout panel) {
            this.panel = panel;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            panel.setVisibility(isChecked?View.VISIBLE:View.GONE);
            // Only the enabled flag changes; the other 3D settings on the shape are left as they
            // are.
            getCurrentShape().set3dEnabled(isChecked);
        }
    }

    public class ThreeDToggleListener implements CompoundButton.OnCheckedChangeListener {
        public final LinearLayout panel;
        public final BarSlider angle;
        public final BarSlider depth;
        public final BarSlider intensity;

        public final ColorConstants colorPicker;

        public ThreeDToggleListener(LinearLayout panel, BarSlider angle, BarSlider depth, BarSlider intensity,
                             ColorConstants colorPicker) {
            this.panel = panel;
            this.angle = angle;
            this.depth = depth;
            this.intensity = intensity;
            this.colorPicker = colorPicker;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            panel.setVisibility(isChecked?View.VISIBLE:View.GONE);
            // The current angle, depth, intensity and color are applied on every toggle, whether
            // it is turned on or off.
            getCurrentShape().setDepthShadow(isChecked, angle.getBarValue(), depth.getBarValue(),
                    intensity.getBarValue(),
                    colorPicker.getCurrColor());
        }
    }

    public class ThreeDApplyRunnable implements Runnable {
        public final boolean state;
        public final int angle;
        public final int depth;
        public final int intensity;
        public final int color;

        public ThreeDApplyRunnable(boolean state, int angle, int depth, int intensity, int color) {
            this.state = state;
            this.angle = angle;
            this.depth = depth;
            this.intensity = intensity;
            this.color = color;
        }
        @Override
        public void run() {
            // Angle, depth, intensity and color are applied in one call, matching
            // ThreeDToggleListener.
            getCurrentShape().setDepthShadow(state, angle,
                    depth, intensity, color);
        }
    }

    public class ViewTypeGroupListener implements RadioGroup.OnCheckedChangeListener {
        public final LinearLayout pPanel, oPanel;

        public ViewTypeGroupListener(LinearLayout pPanel, LinearLayout oPanel) {
            this.pPanel = pPanel;
            this.oPanel = oPanel;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // view type 1 = perspective, 3 = oblique
            switch (checkedId) {
                // Any other checked id leaves the view type and both panels unchanged.
                case R.id.perspective_rButton:
                    getCurrentShape().set3dViewType(1);
                    pPanel.setVisibility(View.VISIBLE);
                    oPanel.setVisibility(View.GONE);
                    break;
                case R.id.oblique_rButton:
                    getCurrentShape().set3dViewType(3);
                    pPanel.setVisibility(View.GONE);
                    oPanel.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    public class ThreeDApplyAllRunnable implements Runnable {

        public final int viewType;

        public final int rotationX, rotationY, rotation;
        public final int angleA, angleB;
        public final int depth, fillType;
        public final int lightX, lightY, lightZ, lightHeight;
        public final int obliqueAngle;

        public final boolean highQuality;
        public final boolean solidFill, hasLighting;
        public final GradientMakerDialog.Gradient gradient;

        public final boolean enabled3d;

        public ThreeDApplyAllRunnable(boolean enabled3d, int viewType, int angleA, int angleB, boolean highQuality, int depth, int fillType,
                               GradientMakerDialog.Gradient gradient, boolean solidFill,
                               boolean hasLighting,
                               int lightX, int lightY, int lightZ, int lightHeight,
                               int obliqueAngle,
                               int extra1, int extra2, int extra3) {
            this.enabled3d = enabled3d;
            this.viewType = viewType;
            this.angleA = angleA;
            this.angleB = angleB;
            this.highQuality = highQuality;
            this.depth = depth;
            this.fillType = fillType;
            this.gradient = gradient;
            this.solidFill = solidFill;
            this.hasLighting = hasLighting;

            this.lightX = lightX;
            this.lightY = lightY;
            this.lightZ = lightZ;
            this.lightHeight = lightHeight;

            this.obliqueAngle = obliqueAngle;

            this.rotationX = extra1;
            this.rotationY = extra2;
            this.rotation = extra3;
        }

        @Override
        public void run() {
            // invalidateBlocked stays true across this batch of 3D setters and is cleared before
            // the one explicit requestLayout and markNeedsRedraw below. New 3D setters belong
            // between these two points.
            getCurrentShape().invalidateBlocked = true;
            getCurrentShape().set3dEnabled(enabled3d);
            getCurrentShape().set3dViewType(viewType);
            // The quality argument is read back from the shape itself, so only the two angles and
            // the highQuality flag come from this runnable.
            getCurrentShape().set3dRotation(angleA, angleB, getCurrentShape().getThreeDQuality(), highQuality);
            getCurrentShape().set3dDepth(depth, fillType, gradient, solidFill);
            getCurrentShape().set3dLighting(hasLighting,
                    lightX, lightY, lightZ, lightHeight);
            getCurrentShape().set3dObliqueAngle(obliqueAngle);
            getCurrentShape().setSpacing(rotationX, rotationY);

            ShapeView shapeView = getCurrentShape();
            shapeView.invalidateBlocked = false;
            shapeView.requestLayout();
            shapeView.markNeedsRedraw();

            // This runs after invalidateBlocked is lowered and after the layout and redraw
            // requests above.
            getCurrentShape().setExtraWidth(rotation);
        }
    }

    public class BrightnessRunnable implements Runnable {
        public final int context;

        public BrightnessRunnable(int context) {
            this.context = context;
        }

        @Override
        public void run() {
            // Applies to the activity's background holder, not to the current text or shape.
            mainActivity.backgroundHolder.setBrightness(context);
        }
    }

    public class BarValuesRunnable implements Runnable {
        public final BarSlider barA, barB;
        public final int valueA, valueB;

        public BarValuesRunnable(BarSlider barA, int valueA, BarSlider barB, int valueB) {
            this.barA = barA;
            this.valueA = valueA;

            this.barB = barB;
            this.valueB = valueB;
        }

        @Override
        public void run() {
            // Bar A is set before bar B. The constructor takes each bar followed by its own value.
            barA.setBarValue(valueA);
            barB.setBarValue(valueB);
        }
    }

    public class OffsetPositionRunnable implements Runnable {
        public final float offsetX, offsetY;
        public OffsetPositionRunnable(float offsetX, float offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }
        @Override
        public void run() {
            // These values are absolute coordinates passed to setX and setY, not added to the
            // current position.
            getCurrentText().setX(offsetX);
            getCurrentText().setY(offsetY);
        }
    }


    public class PositionRunnable implements Runnable {
        public final float offsetX, offsetY;
        public PositionRunnable(float offsetX, float offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }
        @Override
        public void run() {
            // Sets the shape's absolute position; the current X and Y are not read.
            getCurrentShape().setX(offsetX);
            getCurrentShape().setY(offsetY);
        }
    }

    public class MoveTextRunnable implements Runnable {
        public final int value;
        public MoveTextRunnable(int value) {
            this.value = value;
        }

        @Override
        public void run() {
            // Passes the captured value straight to moveText on the current text.
            getCurrentText().moveText(value);
        }
    }
}
