package unnamed;
import android.graphics.PointF;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.lanrovex.textoon.MainActivity;
import com.lanrovex.textoon.R;
import com.lanrovex.textoon.textoon_controls.widgets.SeekArc;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class TextEffectsFragment extends Fragment {
    public MainActivity mainActivity;
    /**
     * These are the references of the selected items. The alignment and scale listeners apply to
     * every item listed here.
     */
    public ArrayList<String> references;
    public int buttonSizePx;
    public ImageButton alignLefButton, alignRightButton, alignTopButton,
            alignBottomButton, alignHorizontalCenterButton,
            alignVerticalCenterButton, duplicateButton, eraseButton;

    public View.OnClickListener alignTopListener,clickListener;
    public Runnable dismissAction, applyAction;
    public View rootView;
    public class MoveLeftClickListener implements View.OnClickListener {
        public final BarSlider deltaSource;

        public MoveLeftClickListener(BarSlider deltaSource) {
            this.deltaSource = deltaSource;
        }

        @Override
        public void onClick(View v) {
            // Each click moves by the bar's current value, read at click time, so changing the bar
            // changes later steps only.
            getCurrentShape().setX(getCurrentShape().getX()
                    - deltaSource.getBarValue());
        }
    }

    public class MoveRightClickListener implements View.OnClickListener {
        public final BarSlider deltaSource;

        public MoveRightClickListener(BarSlider deltaSource) {
            this.deltaSource = deltaSource;
        }

        @Override
        public void onClick(View v) {
            getCurrentShape().setX(getCurrentShape().getX()
                    + deltaSource.getBarValue());
        }
    }

    public class MoveUpClickListener2 implements View.OnClickListener {
        public final BarSlider deltaSource;

        public MoveUpClickListener2(BarSlider deltaSource) {
            this.deltaSource = deltaSource;
        }

        @Override
        public void onClick(View v) {
            // Android view y grows downward, so moving up subtracts the step.
            getCurrentShape().setY(getCurrentShape().getY()
                    - deltaSource.getBarValue());
        }
    }

    public class MoveDownClickListener2 implements View.OnClickListener {
        public final BarSlider deltaSource;

        public MoveDownClickListener2(BarSlider deltaSource) {
            this.deltaSource = deltaSource;
        }

        @Override
        public void onClick(View v) {
            // Android view y grows downward, so moving down adds the step.
            getCurrentShape().setY(getCurrentShape().getY()
                    + deltaSource.getBarValue());
        }
    }

    /**
     * The alignment listeners act on every reference in the selection list, not only on the
     * current shape.
     */
    public class AlignLeftClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
                mainActivity.canvas.alignSelection(references, CanvasController.Alignment.left);

        }
    }
    public class TextRotationYSeekListener implements DiscreteSeekBar.h {
        public final ValueHolder valueSetter;

        @Override
        public void a(DiscreteSeekBar seekBar) {
        }

        @Override
        public void b(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                ShapeView shape = getCurrentShape();
                int textRotationY = getCurrentShape().getTextRotationY();
                // The bar value is written to textRotationX, while textRotationY is rewritten with
                // the value read before it. markNeedsRedraw follows so the field changes are
                // drawn.
                shape.textRotationX = value;
                shape.textRotationY = textRotationY;
                shape.markNeedsRedraw();
                valueSetter.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {
        }

        public TextRotationYSeekListener(ValueHolder valueSetter) {
            this.valueSetter = valueSetter;
        }
    }

    public class EmbossIntensityArcListener implements SeekArc.OnSeekArcChangeListener {
        public final ValueHolder valueSetter;

        @Override
        public void onStartTrackingTouch(SeekArc seekArc) {
        }

        @Override
        public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
                // The arc progress goes into the first setting argument, and the other five are
                // passed back from the shape's current values.
                getCurrentShape().setEmboss(getCurrentShape().embossEnabled,
                        progress, getCurrentShape().getEmbossIntensity(),
                        getCurrentShape().getEmbossAmbient(),
                        getCurrentShape().getEmbossHardness(),
                        getCurrentShape().getEmbossBevel());
            valueSetter.setValue(progress);
        }

        @Override
        public void onStopTrackingTouch(SeekArc seekArc) {
        }

        public EmbossIntensityArcListener(ValueHolder valueSetter) {
            this.valueSetter = valueSetter;
        }
    }

    public class ThreeDSpecularSeekListener implements DiscreteSeekBar.h {
        public final ValueHolder valueSetter;

        @Override
        public void a(DiscreteSeekBar seekBar) {
        }

        @Override
        public void b(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // The bar value replaces the third lighting argument, and every other argument is
                // the shape's current value.
                getCurrentShape().setThreeDLighting(getCurrentShape().threeDLightingEnabled,
                        getCurrentShape().getEmbossLightAngle(),
                        value,
                        getCurrentShape().getThreeDLightingShadow(),
                        getCurrentShape().getThreeDLightingSpecularHardness());
            valueSetter.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {
        }

        public ThreeDSpecularSeekListener(ValueHolder valueSetter) {
            this.valueSetter = valueSetter;
        }
    }

    public class ScaleSeekListener implements DiscreteSeekBar.h {
        public final ValueHolder valueSetter;
        public float previousScale;

        public ScaleSeekListener(ValueHolder valueSetter) {
            this.valueSetter = valueSetter;
            previousScale = 1;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {
        }

        @Override
        public void b(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            float progressFraction, actualValue;
            progressFraction = value;
            // Steps of 5% below 20, steps of 6% above
            actualValue = (progressFraction<20)?progressFraction*5:progressFraction*6-20;
            valueSetter.setValue((int)actualValue);
            // The scale is stored as a fraction where 1.0 means 100%, matching the starting value
            // of previousScale.
            progressFraction = actualValue/100;
            CanvasController c = mainActivity.canvas;
            ArrayList<String> references = TextEffectsFragment.this.references;

                // Scale relative to the previous value, around the selection center
                float deltaScale = progressFraction/previousScale;
                // The center is read once, before anything moves, so every selected item scales
                // about the same fixed point.
                PointF center = c.getSelectionCenter(references);
                PointF centerPof;
                // The loop looks each key up again and skips null entries. Only items whose
                // reference is in the selection list are changed.
                Iterator<Map.Entry<Integer, ShapeView>> shapeIt = c.shapes.entrySet().iterator();
                while (shapeIt.hasNext()) {
                    ShapeView shape = c.shapes.get(shapeIt.next().getKey());
                    if (shape != null && references.contains(shape.shapeReference)) {

                        centerPof = c.getCenterOf(shape);
                        // Each item's center is pushed away from the selection center by the same
                        // ratio. With the center at (100,100), an item center at (150,100) and a
                        // ratio of 2, the new center is (200,100).
                        float rotatedX = center.x+ (centerPof.x - center.x) * deltaScale;
                        float rotatedY = center.y + (centerPof.y - center.y) * deltaScale;
                        // Subtracting the pivot turns the new center back into the view's left/top
                        // position.
                        shape.setX(rotatedX - shape.getPivotX());
                        shape.setY(rotatedY - shape.getPivotY());
                        shape.setShapeSize(shape.shapeWidth * deltaScale, shape.shapeHeight * deltaScale);
                    }
                }
                Iterator<Map.Entry<Integer, ImageLayer>> textIt = c.texts.entrySet().iterator();
                while (textIt.hasNext()) {
                    ImageLayer text = c.texts.get(textIt.next().getKey());
                    if (text != null && references.contains(text.reference)) {


                        // Text is resized before its center is read. Shapes are moved first and
                        // resized after.
                        text.setTextSize(text.getTextSize() * deltaScale);
                        centerPof = c.getCenterOf(text);
                        float rotatedX = center.x+ (centerPof.x - center.x) * deltaScale;
                        float rotatedY = center.y + (centerPof.y - center.y) * deltaScale;
                        text.setX(rotatedX - text.getPivotX());
                        text.setY(rotatedY - text.getPivotY());

                    }
                }
                // This must run after both loops so the next change is measured against the scale
                // just applied.
                previousScale = progressFraction;

        }

        @Override
        public void c(DiscreteSeekBar seekBar) {
        }
    }

    public class ThreeDIntensitySeekListener implements DiscreteSeekBar.h {
        public final ValueHolder valueSetter;

        @Override
        public void a(DiscreteSeekBar seekBar) {
        }

        @Override
        public void b(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // setThreeDLighting takes every lighting setting at once. The current values are
                // passed back for all but the one argument replaced by the bar value.
                getCurrentShape().setThreeDLighting(getCurrentShape().threeDLightingEnabled,
                        getCurrentShape().getEmbossLightAngle(),
                        getCurrentShape().getThreeDLightingIntensity(),
                        value,
                        getCurrentShape().getThreeDLightingSpecularHardness());
            valueSetter.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {
        }

        public ThreeDIntensitySeekListener(ValueHolder valueSetter) {
            this.valueSetter = valueSetter;
        }
    }

    public class PairBarSeekListener implements DiscreteSeekBar.h {
        public final BarSlider firstBarSource;
        public final BarSlider secondBarSource;
        public final ValueHolder valueSetter;

        @Override
        public void a(DiscreteSeekBar seekBar) {
        }

        @Override
        public void b(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // The rotation comes from the two bar sources, not from the seek value. The seek
                // value is only shown through valueSetter.
                getCurrentShape().setTextRotation(firstBarSource.getBarValue(),
                        secondBarSource.getBarValue());
            valueSetter.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {
        }

        public PairBarSeekListener(BarSlider firstBarSource, BarSlider secondBarSource, ValueHolder valueSetter) {
            this.firstBarSource = firstBarSource;
            this.secondBarSource = secondBarSource;
            this.valueSetter = valueSetter;
        }
    }

    public class EmbossLightSeekListener implements DiscreteSeekBar.h {
        public final ValueHolder valueSetter;

        @Override
        public void a(DiscreteSeekBar seekBar) {
        }

        @Override
        public void b(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                getCurrentShape().setEmboss(getCurrentShape().embossEnabled,
                        getCurrentShape().getEmbossLightAngle(), value,
                        getCurrentShape().getEmbossAmbient(),
                        getCurrentShape().getEmbossHardness(),
                        getCurrentShape().getEmbossBevel());
            valueSetter.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {
        }

        public EmbossLightSeekListener(ValueHolder valueSetter) {
            this.valueSetter = valueSetter;
        }
    }

    public class TextRotationXSeekListener implements DiscreteSeekBar.h {
        public final ValueHolder valueSetter;

        @Override
        public void a(DiscreteSeekBar seekBar) {
        }

        @Override
        public void b(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            // The shape's current X rotation is kept, and only the second argument takes the bar
            // value.
            getCurrentShape().setTextRotation(getCurrentShape().getTextRotationX(), value);
                valueSetter.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {
        }

        public TextRotationXSeekListener(ValueHolder valueSetter) {
            this.valueSetter = valueSetter;
        }
    }

    public class ExitEditRunnable implements Runnable {
        public final int actionId;

        @Override
        public void run() {
           // Only action 21 can commit here. Any other id makes the runnable do nothing.
           if(actionId == 21) {
               // Commit only when the shape is still the untouched default one
               boolean hasDrawn, isRectangle, isDefaultImage;
               ShapeView shape = getCurrentShape();
               isRectangle = shape.getShapeType() == 1;
               // hasSource() is checked first, so path is never compared when there is no source.
               isDefaultImage = shape.imageSource.hasSource()&&shape.imageSource.path.equals("misc/empty");
               hasDrawn = isRectangle&&isDefaultImage;
               if(hasDrawn) {
                   mainActivity.canvas.commitEdit();
               }
           }
        }

        public ExitEditRunnable(int actionId) {
            this.actionId = actionId;
        }
    }

    public class MovePositionRunnable implements Runnable {
        public final float xPosition;
        public final float yPosition;


        @Override
        public void run() {
            // This sets an absolute position, not an offset from the current one.
            getCurrentShape().setX(xPosition);
            getCurrentShape().setY(yPosition);
        }

        public MovePositionRunnable(float xPosition, float yPosition) {
            this.xPosition = xPosition;
            this.yPosition = yPosition;

        }
    }

    public class SetScaleRunnable implements Runnable {
        public final double xValue;
        public final double yValue;

        @Override
        public void run() {
            // The stored doubles are narrowed to float here, so precision beyond float is lost.
            getCurrentShape().setShapeSize((float) xValue, (float) yValue);
        }

        public SetScaleRunnable(double xValue, double yValue) {
            this.xValue = xValue;
            this.yValue = yValue;

        }
    }

    public class PaintChangeListener  implements ColorConstants.OptionListener {
        public final ColorConstants panel;
        @Override
        public void onOptionChanged(int fillType, int fillColor, FillStyle.Gradient gradientFill) {
            // All four depth-fill fields are written before the redraw request, so one redraw
            // shows the complete change. The automatic flag is read from the panel at the time of
            // each change.
            ShapeView shape = getCurrentShape();
            boolean colorAutomatic = panel.automaticColor;
            shape.threeDDepthFillType = fillType;
            shape.threeDDepthColorFill = fillColor;
            shape.threeDDepthGradientFill = gradientFill;
            shape.threeDDepthColorAutomatic = colorAutomatic;
            shape.markNeedsRedraw();
        }

        public PaintChangeListener(ColorConstants panel) {
            this.panel = panel;
        }
    }

    public class EmbossBevelArcListener implements SeekArc.OnSeekArcChangeListener {
        public final ValueHolder valueSetter;

        @Override
        public void onStartTrackingTouch(SeekArc seekArc) {
        }

        @Override
        public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
                // The arc progress goes into the first setting argument, and the remaining
                // settings are passed through from the shape unchanged.
                getCurrentShape().setEmboss(getCurrentShape().embossEnabled,
                        progress,
                        getCurrentShape().getEmbossIntensity(),
                        getCurrentShape().getEmbossAmbient(),
                        getCurrentShape().getEmbossHardness(),
                        getCurrentShape().getEmbossBevel());
            valueSetter.setValue(progress);

        }

        @Override
        public void onStopTrackingTouch(SeekArc seekArc) {
        }

        public EmbossBevelArcListener(ValueHolder valueSetter) {
            this.valueSetter = valueSetter;
        }
    }

    public class ConfirmClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Both steps are null-checked, so a click with no apply action still closes the
            // editors. A click with no activity still runs the action. applyAction always runs
            // before the editors close.
            if(applyAction!=null) {
                applyAction.run();
            }
            if(mainActivity !=null)
                mainActivity.closeEditors();
        }
    }

    public class ShapeCategoryCheckListener implements RadioGroup.OnCheckedChangeListener {
        public final StickerPanel panel;
        public final int categoryId;
        public ShapeCategoryCheckListener(StickerPanel panel, int categoryId) {
            this.panel = panel;
            this.categoryId = categoryId;
        }
        @Override
        public void onCheckedChanged(RadioGroup radiogroup, int checkedid) {
            // Sticker maps to 1, emoji to 2, shapes to 3 and birthday to 4. Any other checked id,
            // including none, falls through to 5.
            int category = checkedid== R.id.sticker_rButton?1:
                            checkedid==R.id.emoji_rButton?2:
                                    checkedid== R.id.shapes_rButton?3:
                                            checkedid == R.id.birthday_rButton?4:5;
            showStickerCategory(panel, category);
        }
    }
    public class FillToggleListener implements CompoundButton.OnCheckedChangeListener {
        public final ToggleOption toggleOption;

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            // While the option reports an active state, checking this box clears
            // toggleOption.checkBox. The overlay still receives the isChecked passed to this call.
            if (toggleOption.getState()) {
                if (isChecked) {
                    toggleOption.checkBox.setChecked(false);
                }
            }
                mainActivity.selectionOverlay.setCurrFill(isChecked);
        }

        public FillToggleListener(ToggleOption toggleOption) {
            this.toggleOption = toggleOption;
        }
    }

    public class ZoomSeekListener implements DiscreteSeekBar.h {
        public final ValueHolder valueSetter;

        @Override
        public void a(DiscreteSeekBar seekBar) {
        }

        @Override
        public void b(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // The bar value is passed as the rotation angle with false as the second argument.
                getCurrentShape().setRotationAngle(value, false);
            valueSetter.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {
        }

        public ZoomSeekListener(ValueHolder valueSetter) {
            this.valueSetter = valueSetter;
        }
    }

    public class BarAndValueSeekListener implements DiscreteSeekBar.h {
        public final BarSlider barSource;
        public final ValueHolder valueSetter;

        public BarAndValueSeekListener(BarSlider barSource, ValueHolder valueSetter) {
            this.barSource = barSource;
            this.valueSetter = valueSetter;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {
        }

        @Override
        public void b(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // The rotation amount comes from barSource, not from this bar's value, which is
                // only displayed.
                getCurrentShape().rotateShape(barSource.getBarValue());
            valueSetter.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {
        }
    }

    public class ThreeDDarkenSeekListener implements DiscreteSeekBar.h {
        public final ValueHolder valueSetter;
        public final int firstValue,secondValue,selector;

        @Override
        public void a(DiscreteSeekBar seekBar) {
        }

        @Override
        public void b(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // A selector of 3 uses firstValue as the base for percentOf, and any other
                // selector uses secondValue. The remaining depth settings are passed through
                // unchanged.
                getCurrentShape().setThreeDDepth(
                percentOf(value,selector==3?firstValue:secondValue),
                getCurrentShape().getThreeDDepthDarken(),
                getCurrentShape().getThreeDQuality(),
                getCurrentShape().threeDStrokeInclude);
            valueSetter.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {
        }

        public ThreeDDarkenSeekListener(int selector,int firstValue,int secondValue, ValueHolder valueSetter) {
            this.selector = selector;
            this.firstValue = firstValue;
            this.secondValue = secondValue;
            this.valueSetter = valueSetter;
        }
    }

    public class DualBarSeekListener implements DiscreteSeekBar.h {
        public final BarSlider firstBarSource;
        public final BarSlider secondBarSource;
        public final ValueHolder valueSetter;

        @Override
        public void a(DiscreteSeekBar seekBar) {
        }

        @Override
        public void b(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Both angles are read from the bar sources at the moment of the change. The seek
                // value itself only updates the displayed number.
                getCurrentShape().setTextRotation(firstBarSource.getBarValue(),
                        secondBarSource.getBarValue());
            valueSetter.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {
        }

        public DualBarSeekListener(BarSlider firstBarSource, BarSlider secondBarSource, ValueHolder valueSetter) {
            this.firstBarSource = firstBarSource;
            this.secondBarSource = secondBarSource;
            this.valueSetter = valueSetter;
        }
    }

    public class UseImageRunnable implements Runnable {
        public final UsedImage usedImage;


        @Override
        public void run() {
            MainActivity activity = mainActivity;
            UsedImage image = usedImage;
            // This throws before the image is marked edited or installed when there is no
            // activity.
            Objects.requireNonNull(activity);
            image.edited = true;
            activity.currentImage = image;
            activity.imagePanel.setUsedImage(image);
            // The canvas is refreshed only after the image is both current and set on the panel.
            mainActivity.refreshCanvas(true);
        }


        public UseImageRunnable(UsedImage usedImage) {
            this.usedImage = usedImage;
        }
    }

    public class ObliqueAngleArcListener implements SeekArc.OnSeekArcChangeListener {
        public final ValueHolder valueSetter;

        @Override
        public void onStartTrackingTouch(SeekArc seekArc) {
        }

        @Override
        public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
                // The arc progress is passed straight through as the oblique angle with no
                // scaling.
                getCurrentShape().set3dObliqueAngle(progress);
            valueSetter.setValue(progress);
        }

        @Override
        public void onStopTrackingTouch(SeekArc seekArc) {
        }

        public ObliqueAngleArcListener(ValueHolder valueSetter) {
            this.valueSetter = valueSetter;
        }
    }

    public class ThreeDShadowSeekListener implements DiscreteSeekBar.h {
        public final ValueHolder valueSetter;

        @Override
        public void a(DiscreteSeekBar seekBar) {
        }

        @Override
        public void b(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // The bar value replaces only the last lighting argument.
                getCurrentShape().setThreeDLighting(getCurrentShape().threeDLightingEnabled,
                        getCurrentShape().getEmbossLightAngle(),
                        getCurrentShape().getThreeDLightingIntensity(),
                        getCurrentShape().getThreeDLightingShadow(),
                        value);
            valueSetter.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {
        }

        public ThreeDShadowSeekListener(ValueHolder valueSetter) {
            this.valueSetter = valueSetter;
        }
    }

    public class ThreeDDepthSeekListener implements DiscreteSeekBar.h {
        public final ValueHolder valueSetter;

        @Override
        public void a(DiscreteSeekBar seekBar) {
        }

        @Override
        public void b(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // setThreeDDepth takes all depth settings together. The first argument keeps the
                // current depth, and the bar value goes into the second.
                getCurrentShape().setThreeDDepth(getCurrentShape().getThreeDDepth(),
                        value,
                        getCurrentShape().getThreeDQuality(),
                        getCurrentShape().threeDStrokeInclude);
            valueSetter.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {
        }

        public ThreeDDepthSeekListener(ValueHolder valueSetter) {
            this.valueSetter = valueSetter;
        }
    }

    public class AlignRightClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mainActivity.canvas.alignSelection(references, CanvasController.Alignment.right);
        }
    }

    public class AlignTopClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mainActivity.canvas.alignSelection(references, CanvasController.Alignment.top);
        }
    }

    public class EmbossAmbientSeekListener implements DiscreteSeekBar.h {
        public final ValueHolder valueSetter;

        @Override
        public void a(DiscreteSeekBar seekBar) {
        }

        @Override
        public void b(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // setEmboss replaces all six emboss settings at once. Each emboss listener
                // therefore passes the shape's current values for every setting it does not take
                // from its own control.
                getCurrentShape().setEmboss(getCurrentShape().embossEnabled,
                        getCurrentShape().getEmbossLightAngle(),
                        getCurrentShape().getEmbossIntensity(),
                        value,
                        getCurrentShape().getEmbossHardness(),
                        getCurrentShape().getEmbossBevel());
            valueSetter.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {
        }

        public EmbossAmbientSeekListener(ValueHolder valueSetter) {
            this.valueSetter = valueSetter;
        }
    }

    public class AlignVerticalCenterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mainActivity.canvas.alignSelection(references, CanvasController.Alignment.center_ver);
        }
    }

    public class AlignHorizontalCenterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mainActivity.canvas.alignSelection(references, CanvasController.Alignment.center_hor);
        }
    }

    public class ApplyPaintRunnable implements Runnable {
        public final int actionId;
        public final CropOptions paintSettings;

        @Override
        public void run() {
            // Action 21 commits the edit, and action 22 applies the crop options in mode 1. Any
            // other id does nothing.
            if (actionId == 21) {
                mainActivity.canvas.commitEdit();
            } else if (actionId == 22) {
                mainActivity.canvas.applyCropOptions(1, paintSettings,
                        false, 0, 0);
            }

        }

        public ApplyPaintRunnable(int actionId, CropOptions paintSettings) {
            this.actionId = actionId;
            this.paintSettings = paintSettings;
        }
    }

    public class EmbossHardnessSeekListener implements DiscreteSeekBar.h {
        public final ValueHolder valueSetter;

        @Override
        public void a(DiscreteSeekBar seekBar) {
        }

        @Override
        public void b(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                getCurrentShape().setEmboss(getCurrentShape().embossEnabled,
                        getCurrentShape().getEmbossLightAngle(),
                        getCurrentShape().getEmbossIntensity(),
                        getCurrentShape().getEmbossAmbient(), value,
                        getCurrentShape().getEmbossBevel());
            valueSetter.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {
        }

        public EmbossHardnessSeekListener(ValueHolder valueSetter) {
            this.valueSetter = valueSetter;
        }
    }

    public class DashedToggleListener implements CompoundButton.OnCheckedChangeListener {
        public final ToggleOption toggleOption;

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            // This follows the same rule as the fill toggle: an active option clears its check box
            // when this one is checked, and the overlay gets this call's isChecked.
            if (toggleOption.getState()) {
                if (isChecked) {
                    toggleOption.checkBox.setChecked(false);
                }
            }
                mainActivity.selectionOverlay.setCurrDashed(isChecked);
        }

        public DashedToggleListener(ToggleOption toggleOption) {
            this.toggleOption = toggleOption;
        }
    }

    public class EmbossBevelSeekListener implements DiscreteSeekBar.h {
        public final ValueHolder valueSetter;

        @Override
        public void a(DiscreteSeekBar seekBar) {
        }

        @Override
        public void b(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                getCurrentShape().setEmboss(getCurrentShape().embossEnabled,
                        getCurrentShape().getEmbossLightAngle(),
                        getCurrentShape().getEmbossIntensity(),
                        getCurrentShape().getEmbossAmbient(),
                        getCurrentShape().getEmbossHardness(), value);
            valueSetter.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {
        }

        public EmbossBevelSeekListener(ValueHolder valueSetter) {
            this.valueSetter = valueSetter;
        }
    }

    public class ValueSeekListener implements DiscreteSeekBar.h {
        public final ValueHolder valueSetter;


        @Override
        public void a(DiscreteSeekBar seekBar) {
        }

        @Override
        public void b(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            // This only mirrors the value into the display. The shape is not changed here.
            valueSetter.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {
        }

        public ValueSeekListener(ValueHolder valueSetter) {
            this.valueSetter = valueSetter;
        }
    }

    public class ApplyImageRunnable implements Runnable {
        public final int shadeValue;
        public final int alphaValue;
        public final FillStyle.Gradient fillMode;


        @Override
        public void run() {
            MainActivity activity = mainActivity;
            // currentImage must already be set, for example by UseImageRunnable. Otherwise
            // setShade throws.
            UsedImage image = activity.currentImage;
            image.setShade(shadeValue);
            image.alpha = alphaValue;
            image.gradient = fillMode;
            // The image is marked edited before it is applied, so applyCurrentImage sees the flag.
            image.edited = true;
            activity.applyCurrentImage();
        }
        public ApplyImageRunnable(int shadeValue, int alphaValue, FillStyle.Gradient fillMode) {
            this.shadeValue = shadeValue;
            this.alphaValue = alphaValue;
            this.fillMode = fillMode;
        }
    }

    /**
     * This toggles between the eraser and the default pen on each click, starting with the eraser
     * off. The colour panel is hidden while erasing and shown otherwise.
     */
    public class EraserToggleListener implements View.OnClickListener {
        public boolean eraserActive;
        public final ImageButton eraseButton;
        public final ColorConstants panel;

        public EraserToggleListener(ImageButton eraseButton, ColorConstants panel) {
            this.eraseButton = eraseButton;
            this.panel = panel;
            eraserActive = false;
        }

        @Override
        public void onClick(View v) {
            eraserActive = !eraserActive;
            // The button's selected state mirrors eraserActive, so the icon always matches the pen
            // sent to the overlay.
            eraseButton.setSelected(eraserActive);
                mainActivity.selectionOverlay.setCurrPenType(eraserActive? DrawingTools.PenType.eraser
                        :DrawingTools.PenType.default_pen);
            int showPanel = eraserActive?View.GONE:View.VISIBLE;
            panel.setVisibility(showPanel);
            }

    }

}
