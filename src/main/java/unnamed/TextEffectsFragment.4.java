package unnamed;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.lanrovex.textoon.MainActivity;
import com.lanrovex.textoon.textoon_controls.widgets.SeekArc;
import com.lanrovex.textoon.textoon_controls.widgets.textSelector;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Inner (non-static) classes, so every listener below reaches the enclosing fragment's
 * mainActivity and getCurrentText() at event time. Changing them to static nested classes would
 * break that access.
 */
public class TextEffectsFragment extends Fragment{

    public int currentMode = 1;

    public View rootView;

    public MainActivity mainActivity;

    public LinearLayout controlsLayout;

    public ImageButton backButton;

    public View.OnClickListener clickListener;

    public int buttonSizePx;

    public ImageButton closeButton;
    public ImageButton alignCenterButton;
    public ImageButton alignRightButton;
    public ImageButton alignBottomButton;
    public ImageButton alignVerticalCenterButton;
    public ImageButton colorButton;
    public ImageButton secondColorButton;

    /**
     * Writes to mainActivity.backgroundHolder rather than to the current text, so saturation
     * affects the background and not the selected text layer.
     */
    public class SaturationSeekListener implements DiscreteSeekBar.h{

        public final ValueHolder sliderLabel;

        public SaturationSeekListener(ValueHolder sliderLabel){
            this.sliderLabel = sliderLabel;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        @Override
        public void b(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            // Applied whatever fromUser is, so setting this bar from code also pushes the value
            // into backgroundHolder.
            mainActivity.backgroundHolder.setSaturation(value);
            sliderLabel.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    /**
     * Like SaturationSeekListener, this targets backgroundHolder, and a bar change set from code
     * is applied too.
     */
    public class ContrastSeekListener implements DiscreteSeekBar.h{

        public final ValueHolder sliderLabel;

        public ContrastSeekListener(ValueHolder sliderLabel){
            this.sliderLabel = sliderLabel;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        @Override
        public void b(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            mainActivity.backgroundHolder.setContrast(value);
            sliderLabel.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    /**
     * Keeps the alpha bar in step with a newly picked shadow color, then applies that color to the
     * current text's outer shadow.
     */
    public class ShadowColorListener implements ColorConstants.OptionListener{

        public final BarSlider barHolder;

        public ShadowColorListener(BarSlider barSlider){
            this.barHolder = barSlider;
        }

        @Override
        public void onColorChanged(int colorAction, int color, GradientMakerDialog.Gradient gradient) {
            // The bar is updated before the color is applied. The color's alpha (0 to 255) is
            // mapped onto the bar's scale with toPercent.
            barHolder.setBarValue(toPercent(Color.alpha(color),255));
            getCurrentText().setOuterShadowColor(color);
        }
    }

    /**
     * Drives only the alpha of the outer shadow color. Red, green and blue come from the picker's
     * current color.
     */
    public class ShadowColorAlphaListener implements DiscreteSeekBar.h{

        public final ValueHolder sliderLabel;
        public final ColorConstants colorPicker;

        public ShadowColorAlphaListener(ValueHolder sliderLabel, ColorConstants colorPicker){
            this.sliderLabel = sliderLabel;
            this.colorPicker = colorPicker;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {
        }

        @Override
        public void b(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            sliderLabel.setValue(value);
            // Only a user drag writes the color. When ShadowColorListener moves this bar from
            // code, the color is not written back a second time. The label still follows both
            // kinds of change.
            if(fromUser){
                int color = colorPicker.getCurrColor();
                // Keeps the picker's RGB and replaces only alpha, scaling the bar value against
                // 255 with percentOf.
                getCurrentText().setOuterShadowColor(
                        Color.argb(
                                percentOf(value,255),
                                Color.red(color),
                                Color.green(color),
                                Color.blue(color)
                                )
                );
            }
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {
        }
    }


    /**
     * Reapplies the fill when the color or gradient changes. The five bar values are passed in the
     * same slot order that the FillUpdateBarListener classes use.
     */
    public class FillUpdateListener implements ColorConstants.OptionListener{

        public final ToggleOption stateHolder;
        public final BarSlider barA;
        public final BarSlider barB;
        public final BarSlider barC;
        public final BarSlider barD;
        public final BarSlider barE;

        public FillUpdateListener(ToggleOption stateHolder,
                                  BarSlider barA,
                                  BarSlider barB,
                                  BarSlider barC,
                                  BarSlider barD,
                                  BarSlider barE){
            this.stateHolder = stateHolder;
            this.barA = barA;
            this.barB = barB;
            this.barC = barC;
            this.barD = barD;
            this.barE = barE;
        }
        @Override
        public void onColorChanged(int colorAction, int color, GradientMakerDialog.Gradient gradient) {
            // The fill mode comes from stateHolder and the fill type from colorAction. barA to
            // barE fill the five trailing slots in that order.
            getCurrentText().applyFill(
                    stateHolder.getState(),
                    colorAction,
                    color,
                    gradient,
                    barA.getBarValue(),
                    barB.getBarValue(),
                    barC.getBarValue(),
                    barD.getBarValue(),
                    barE.getBarValue()
            );
        }
    }

    /**
     * The dragged bar's value goes into the fifth (last) bar slot of applyFill. barA to barD must
     * be the bars for slots one to four, in that order. The field letters do not name the same
     * bars as in the other variants.
     */
    public class FillUpdateBarListenerA implements DiscreteSeekBar.h{

        public final ToggleOption stateHolder;
        public final ColorConstants fillSource;
        public final BarSlider barA;
        public final BarSlider barB;
        public final BarSlider barC;
        public final BarSlider barD;
        public final ValueHolder sliderLabel;

        public FillUpdateBarListenerA(ToggleOption stateHolder,
                                  ColorConstants fillSource,
                                  BarSlider barA,
                                  BarSlider barB,
                                  BarSlider barC,
                                  BarSlider barD,
                                  ValueHolder sliderLabel) {
            this.stateHolder = stateHolder;
            this.fillSource = fillSource;
            this.barA = barA;
            this.barB = barB;
            this.barC = barC;
            this.barD = barD;
            this.sliderLabel = sliderLabel;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        @Override
        public void b(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            // The fill type, color and gradient are read from fillSource, so a bar drag keeps the
            // current fill and changes only one numeric parameter.
            getCurrentText().applyFill(
                    stateHolder.getState(),
                    fillSource.getFillType(),
                    fillSource.getCurrColor(),
                    fillSource.getCurrGradient(),
                    barA.getBarValue(),
                    barB.getBarValue(),
                    barC.getBarValue(),
                    barD.getBarValue(),
                    value
            );
            sliderLabel.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {
        }
    }

    /**
     * The dragged value goes into the fourth bar slot. barA to barC fill slots one to three and
     * barD fills slot five, so constructor order must follow slot order.
     */
    public class FillUpdateBarListenerB implements DiscreteSeekBar.h{

        public final ToggleOption stateHolder;
        public final ColorConstants fillSource;
        public final BarSlider barA;
        public final BarSlider barB;
        public final BarSlider barC;
        public final BarSlider barD;
        public final ValueHolder sliderLabel;

        public FillUpdateBarListenerB(ToggleOption stateHolder,
                                      ColorConstants fillSource,
                                      BarSlider barA,
                                      BarSlider barB,
                                      BarSlider barC,
                                      BarSlider barD,
                                      ValueHolder sliderLabel) {
            this.stateHolder = stateHolder;
            this.fillSource = fillSource;
            this.barA = barA;
            this.barB = barB;
            this.barC = barC;
            this.barD = barD;
            this.sliderLabel = sliderLabel;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {
        }

        @Override
        public void b(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            getCurrentText().applyFill(
                    stateHolder.getState(),
                    fillSource.getFillType(),
                    fillSource.getCurrColor(),
                    fillSource.getCurrGradient(),
                    barA.getBarValue(),
                    barB.getBarValue(),
                    barC.getBarValue(),
                    value,
                    barD.getBarValue()
            );
            sliderLabel.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {
        }
    }

    /**
     * The dragged value goes into the third bar slot. barA and barB fill slots one and two, and
     * barC and barD fill slots four and five.
     */
    public class FillUpdateBarListenerC implements DiscreteSeekBar.h{

        public final ToggleOption stateHolder;
        public final ColorConstants fillSource;
        public final BarSlider barA;
        public final BarSlider barB;
        public final BarSlider barC;
        public final BarSlider barD;
        public final ValueHolder sliderLabel;

        public FillUpdateBarListenerC(ToggleOption stateHolder,
                                      ColorConstants fillSource,
                                      BarSlider barA,
                                      BarSlider barB,
                                      BarSlider barC,
                                      BarSlider barD,
                                      ValueHolder sliderLabel) {
            this.stateHolder = stateHolder;
            this.fillSource = fillSource;
            this.barA = barA;
            this.barB = barB;
            this.barC = barC;
            this.barD = barD;
            this.sliderLabel = sliderLabel;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {
        }

        @Override
        public void b(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            getCurrentText().applyFill(
                    stateHolder.getState(),
                    fillSource.getFillType(),
                    fillSource.getCurrColor(),
                    fillSource.getCurrGradient(),
                    barA.getBarValue(),
                    barB.getBarValue(),
                    value,
                    barC.getBarValue(),
                    barD.getBarValue()
            );
            sliderLabel.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {
        }
    }

    /**
     * The dragged value goes into the second bar slot. barA fills slot one, and barB to barD fill
     * slots three to five.
     */
    public class FillUpdateBarListenerD implements DiscreteSeekBar.h{

        public final ToggleOption stateHolder;
        public final ColorConstants fillSource;
        public final BarSlider barA;
        public final BarSlider barB;
        public final BarSlider barC;
        public final BarSlider barD;
        public final ValueHolder sliderLabel;

        public FillUpdateBarListenerD(ToggleOption stateHolder,
                                      ColorConstants fillSource,
                                      BarSlider barA,
                                      BarSlider barB,
                                      BarSlider barC,
                                      BarSlider barD,
                                      ValueHolder sliderLabel) {
            this.stateHolder = stateHolder;
            this.fillSource = fillSource;
            this.barA = barA;
            this.barB = barB;
            this.barC = barC;
            this.barD = barD;
            this.sliderLabel = sliderLabel;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        @Override
        public void b(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            getCurrentText().applyFill(
                    stateHolder.getState(),
                    fillSource.getFillType(),
                    fillSource.getCurrColor(),
                    fillSource.getCurrGradient(),
                    barA.getBarValue(),
                    value,
                    barB.getBarValue(),
                    barC.getBarValue(),
                    barD.getBarValue()
            );
            sliderLabel.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    /**
     * The dragged value goes into the first bar slot, and barA to barD fill slots two to five.
     */
    public class FillUpdateBarListenerE implements DiscreteSeekBar.h{

        public final ToggleOption stateHolder;
        public final ColorConstants fillSource;
        public final BarSlider barA;
        public final BarSlider barB;
        public final BarSlider barC;
        public final BarSlider barD;
        public final ValueHolder sliderLabel;

        public FillUpdateBarListenerE(ToggleOption stateHolder,
                                  ColorConstants fillSource,
                                  BarSlider barA,
                                  BarSlider barB,
                                  BarSlider barC,
                                  BarSlider barD,
                                  ValueHolder sliderLabel) {
            this.stateHolder = stateHolder;
            this.fillSource = fillSource;
            this.barA = barA;
            this.barB = barB;
            this.barC = barC;
            this.barD = barD;
            this.sliderLabel = sliderLabel;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {
        }

        @Override
        public void b(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            getCurrentText().applyFill(
                    stateHolder.getState(),
                    fillSource.getFillType(),
                    fillSource.getCurrColor(),
                    fillSource.getCurrGradient(),
                    value,
                    barA.getBarValue(),
                    barB.getBarValue(),
                    barC.getBarValue(),
                    barD.getBarValue()
            );
            sliderLabel.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {
        }
    }

    /**
     * The dragged value takes the third numeric slot of applyOuterShadow, after barA and barB.
     * stateA and stateB are passed through unchanged.
     */
    public class GradientStopSeekListener implements DiscreteSeekBar.h{

        public final ToggleOption stateA;
        public final ToggleOption stateB;
        public final BarSlider barA;
        public final BarSlider barB;
        public final ValueHolder sliderLabel;

        public GradientStopSeekListener(ToggleOption stateA,
                                        ToggleOption stateB,
                                        BarSlider barA,
                                        BarSlider barB,
                                        ValueHolder sliderLabel){
            this.stateA = stateA;
            this.stateB = stateB;
            this.barA = barA;
            this.barB = barB;
            this.sliderLabel = sliderLabel;
        }
        @Override
        public void a(DiscreteSeekBar seekBar) {
        }

        @Override
        public void b(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            // The text's own current outer shadow color is passed back in, so changing this number
            // never alters the shadow color.
            getCurrentText().applyOuterShadow(
                    stateA.getState(),
                    stateB.getState(),
                    barA.getBarValue(),
                    barB.getBarValue(),
                    value,
                    getCurrentText().getOuterShadowColor()
            );
            sliderLabel.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {
        }
    }

    /**
     * Same as GradientStopSeekListener, except the dragged value takes the second numeric slot and
     * barB moves to the third.
     */
    public class GradientStopSeekListenerB implements DiscreteSeekBar.h{

        public final ToggleOption stateA;
        public final ToggleOption stateB;
        public final BarSlider barA;
        public final BarSlider barB;
        public final ValueHolder sliderLabel;

        public GradientStopSeekListenerB(ToggleOption stateA,
                                         ToggleOption stateB,
                                         BarSlider barA,
                                         BarSlider barB,
                                         ValueHolder sliderLabel){
            this.stateA = stateA;
            this.stateB = stateB;
            this.barA = barA;
            this.barB = barB;
            this.sliderLabel = sliderLabel;
        }
        @Override
        public void a(DiscreteSeekBar seekBar) {
        }

        @Override
        public void b(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            getCurrentText().applyOuterShadow(
                    stateA.getState(),
                    stateB.getState(),
                    barA.getBarValue(),
                    value,
                    barB.getBarValue(),
                    getCurrentText().getOuterShadowColor()
            );
            sliderLabel.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {
        }
    }

    /**
     * Same again, with the dragged value in the first numeric slot, followed by barA and barB.
     */
    public class GradientStopSeekListenerC implements DiscreteSeekBar.h{

        public final ToggleOption stateA;
        public final ToggleOption stateB;
        public final BarSlider barA;
        public final BarSlider barB;
        public final ValueHolder sliderLabel;

        public GradientStopSeekListenerC(ToggleOption stateA,
                                         ToggleOption stateB,
                                         BarSlider barA,
                                         BarSlider barB,
                                         ValueHolder sliderLabel){
            this.stateA = stateA;
            this.stateB = stateB;
            this.barA = barA;
            this.barB = barB;
            this.sliderLabel = sliderLabel;
        }
        @Override
        public void a(DiscreteSeekBar seekBar) {
        }

        @Override
        public void b(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            getCurrentText().applyOuterShadow(
                    stateA.getState(),
                    stateB.getState(),
                    value,
                    barA.getBarValue(),
                    barB.getBarValue(),
                    getCurrentText().getOuterShadowColor()
            );
            sliderLabel.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {
        }
    }

    /**
     * Applied on every change, including ones set from code, and the value goes straight through
     * with no scaling.
     */
    public class Shadow3dExpandListener implements DiscreteSeekBar.h{

        public final ValueHolder sliderLabel;

        public Shadow3dExpandListener(ValueHolder sliderLabel){
            this.sliderLabel = sliderLabel;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        @Override
        public void b(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            getCurrentText().setShadow_3d_expand(value);
            sliderLabel.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    public class Shadow3dRadiusListener implements DiscreteSeekBar.h{

        public final ValueHolder sliderLabel;

        public Shadow3dRadiusListener(ValueHolder sliderLabel){
            this.sliderLabel = sliderLabel;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        @Override
        public void b(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            getCurrentText().setShadow_3d_radius(value);
            sliderLabel.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    public class Shadow3dTransparencyListener implements DiscreteSeekBar.h{

        public final ValueHolder sliderLabel;

        public Shadow3dTransparencyListener(ValueHolder sliderLabel){
            this.sliderLabel = sliderLabel;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        @Override
        public void b(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            getCurrentText().setShadow_3d_transparency(value);
            sliderLabel.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    public class CurveSeekListener implements DiscreteSeekBar.h {

        public final ValueHolder sliderLabel;

        public CurveSeekListener(ValueHolder sliderLabel) {
            this.sliderLabel = sliderLabel;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        /**
         * Bar positions are multiplied by 5 before use. For example, position 36 gives 180, the
         * full-scale value handed to percentOf.
         */
        @Override
        public void b(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            // The bar moves in steps of 5, scaled against a 180 maximum
            getCurrentText().setCurve(percentOf(value * 5, 180));
            // The label shows the scaled figure, so position 10 reads 50 and not 10.
            sliderLabel.setValue(value * 5);

        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    /**
     * depthValueA, depthValueB and variant are fixed at construction. Only the bar value changes
     * between calls.
     */
    public class ThreeDDepthListener implements DiscreteSeekBar.h{

        public final int depthValueA;
        public final int depthValueB;
        public final ValueHolder sliderLabel;
        public final int variant;

        public ThreeDDepthListener(int variant,
                                   int depthValueA,
                                   int depthValueB,
                                   ValueHolder sliderLabel){
            this.variant = variant;
            this.depthValueA = depthValueA;
            this.depthValueB = depthValueB;
            this.sliderLabel = sliderLabel;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        /**
         * Darken, quality and the apply-all flag are read back from the current text, so this bar
         * changes only the depth.
         */
        @Override
        public void b(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            // Variant 3 scales the depth against the first limit, all others against the second
            getCurrentText().applyThreeD(
                    percentOf(
                            value,
                            variant==3?depthValueA:depthValueB
                    ),
                    getCurrentText().getThreeDDepthDarken(),
                    getCurrentText().getThreeDQuality(),
                    getCurrentText().threeDApplyAll
            );
            sliderLabel.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {
        }
    }


    /**
     * Reads seekBar.getProgress() rather than the value argument, in both callbacks.
     */
    public class LetterSpacingListener implements DiscreteSeekBar.h{

        public final ValueHolder sliderLabel;

        public LetterSpacingListener(ValueHolder sliderLabel){
            this.sliderLabel = sliderLabel;
        }

        /**
         * When live preview is off, this is the only place the spacing reaches the text.
         */
        @Override
        public void a(DiscreteSeekBar seekBar) {
            getCurrentText().setLetterSpacing(seekBar.getProgress());
        }

        @Override
        public void b(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            sliderLabel.setValue(seekBar.getProgress());
            // With live preview on, the text follows every change. Otherwise only the label moves
            // until a() runs.
            if(EditorPrefs.isLivePreview())
                getCurrentText().setLetterSpacing(seekBar.getProgress());
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    public class LineSpacingListener implements DiscreteSeekBar.h{

        public final ValueHolder sliderLabel;

        public LineSpacingListener(ValueHolder sliderLabel) {
            this.sliderLabel = sliderLabel;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        /**
         * Line spacing is applied before the label is updated, and the value is used unscaled.
         */
        @Override
        public void b(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            getCurrentText().setLineSpacing(value);
            sliderLabel.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    /**
     * Changes only the emboss parameter in the second slot of applyEmboss. The style and the other
     * four values are read back from the current text, so they stay as they are.
     */
    public class EmbossSeekListener implements SeekArc.a{

        public final ValueHolder sliderLabel;

        public EmbossSeekListener(ValueHolder sliderLabel) {
            this.sliderLabel = sliderLabel;
        }

        @Override
        public void a(SeekArc seekArc) {

        }

        @Override
        public void c(SeekArc seekArc) {

        }

        @Override
        public void b(SeekArc seekArc, int progress, boolean fromUser) {
            getCurrentText().applyEmboss(
                    getCurrentText().embossStyle,
                    progress,
                    getCurrentText().getEmbossIntensity(),
                    getCurrentText().getEmbossAmbient(),
                    getCurrentText().getEmbossHardness(),
                    getCurrentText().getEmbossBevel()
            );
            sliderLabel.setValue(progress);
        }
    }


    /**
     * The arc progress is used as the oblique angle unchanged, and the label shows the same
     * number.
     */
    public class ObliqueAngleListener implements SeekArc.a{

        public final ValueHolder sliderLabel;

        public ObliqueAngleListener(ValueHolder sliderLabel) {
            this.sliderLabel = sliderLabel;
        }

        @Override
        public void a(SeekArc seekArc) {

        }

        @Override
        public void c(SeekArc seekArc) {

        }

        @Override
        public void b(SeekArc seekArc, int progress, boolean fromUser) {
            getCurrentText().set3dObliqueAngle(progress);
            sliderLabel.setValue(progress);
        }
    }

    /**
     * Routes the picked color to the text according to the action code.
     */
    public class TextFillListener implements ColorConstants.OptionListener{

        public final textSelector textSelector;

        public TextFillListener(textSelector textSelector){
            this.textSelector = textSelector;
        }

        @Override
        public void onColorChanged(int colorAction, int color, GradientMakerDialog.Gradient gradient) {
            int fillMode = ColorConstants.fillMode;
            // 1 colors the selected span, 2 applies a gradient fill
            if(colorAction==1){
                // Only the range between the selector's selectionStart and selectionEnd is
                // colored.
                getCurrentText().applyColorSpan(
                        color,
                        textSelector.selectionStart,
                        textSelector.selectionEnd
                );
            }else if(colorAction==2){
                // Any action other than 1 or 2 leaves the text unchanged.
                getCurrentText().setGradientFill(
                        gradient
                );
            }
        }
    }

    /**
     * The label is updated before the opacity is applied. Both happen on every change, including
     * ones set from code.
     */
    public class TextOpacityListener implements DiscreteSeekBar.h{

        public final ValueHolder sliderLabel;

        public TextOpacityListener(ValueHolder sliderLabel){
            this.sliderLabel = sliderLabel;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        @Override
        public void b(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            sliderLabel.setValue(value);
            getCurrentText().setTextOpacity(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    /**
     * Forwards editor events to the StrokeCapPanel given at construction. Selection changes also
     * pass the activity's guideView.backdropView.
     */
    public class ModeListener implements BezierEditorView.EditorListener{

        public final StrokeCapPanel panel;

        public ModeListener(StrokeCapPanel panel){
            this.panel = panel;
        }

        @Override
        public void onSelectionChanged(int index) {
            panel.onSelectionChanged(index, mainActivity.guideView.backdropView);
        }

        /**
         * All four arguments are passed on in the same order.
         */
        @Override
        public void onStateChanged(int index, boolean active, boolean startOuterBezier, boolean startInnerBezier) {
            panel.onStateChanged(index,
                    active,
                    startOuterBezier,
                    startInnerBezier
            );
        }

        @Override
        public void onModeChanged(BezierEditorView.EditMode mode) {
            panel.setMode(mode);
        }

    }


}
