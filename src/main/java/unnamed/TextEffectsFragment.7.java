package unnamed;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.lanrovex.textoon.MainActivity;
import com.lanrovex.textoon.R;
import com.lanrovex.textoon.textoon_controls.widgets.textSelector;

/**
 * Listeners and runnables that push effect settings onto the current text layer or onto the
 * activity's global effects. Every call to getCurrentText() happens when the handler runs, not
 * when it is built. A handler made earlier therefore acts on whichever layer is current at click
 * or run time.
 */
public class TextEffectsFragment extends Fragment {
    /**
     * May be null when completeAction runs, which checks for it. The other handlers use it without
     * a check.
     */
    public MainActivity mainActivity;
    public View rootView;
    public ImageButton backButton, duplicateButton, alignTopButton, alignCenterButton, alignBottomButton;
    public ImageButton colorButton, colorButton2, gradientButton, closeButton;
    /**
     * Optional. completeAction runs it only when it is set.
     */
    public Runnable dismissAction;
    public View.OnClickListener clickListener;

    public class AddItemListener implements View.OnClickListener {
        public final textSelector selector;

        public AddItemListener(textSelector selector) {
            this.selector = selector;
        }

        @Override
        public void onClick(View v) {
            // The selection is read at click time from the selector, so it follows the latest
            // selection and not the one at construction.
            ImageLayer layer = getCurrentText();
            int start = selector.selectionStart;
            int end = selector.selectionEnd;
            CurvedTextView curvedText = layer.curvedText;
            curvedText.italicSpans.add(new StyledSpan(start, end));
            // Spans are applied to the text before the curve is rebuilt and the layer is laid out
            // and redrawn. Every span change in this class repeats these four steps in this order.
            curvedText.applySpans();
            layer.curvedText.refreshCurve();
            layer.requestLayout();
            layer.refreshEffects();
        }
    }

    public class AddLayerListener implements View.OnClickListener {
        public final textSelector selector;

        public AddLayerListener(textSelector selector) {
            this.selector = selector;
        }

        @Override
        public void onClick(View v) {
            ImageLayer layer = getCurrentText();
            int start = selector.selectionStart;
            int end = selector.selectionEnd;
            CurvedTextView curvedText = layer.curvedText;
            curvedText.underlineSpans.add(new StyledSpan(start, end));
            curvedText.applySpans();
            layer.curvedText.refreshCurve();
            layer.requestLayout();
            layer.refreshEffects();
        }
    }

    public class RemoveTextListener implements View.OnClickListener {

        public final textSelector selector;

        public RemoveTextListener(textSelector selector) {
            this.selector = selector;
        }

        @Override
        public void onClick(View v) {
            ImageLayer layer = getCurrentText();
            int start = selector.selectionStart;
            int end = selector.selectionEnd;
            CurvedTextView curvedText = layer.curvedText;
            // Clears bold, italic and underline alike over the selection. All three lists are
            // trimmed before the single applySpans call.
            curvedText.boldSpans.removeRange(start, end);
            curvedText.italicSpans.removeRange(start, end);
            curvedText.underlineSpans.removeRange(start, end);
            curvedText.applySpans();
            layer.curvedText.refreshCurve();
            layer.requestLayout();
            layer.refreshEffects();
        }
    }

    public class StyleRunnable implements Runnable {
        public final SpanList bolds;
        public final SpanList italics;
        public final SpanList unders;

        public StyleRunnable(SpanList bolds, SpanList italics, SpanList unders) {
            this.bolds = bolds;
            this.italics = italics;
            this.unders = unders;
        }

        @Override
        public void run() {
            // The three lists are the objects passed to the constructor, not copies. Whatever they
            // hold when run() executes is what gets applied. Styles are applied once, after all
            // three lists are replaced.
            getCurrentText().setBolds(bolds);
            getCurrentText().setItalics(italics);
            getCurrentText().setUnders(unders);
            getCurrentText().applySpanStyles(true);
        }
    }

    public class BezierMaskToggleListener implements CompoundButton.OnCheckedChangeListener {

        public final LinearLayout panel;

        public BezierMaskToggleListener(LinearLayout panel) {
            this.panel = panel;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The panel's visibility always matches the box, and the layer's mask flag is set to
            // the same value.
            panel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            getCurrentText().setBezierMaskEnabled(isChecked);
        }
    }

    public class BezierMaskRunnable implements Runnable {
        public final boolean flagA, flagB;

        public BezierMaskRunnable(boolean flagA, boolean flagB) {
            this.flagA = flagA;
            this.flagB = flagB;
        }

        @Override
        public void run() {
            // Both flags are set before the path is cleared, so the null path is applied with the
            // new flags in place.
            getCurrentText().bezierMaskFlagA = flagA;
            getCurrentText().bezierMaskFlagB = flagB;
            getCurrentText().setBezierMaskPath(null);
        }
    }


    public class LetterSpacingRunnable implements Runnable {
        public final int letterSpacing;

        public LetterSpacingRunnable(int letterSpacing) {
            this.letterSpacing = letterSpacing;

        }

        @Override
        public void run() {
            getCurrentText().setLetterSpacing(letterSpacing);
        }
    }

    public class LineSpacingRunnable implements Runnable {
        public final int lineSpacing;

        public LineSpacingRunnable(int lineSpacing) {
            this.lineSpacing = lineSpacing;

        }

        @Override
        public void run() {
            getCurrentText().setLineSpacing(lineSpacing);
        }
    }

    public class CurveRunnable implements Runnable {
        public final int curve;

        public CurveRunnable(int curve) {
            this.curve = curve;
        }

        @Override
        public void run() {
            getCurrentText().setCurve(curve);
        }
    }

    public class ResetSpacingListener implements View.OnClickListener {
        public final BarSlider slider;

        public ResetSpacingListener(BarSlider slider) {
            this.slider = slider;
        }

        @Override
        public void onClick(View v) {
            // Only the slider is zeroed here. Nothing is written to the layer directly.
            slider.setBarValue(0);
        }
    }

    public class ResetLetterSpacingListener implements View.OnClickListener {
        public final BarSlider slider;
        public final ValueHolder spacingSlider;

        public ResetLetterSpacingListener(BarSlider slider, ValueHolder spacingSlider) {
            this.slider = slider;
            this.spacingSlider = spacingSlider;
        }

        @Override
        public void onClick(View v) {
            slider.setBarValue(0);
            // Unlike the other reset listeners, this one also writes zero to the layer and to the
            // value holder. The slider, the layer and the holder end up agreeing.
            getCurrentText().setLetterSpacing(0);
            spacingSlider.setValue(0);
        }
    }

    public class ResetSliderListener implements View.OnClickListener {
        public final BarSlider slider;

        public ResetSliderListener(BarSlider slider) {
            this.slider = slider;
        }

        @Override
        public void onClick(View v) {
            slider.setBarValue(0);
        }
    }

    public class ResetOpacityListener implements View.OnClickListener {
        public final BarSlider slider;

        public ResetOpacityListener(BarSlider slider) {
            this.slider = slider;
        }

        @Override
        public void onClick(View v) {
            slider.setBarValue(0);
        }
    }

    public class ResetBarListener implements View.OnClickListener {
        public final BarSlider slider;

        public ResetBarListener(BarSlider slider) {
            this.slider = slider;
        }

        @Override
        public void onClick(View v) {
            slider.setBarValue(0);
        }
    }

    public class ResetBarsListener implements View.OnClickListener {
        public final BarSlider firstSlider;
        public final BarSlider secondSlider;

        public ResetBarsListener(BarSlider firstSlider, BarSlider secondSlider) {
            this.firstSlider = firstSlider;
            this.secondSlider = secondSlider;
        }

        @Override
        public void onClick(View v) {
            firstSlider.setBarValue(0);
            secondSlider.setBarValue(0);
        }
    }

    /**
     * Applies all outer shadow settings in one call, in the constructor's argument order.
     */
    public class OuterShadowRunnable implements Runnable {
        public final boolean enabled, state;
        public final int depth, angle, intensity, shadow;

        public OuterShadowRunnable(boolean enabled, boolean state, int depth, int angle, int intensity, int shadow) {
            this.enabled = enabled;
            this.state = state;
            this.depth = depth;
            this.angle = angle;
            this.intensity = intensity;
            this.shadow = shadow;

        }

        @Override
        public void run() {
            getCurrentText().setOuterShadow(enabled, state, depth, angle, intensity, shadow);
        }
    }

    public class BarToggleListener implements CompoundButton.OnCheckedChangeListener {
        public final BarSlider barSlider;
        public final LinearLayout panel;

        public BarToggleListener(LinearLayout panel, BarSlider barSlider) {
            this.panel = panel;
            this.barSlider = barSlider;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            panel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            ImageLayer layer = getCurrentText();
            int barValue = barSlider.getBarValue();
            // No setter runs here. The two values are written as fields, and refreshEffects below
            // is the only call that follows them.
            layer.removeColorEnabled = isChecked;
            // The slider's value is copied on every toggle, including when the effect is switched
            // off.
            layer.removeColorValue = barValue;
            layer.refreshEffects();
        }
    }

    public class OuterShadowStateListener implements CompoundButton.OnCheckedChangeListener {
        public final ToggleOption state;
        public final BarSlider enabled;
        public final BarSlider xSlider;
        public final BarSlider ySlider;

        public OuterShadowStateListener(ToggleOption state, BarSlider enabled, BarSlider xSlider, BarSlider ySlider) {
            this.state = state;
            this.enabled = enabled;
            this.xSlider = xSlider;
            this.ySlider = ySlider;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The toggle option's state fills the first flag and this box's value the second, the
            // reverse of OuterShadowToggleListener, so each control drives its own flag. The
            // slider kept in the field named enabled feeds the depth slot. The color is read back
            // from the layer, so toggling never resets it.
            getCurrentText().setOuterShadow(state.getState(), isChecked, enabled.getBarValue(), xSlider.getBarValue(), ySlider.getBarValue(), getCurrentText().getOuterShadowColor());
        }
    }

    public class OuterShadowToggleListener implements CompoundButton.OnCheckedChangeListener {
        public final LinearLayout panel;
        public final ToggleOption state;
        public final BarSlider xSlider;
        public final BarSlider ySlider;
        public final BarSlider blurSlider;

        public OuterShadowToggleListener(LinearLayout panel, ToggleOption state, BarSlider xSlider, BarSlider ySlider, BarSlider blurSlider) {
            this.panel = panel;
            this.state = state;
            this.xSlider = xSlider;
            this.ySlider = ySlider;
            this.blurSlider = blurSlider;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            panel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            // Here the box fills the first flag and the toggle option the second. The three
            // sliders feed the depth, angle and intensity slots in that order, and the shadow
            // color is kept from the layer.
            getCurrentText().setOuterShadow(isChecked, state.getState(), xSlider.getBarValue(), ySlider.getBarValue(), blurSlider.getBarValue(), getCurrentText().getOuterShadowColor());
        }
    }

    public class FillToggleListener2 implements CompoundButton.OnCheckedChangeListener {
        public final BarSlider opacitySlider;
        public final LinearLayout panel;
        public final ColorConstants fillPicker;

        public FillToggleListener2(LinearLayout panel, BarSlider opacitySlider, ColorConstants fillPicker) {
            this.panel = panel;
            this.opacitySlider = opacitySlider;
            this.fillPicker = fillPicker;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            panel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            // Fill type, color and gradient come from the picker's current state, matching the
            // argument order of GradientRunnable.
            getCurrentText().setGradientFill(isChecked, opacitySlider.getBarValue(), fillPicker.getFillType(), fillPicker.getCurrColor(), fillPicker.getCurrGradient());
        }
    }

    /**
     * Applies all emboss parameters in one call, then the include-stroke setting.
     */
    public class EmbossRunnable implements Runnable {
        public final Boolean enabled;
        public final int lightAngle;
        public final int intensity;
        public final int ambient;
        public final int hardness;
        public final int bevel;
        public final boolean includeStroke;

        public EmbossRunnable(Boolean enabled, int lightAngle, int intensity, int ambient, int hardness, int bevel, boolean includeStroke) {
            this.enabled = enabled;
            this.lightAngle = lightAngle;
            this.intensity = intensity;
            this.ambient = ambient;
            this.hardness = hardness;
            this.bevel = bevel;
            this.includeStroke = includeStroke;
        }

        @Override
        public void run() {
            getCurrentText().setEmbossParams(enabled, lightAngle, intensity, ambient, hardness, bevel);
            getCurrentText().setEmbossIncludeStroke(includeStroke);
        }
    }

    public class LightingToggleListener implements CompoundButton.OnCheckedChangeListener {
        public final LinearLayout panel;

        public LightingToggleListener(LinearLayout panel) {
            this.panel = panel;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            panel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            ImageLayer layer = getCurrentText();
            // The current lighting values are read back and written unchanged, so only the enable
            // flag really changes. The emboss light angle is what fills embossAngle.
            int embossLightAngle = getCurrentText().getEmbossLightAngle();
            int threeDLightingIntensity = getCurrentText().getThreeDLightingIntensity();
            int threeDLightingShadow = getCurrentText().getThreeDLightingShadow();
            int threeDLightingSpecularHardness = getCurrentText().getThreeDLightingSpecularHardness();
            layer.innerShadowEnabled = isChecked;
            layer.embossAngle = embossLightAngle;
            layer.threeDLightingIntensity = threeDLightingIntensity;
            layer.threeDLightingShadow = threeDLightingShadow;
            layer.threeDLightingSpecularHardness = threeDLightingSpecularHardness;
            // Like BarToggleListener, this relies on refreshEffects after plain field writes.
            layer.refreshEffects();
        }
    }

    public class Shadow3dToggleListener implements CompoundButton.OnCheckedChangeListener {
        public final LinearLayout panel;

        public Shadow3dToggleListener(LinearLayout panel) {
            this.panel = panel;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            panel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            getCurrentText().setShadow_3d_enabled(isChecked);
        }
    }

    public class EmbossToggleListener implements CompoundButton.OnCheckedChangeListener {
        public final LinearLayout panel;

        public EmbossToggleListener(LinearLayout panel) {
            this.panel = panel;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            panel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            // Passes the layer's own emboss settings back, so the box changes only the enabled
            // flag.
            getCurrentText().setEmbossParams(isChecked, getCurrentText().getEmbossLightAngle(), getCurrentText().getEmbossIntensity(), getCurrentText().getEmbossAmbient(), getCurrentText().getEmbossHardness(), getCurrentText().getEmbossBevel());
        }
    }

    public class VignetteRunnable implements Runnable {
        public final int alpha;
        public final int vignetteColor;
        public final int visibility;

        public VignetteRunnable(int alpha, int vignetteColor, int visibility) {
            this.alpha = alpha;
            this.vignetteColor = vignetteColor;
            this.visibility = visibility;
        }

        @Override
        public void run() {
            // Acts on the activity's shared vignette, not on the current text layer. Alpha and
            // color are set before visibility, so the effect is configured before it is shown.
            mainActivity.vignetteEffect.setVignetteAlpha(alpha);
            mainActivity.vignetteEffect.setVignetteColor(vignetteColor);
            mainActivity.vignetteEffect.setVisibility(visibility);
        }
    }

    public class LayerRepeatRunnable implements Runnable {
        public final int alpha;
        public final int repeatCount;
        public final int visibility;

        public LayerRepeatRunnable(int alpha, int repeatCount, int visibility) {
            this.alpha = alpha;
            this.repeatCount = repeatCount;
            this.visibility = visibility;
        }

        @Override
        public void run() {
            // Shared noise effect. Alpha and repeat count are set before visibility changes.
            mainActivity.noiseEffect.setEffectAlpha(alpha);
            mainActivity.noiseEffect.setNumberToRepeat(repeatCount);
            mainActivity.noiseEffect.setVisibility(visibility);
        }
    }


    public class EffectRepeatRunnable implements Runnable {
        public final int alpha;
        public final int repeatCount;
        public final int visibility;

        public EffectRepeatRunnable(int alpha, int repeatCount, int visibility) {
            this.alpha = alpha;
            this.repeatCount = repeatCount;
            this.visibility = visibility;
        }

        @Override
        public void run() {
            // Shared stripes effect, with the same order as the noise runnable: alpha, then count,
            // then visibility.
            mainActivity.stripesEffect.setEffectAlpha(alpha);
            mainActivity.stripesEffect.setNumberToRepeat(repeatCount);
            mainActivity.stripesEffect.setVisibility(visibility);
        }
    }

    public class OperationButtonListener implements View.OnClickListener {
        public final int mode;

        public OperationButtonListener(int mode) {
            this.mode = mode;
        }

        @Override
        public void onClick(View v) {
            // A NullPointerException thrown while building or showing the dialog, or while
            // completing, is swallowed. The click then does nothing instead of crashing.
            try {
                // A negative mode asks for confirmation before stopping the operation
                if (mode < 0) {
                    AlertDialog.Builder confirmDialog = new AlertDialog.Builder(rootView.getContext());
                    confirmDialog.setTitle(getString(R.string.operation_confirmation));
                    confirmDialog.setMessage(R.string.confirm_stop_op);
                    // Only the Yes button runs completeAction. No has a null listener, so the
                    // dialog just closes and nothing is undone.
                    confirmDialog.setPositiveButton(rootView.getContext().getString(android.R.string.yes), new ConfirmClickListener());
                    confirmDialog.setNegativeButton(rootView.getContext().getString(android.R.string.no), null);
                    confirmDialog.show();
                } else {
                    completeAction();
                }
            } catch (NullPointerException e) {

            }
        }

        /**
         * Defers completeAction until the user confirms. It ignores which button fired because
         * only the positive button gets this listener.
         */
        public class ConfirmClickListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                completeAction();
            }
        }

        /**
         * Runs dismissAction first, then undoes the last action, then closes the editors. Either
         * step is skipped when its field is null, so with no activity only dismissAction runs.
         */
        public void completeAction() {
            try {
                if (dismissAction != null)
                    dismissAction.run();
                if (mainActivity != null) {
                    mainActivity.undoLastAction();
                    mainActivity.closeEditors();
                }
            } catch (NullPointerException e) {

            }
        }
    }


    public class LayerToggleListener implements CompoundButton.OnCheckedChangeListener {
        public final LinearLayout panel;

        public LayerToggleListener(LinearLayout panel) {
            this.panel = panel;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            panel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            // The noise effect is shown or hidden together with its panel, so its visibility
            // always matches the box.
            mainActivity.noiseEffect.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }
    }

    public class ToggleLayerListener implements CompoundButton.OnCheckedChangeListener {
        public final LinearLayout panel;

        public ToggleLayerListener(LinearLayout panel) {
            this.panel = panel;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            panel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            // The stripes effect follows the box the same way.
            mainActivity.stripesEffect.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }
    }

    public class VignetteToggleListener implements CompoundButton.OnCheckedChangeListener {
        public final LinearLayout panel;

        public VignetteToggleListener(LinearLayout panel) {
            this.panel = panel;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            panel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            // The vignette follows the box the same way.
            mainActivity.vignetteEffect.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }
    }

    public class PairRunnable implements Runnable {
        public final int firstValue;
        public final int secondValue;

        public PairRunnable(int firstValue, int secondValue) {
            this.firstValue = firstValue;
            this.secondValue = secondValue;

        }

        @Override
        public void run() {
            getCurrentText().setPairValues(firstValue, secondValue);
        }
    }

    public class Shadow3dRunnable implements Runnable {
        public final boolean enabled;
        public final int color;
        public final int transparency;
        public final int radius;
        public final int expand;

        public Shadow3dRunnable(boolean enabled, int color, int transparency, int radius, int expand) {
            this.enabled = enabled;
            this.color = color;
            this.transparency = transparency;
            this.radius = radius;
            this.expand = expand;
        }

        @Override
        public void run() {
            getCurrentText().setShadow_3d_enabled(enabled);
            // The enabled flag is set first; the color, transparency, radius and expand values
            // follow.
            getCurrentText().setShadow_3d_color(color);
            getCurrentText().setShadow_3d_transparency(transparency);
            getCurrentText().setShadow_3d_radius(radius);
            getCurrentText().setShadow_3d_expand(expand);
        }
    }

    public class Toggle3dListener implements CompoundButton.OnCheckedChangeListener {
        public final LinearLayout panel;

        public Toggle3dListener(LinearLayout panel) {
            this.panel = panel;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            panel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            getCurrentText().set3dEnabled(isChecked);
        }
    }

    public class ViewTypeListener implements RadioGroup.OnCheckedChangeListener {
        public final LinearLayout perspectivePanel;
        public final LinearLayout obliquePanel;

        public ViewTypeListener(LinearLayout perspectivePanel, LinearLayout obliquePanel) {
            this.perspectivePanel = perspectivePanel;
            this.obliquePanel = obliquePanel;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // 3d view types: 3 is oblique, 1 is perspective
            switch (checkedId) {
                case R.id.oblique_rButton: {
                    getCurrentText().set3dViewType(3);
                    perspectivePanel.setVisibility(View.GONE);
                    obliquePanel.setVisibility(View.VISIBLE);
                    break;
                }
                case R.id.perspective_rButton: {
                    getCurrentText().set3dViewType(1);
                    perspectivePanel.setVisibility(View.VISIBLE);
                    obliquePanel.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    public class PerspectiveRunnable implements Runnable {
        public final boolean perspectiveEnabled;
        public final PointF topLeft;
        public final PointF topRight;
        public final PointF bottomLeft;
        public final PointF bottomRight;

        public PerspectiveRunnable(boolean perspectiveEnabled, PointF topLeft, PointF topRight, PointF bottomLeft, PointF bottomRight) {
            this.perspectiveEnabled = perspectiveEnabled;
            this.topLeft = topLeft;
            this.topRight = topRight;
            this.bottomLeft = bottomLeft;
            this.bottomRight = bottomRight;

        }

        @Override
        public void run() {
            // Acts on getCurrentShape(), not getCurrentText(). The four PointF objects are the
            // ones handed to the constructor. Changing them before run() changes the points
            // applied.
            getCurrentShape().setPerspectiveEnabled(perspectiveEnabled);
            getCurrentShape().setPerspectivePoints(topLeft, topRight, bottomLeft, bottomRight);
        }
    }

    /**
     * Replays a full 3D configuration onto the current text layer in a fixed order.
     */
    public class Apply3dRunnable implements Runnable {
        public final boolean enabled3d;

        public final int viewType;

        public final int angleA;
        public final int angleB;
        public final boolean quality;
        public final int depth;
        public final int fillType;
        public final GradientMakerDialog.Gradient colorPicker;
        public final boolean flag;
        public final boolean lightingFlag;
        public final int lightX;
        public final int lightY;
        public final int lightZ;
        public final int lightSpecular;
        public final int obliqueAngle;
        public final int letterValue;
        public final int lineValue;
        public final int bezierValue;

        public Apply3dRunnable(boolean enabled3d, int view_type, int angleA, int angleB, boolean quality, int depth, int fillType, GradientMakerDialog.Gradient colorPicker, boolean flag, boolean lightingFlag, int lightX, int lightY, int lightZ, int lightSpecular, int obliqueAngle, int letterValue, int lineValue, int bezierValue) {
            this.enabled3d = enabled3d;
            viewType = view_type;
            this.angleA = angleA;
            this.angleB = angleB;
            this.quality = quality;
            this.depth = depth;
            this.fillType = fillType;
            this.colorPicker = colorPicker;
            this.flag = flag;
            this.lightingFlag = lightingFlag;
            this.lightX = lightX;
            this.lightY = lightY;
            this.lightZ = lightZ;
            this.lightSpecular = lightSpecular;
            this.obliqueAngle = obliqueAngle;
            this.letterValue = letterValue;
            this.lineValue = lineValue;
            this.bezierValue = bezierValue;
        }

        @Override
        public void run() {
            // The changed flag is raised before any 3D setter runs.
            getCurrentText().threeDChanged = true;
            getCurrentText().set3dEnabled(enabled3d);
            getCurrentText().set3dViewType(viewType);
            // The layer's present quality is passed back in the third slot, so only the angles and
            // the stored quality flag change.
            getCurrentText().setThreeDAngles(angleA, angleB, getCurrentText().getThreeDQuality(), quality);
            getCurrentText().setThreeDFill(depth, fillType, colorPicker, flag);
            getCurrentText().setThreeDLighting(lightingFlag, lightX, lightY, lightZ, lightSpecular);
            getCurrentText().set3dObliqueAngle(obliqueAngle);
            // Letter and line values go through the same setPairValues call that PairRunnable
            // uses.
            getCurrentText().setPairValues(letterValue, lineValue);
            // The bezier value is set after commit(), not with the other 3D settings before it.
            // Keep this order when adding settings.
            getCurrentText().commit();
            getCurrentText().setBezierValue(bezierValue);
        }
    }

    public class GradientRunnable implements Runnable {
        public final boolean enabled;
        public final int opacity;
        public final int fillType;
        public final int color;
        public final GradientMakerDialog.Gradient gradient;

        public GradientRunnable(boolean enabled, int opacity, int fillType, int color, GradientMakerDialog.Gradient gradient) {
            this.enabled = enabled;
            this.opacity = opacity;
            this.fillType = fillType;
            this.color = color;
            this.gradient = gradient;
        }

        @Override
        public void run() {
            getCurrentText().setGradientFill(enabled, opacity, fillType, color, gradient);
        }
    }

    public class ShadowRunnable implements Runnable {
        public final boolean enabled;
        public final int widthValue;
        public final int heightValue;
        public final int depthValue;
        public final int scaleValue;

        public ShadowRunnable(boolean enabled, int widthValue, int heightValue, int depthValue, int scaleValue) {
            this.enabled = enabled;
            this.widthValue = widthValue;
            this.heightValue = heightValue;
            this.depthValue = depthValue;
            this.scaleValue = scaleValue;
        }

        @Override
        public void run() {
            getCurrentText().setShadowParams(enabled, widthValue, heightValue, depthValue, scaleValue);
        }
    }

    public class EmbossValueRunnable implements Runnable {
        public final boolean enabled;
        public final int value;

        public EmbossValueRunnable(boolean enabled, int value) {
            this.enabled = enabled;
            this.value = value;
        }

        @Override
        public void run() {
            // Applies the flag and value together in one call.
            getCurrentText().setEmbossValue(enabled, value);
        }
    }

    public class ShadowToggleListener implements CompoundButton.OnCheckedChangeListener {
        public final LinearLayout panel;
        public final BarSlider lightAngle, intensity, ambient;
        public final ColorConstants colorPicker;

        public ShadowToggleListener(LinearLayout panel, BarSlider lightAngle, BarSlider intensity, BarSlider ambient, ColorConstants colorPicker) {
            this.panel = panel;
            this.lightAngle = lightAngle;
            this.intensity = intensity;
            this.ambient = ambient;
            this.colorPicker = colorPicker;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            panel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            getCurrentText().setShadowParams(isChecked, lightAngle.getBarValue(), intensity.getBarValue(), ambient.getBarValue(), colorPicker.getCurrColor());
        }
    }

    public class HueRunnable implements Runnable {
        public final int hue;

        public HueRunnable(int hue) {
            this.hue = hue;
        }

        @Override
        public void run() {
            // Adjusts the background holder, not the text layer, as do the saturation and contrast
            // runnables.
            mainActivity.backgroundHolder.setHue(hue);
        }
    }

    public class SaturationRunnable implements Runnable {
        public final int saturation;

        public SaturationRunnable(int saturation) {
            this.saturation = saturation;
        }

        @Override
        public void run() {
            mainActivity.backgroundHolder.setSaturation(saturation);
        }
    }

    public class ContrastRunnable implements Runnable {
        public final int contrast;

        public ContrastRunnable(int contrast) {
            this.contrast = contrast;
        }

        @Override
        public void run() {
            mainActivity.backgroundHolder.setContrast(contrast);
        }
    }

    public class ResetAdjustmentListener implements View.OnClickListener {
        public final BarSlider slider;

        public ResetAdjustmentListener(BarSlider slider) {
            this.slider = slider;
        }

        @Override
        public void onClick(View v) {
            slider.setBarValue(0);
        }
    }

}
