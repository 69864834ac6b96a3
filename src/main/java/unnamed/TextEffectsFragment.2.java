package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.lanrovex.textoon.MainActivity;
import com.lanrovex.textoon.R;
import com.lanrovex.textoon.textoon_controls.SegmentedSelector;
import java.util.ArrayList;
import java.util.Objects;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Editor panel for shape, text, backdrop, and layer options
 */
public class TextEffectsFragment extends Fragment   {
    /**
     * This factor links the arrow multiplier seek values to the multiplier itself.
     */
    private static final int DECIMAL_SCALE = 10;

    public View.OnClickListener alignTopListener;
    public View rootView;
    public ImageButton backButton;
    public LinearLayout controlsLayout;
    public MainActivity mainActivity;
    public ArrayList<String> references;
    public int buttonSizePx;
    public View.OnClickListener clickListener;
    public ImageButton doneButton;
    public ImageButton closeButton;
    public ImageButton duplicateButton;
    public ImageButton boldButton;
    public ImageButton colorButton;
    public ImageButton alignCenterButton;
    public ImageButton alignRightButton;
    public ImageButton alignBottomButton;
    public ImageButton colorButton2;
    public ImageButton alignHorizontalCenterButton;
    public ImageButton alignVerticalCenterButton;
    public ImageButton gradientButton;
    public boolean detached = false;
    public int currentMode = 1;

    /**
     * Convert an RGB channel value to percent.
     *
     * @param rgb    Color channel (0-255).
     * @param maxVal Max value (normally 255).
     * @return Percent value.
     */
    public int toPercent(final int rgb, final int maxVal) {
        // The float cast keeps the division from truncating to 0, and the result is truncated: 128
        // of 255 gives 50. A maxVal of 0 does not throw; it gives 0 for rgb 0 and
        // Integer.MAX_VALUE for positive rgb.
        return (int) ((float) rgb / maxVal * 100);
    }

    /**
     * The result is truncated, so 50 percent of 255 gives 127.
     */
    public int percentOf(final int percent, final int maxValue) {
        return (int) (percent * (float) maxValue / 100);
    }

    /**
     * This takes a full ARGB colour and extracts its alpha, so 0x80FFFFFF gives 50.
     */
    public final int alphaToPercent(final int alpha) {
        return toPercent(Color.alpha(alpha), 255);
    }

    /**
     * The scaled value is truncated, so 60 dp at density 2.0 gives 120 px.
     */
    public int dpToPx(final int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * scaledDensity includes the user's font-size setting, so this differs from dpToPx when the
     * font scale is not 1.
     */
    public float spToPx(final int sp) {
        return sp * getResources().getDisplayMetrics().scaledDensity;
    }

    public final void setHorizontalMargins(final LinearLayout.LayoutParams params, final int margin) {
        params.leftMargin = margin;
        params.rightMargin = margin;
    }

    public final void setVerticalMargins(final LinearLayout.LayoutParams params, final int margin) {
        params.topMargin = margin;
        params.bottomMargin = margin;
    }

    public void showResetButton(View.OnClickListener onClickListener) {
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(onClickListener);
    }

    /**
     * Returns null if the inflated layout holds no view with this id.
     */
    public ScrollView getScrollView() {
        return (ScrollView) rootView.findViewById(com.airbnb.lottie.R.id.scrollView);
    }

    /**
     * Moves whichever shape is current when the runnable runs, not when it was created.
     */
    public class PositionRunnable implements Runnable {
        public final float x;
        public final float y;

        public PositionRunnable(float x, float y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public void run() {
            // getCurrentShape returns null without a host or canvas, so this must run while
            // attached.
            getCurrentShape().setX(x);
            getCurrentShape().setY(y);
        }
    }

    public final ShapeView getCurrentShape() {
        if (mainActivity != null && mainActivity.canvas != null) {
            return mainActivity.canvas.getCurrentShape();
        } else {
            return null;
        }
    }

    public final ImageLayer getCurrentText() {
        if (mainActivity != null && mainActivity.canvas != null) {
            return mainActivity.canvas.getCurrentText();
        } else {
            return null;
        }
    }

    @Override
    public void onAttach(Context context) {
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        // mainActivity is set only when the host is a MainActivity or a subclass, and otherwise
        // becomes null. When the context is not an Activity at all, the field keeps its previous
        // value.
        if (activity != null)
            mainActivity = MainActivity.class.isAssignableFrom(activity.getClass()) ? (MainActivity) activity : null;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_option_expand, container, false);
        // The button size of 60 dp is converted once for each view creation.
        buttonSizePx = dpToPx(60);
        controlsLayout = rootView.findViewById(R.id.controls_layout);
        backButton = rootView.findViewById(R.id.option_edit_cancel);
        closeButton = rootView.findViewById(R.id.option_edit_reset);
        doneButton = rootView.findViewById(R.id.option_edit_done);
        // getArguments() must be set. A missing "editFor" key reads as 0, which counts as an edit
        // mode below and records history.
        final int editMode = getArguments().getInt("editFor");

        // The back button gets the mode-aware listener, and done gets the confirm listener.
        alignTopListener = new OperationButtonListener(editMode);
        clickListener = new ConfirmClickListener();
        doneButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(alignTopListener);
        HistoryManager.ElementType type = (HistoryManager.ElementType) getArguments().getSerializable("type");
        references = getArguments().getStringArrayList("references");
        // Record the edited element's state in the history before editing starts
        if (editMode >= 0 || editMode == -16 || editMode == -83) {
            // Each recording catches its own exception, so a failed snapshot, such as one taken
            // with no current shape or text, is printed and the panel still opens.
            if (type == HistoryManager.ElementType.shape) {
                try {
                    mainActivity.history.recordAction(getCurrentShape().getSnapshot(), ActionType.shape_action, getCurrentShape().shapeReference);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (type == HistoryManager.ElementType.text) {
                try {
                    mainActivity.history.recordAction(getCurrentText().getSnapshot(), ActionType.text_action, getCurrentText().shapeReference);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (type == HistoryManager.ElementType.multiple && references != null && references.size() > 0) {
                try {
                    mainActivity.recordSelectionHistory(references);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Controls are built after the snapshot, so the history holds the state from before any
        // control changes it.
        buildControls(editMode);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Editors close as soon as the view is gone. rootView is dropped afterwards, so
        // getScrollView must not be called after this.
        detached = true;
        // The host is read afresh here and is null once detached, in which case nothing is closed.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) mainActivity.closeEditors();
        rootView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public class ConfirmClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The action is read once into a local, so the check and the run see the same value.
            // Editors close whether or not an action was set.
            Runnable applyAction = TextEffectsFragment.this.applyAction;
            if (applyAction != null) {
                applyAction.run();
            }
            if (mainActivity != null)
                mainActivity.closeEditors();
        }
    }

    public class SimpleValueSeekListener implements DiscreteSeekBar.h {
        public final ValueHolder valueLabel;

        public SimpleValueSeekListener(final ValueHolder label) {
            valueLabel = label;
        }

        @Override
        public void a(DiscreteSeekBar discreteSeekBar) {

        }

        @Override
        public void b(DiscreteSeekBar discreteSeekBar, int brightnessValue, boolean fromUser) {
            valueLabel.setValue(brightnessValue);
        }

        @Override
        public void c(DiscreteSeekBar discreteSeekBar) {

        }
    }

    public class BezierModeListener implements BezierEditorView.EditorListener {
        public final BezierToolsView bezierView;

        public BezierModeListener(final BezierToolsView view) {
            bezierView = view;
        }

        @Override
        public void onModeChanged(BezierEditorView.EditMode mode) {
            bezierView.setMode(mode);
        }

        @Override
        public void onSelectionChanged(int pointIndex, boolean addActive, boolean deleteActive, boolean interactionActive) {
            bezierView.updateSelection(pointIndex, addActive, deleteActive, interactionActive);
        }

        @Override
        public void onPointsChanged(int pointIndex) {
            // Each point change also passes the guide view's editor, read at the moment of the
            // change.
            bezierView.updatePoints(pointIndex, mainActivity.guideView.editor);
        }
    }

    public class FillColorListener implements ColorConstants.OptionListener {
        public final BarSlider fillBarSlider;

        public FillColorListener(final BarSlider slider) {
            fillBarSlider = slider;
        }

        @Override
        public void onColorSelected(int style, int color, GradientMakerDialog.Gradient gradient) {
            ArrowView arrowView = mainActivity.backdropView;
            Objects.requireNonNull(arrowView);
            int scale = ColorConstants.colorMode;
            // 0.39215687 is 100/255, so this maps the colour's 0-255 alpha onto the 0-100 opacity
            // scale and truncates the result; an alpha of 128 gives 50. Only style 1 takes the
            // alpha, and every other style is stored as 100.
            arrowView.fillOpacity = style == 1 ? (int) (Color.alpha(color) * 0.39215687F) : 100;
            arrowView.style.fillColor = color;
            arrowView.style.fillGradient = gradient != null ? gradient.build() : null;
            arrowView.style.fillType = style;
            arrowView.invalidate();
            // The bar uses the same 100/255 scaling for every style except 2, which always shows
            // 100.
            fillBarSlider.setBarValue(style != 2 ? (int) (Color.alpha(color) * 0.39215687F) : 100);
        }
    }

    public class StrokeColorListener implements ColorConstants.OptionListener {
        public final BarSlider strokeBarSlider;

        public StrokeColorListener(final BarSlider slider) {
            strokeBarSlider = slider;
        }

        @Override
        public void onColorSelected(int style, int color, GradientMakerDialog.Gradient gradient) {
            ArrowView arrowView = mainActivity.backdropView;
            Objects.requireNonNull(arrowView);
            int scale = ColorConstants.colorMode;
            // This uses the same 100/255 scaling as the fill listener: alpha 128 gives 50 for
            // style 1, and any other style is stored as 100.
            arrowView.strokeOpacity = style == 1 ? (int) (Color.alpha(color) * 0.39215687F) : 100;
            arrowView.style.strokeColor = color;
            arrowView.style.strokeGradient = gradient != null ? gradient.build() : null;
            arrowView.style.strokeType = style;
            arrowView.invalidate();
            // Style 2 always shows 100 on the bar, and the other styles show the colour's alpha on
            // the 0-100 scale.
            strokeBarSlider.setBarValue(style != 2 ? (int) (Color.alpha(color) * 0.39215687F) : 100);
        }
    }

    public class FillOpacityListener implements DiscreteSeekBar.h {
        public final ValueHolder valueSink;

        public FillOpacityListener(final ValueHolder sink) {
            valueSink = sink;
        }

        @Override
        public void a(DiscreteSeekBar discreteSeekBar) {

        }

        @Override
        public void b(DiscreteSeekBar discreteSeekBar, int opacity, boolean fromUser) {
            valueSink.setValue(opacity);
            // The label follows every change, but only user drags reach the backdrop, so setting
            // the progress from code leaves the fill opacity as it is.
            if (fromUser) {
                mainActivity.backdropView.setFillOpacity(opacity);
            }
        }

        @Override
        public void c(DiscreteSeekBar discreteSeekBar) {

        }
    }

    public class StrokeOpacityListener implements DiscreteSeekBar.h {
        public final ValueHolder valueSink;

        public StrokeOpacityListener(final ValueHolder sink) {
            valueSink = sink;
        }

        @Override
        public void a(DiscreteSeekBar discreteSeekBar) {

        }

        @Override
        public void b(DiscreteSeekBar discreteSeekBar, int alpha, boolean fromUser) {
            valueSink.setValue(alpha);
            // The label follows every change, but only user drags change the stroke opacity.
            if (fromUser) {
                mainActivity.backdropView.setStrokeOpacity(alpha);
            }
        }

        @Override
        public void c(DiscreteSeekBar discreteSeekBar) {

        }
    }

    public class StrokeWidthListener2 implements DiscreteSeekBar.h {
        public final ValueHolder valueSink;

        public StrokeWidthListener2(final ValueHolder sink) {
            valueSink = sink;
        }

        @Override
        public void a(DiscreteSeekBar discreteSeekBar) {

        }

        @Override
        public void b(DiscreteSeekBar discreteSeekBar, int strokeWidth, boolean fromUser) {
            valueSink.setValue(strokeWidth);
            // Unlike the opacity listeners, this applies the width even when the change comes from
            // code.
            mainActivity.backdropView.setStrokeWidth(strokeWidth);
        }

        @Override
        public void c(DiscreteSeekBar discreteSeekBar) {

        }
    }

    public class SmoothnessSeekListener implements DiscreteSeekBar.h {
        public final ValueHolder valueLabel;

        public SmoothnessSeekListener(final ValueHolder label) {
            valueLabel = label;
        }

        @Override
        public void a(DiscreteSeekBar discreteSeekBar) {

        }

        @Override
        public void b(DiscreteSeekBar discreteSeekBar, int smoothness, boolean fromUser) {
            mainActivity.selectionOverlay.setSmoothness(smoothness);
            valueLabel.setValue(smoothness);
        }

        @Override
        public void c(DiscreteSeekBar discreteSeekBar) {

        }
    }

    public class ShapeStrokeWidthSeekListener implements DiscreteSeekBar.h {
        public final ValueHolder valueLabel;

        public ShapeStrokeWidthSeekListener(final ValueHolder label) {
            valueLabel = label;
        }

        @Override
        public void a(DiscreteSeekBar discreteSeekBar) {

        }

        @Override
        public void b(DiscreteSeekBar discreteSeekBar, int strokeWidth, boolean fromUser) {
            mainActivity.selectionOverlay.setCurrStrokeWidth(strokeWidth);
            valueLabel.setValue(strokeWidth);
        }

        @Override
        public void c(DiscreteSeekBar discreteSeekBar) {

        }
    }

    public class BlurSeekListener implements DiscreteSeekBar.h {
        public final ValueHolder valueLabel;

        public BlurSeekListener(final ValueHolder label) {
            valueLabel = label;
        }

        @Override
        public void a(DiscreteSeekBar discreteSeekBar) {

        }

        @Override
        public void b(DiscreteSeekBar discreteSeekBar, int blur, boolean fromUser) {
            mainActivity.selectionOverlay.setCurrBlur(blur);
            valueLabel.setValue(blur);
        }

        @Override
        public void c(DiscreteSeekBar discreteSeekBar) {

        }
    }

    public class OpacitySeekListener implements DiscreteSeekBar.h {
        public final ValueHolder valueLabel;

        public OpacitySeekListener(final ValueHolder label) {
            valueLabel = label;
        }

        @Override
        public void a(DiscreteSeekBar discreteSeekBar) {

        }

        @Override
        public void b(DiscreteSeekBar discreteSeekBar, int opacity, boolean b) {
            valueLabel.setValue(opacity);
            mainActivity.sideOverlay.setOpacity(opacity);
        }

        @Override
        public void c(DiscreteSeekBar discreteSeekBar) {

        }
    }

    public class StrokeWidthSeekListener implements DiscreteSeekBar.h {
        public final ValueHolder valueLabel;

        public StrokeWidthSeekListener(ValueHolder label) {
            valueLabel = label;
        }

        @Override
        public void a(DiscreteSeekBar discreteSeekBar) {

        }

        @Override
        public void b(DiscreteSeekBar discreteSeekBar, int strokeWidth, boolean fromUser) {
            valueLabel.setValue(strokeWidth);
            mainActivity.sideOverlay.setStroke_width(strokeWidth);
        }

        @Override
        public void c(DiscreteSeekBar discreteSeekBar) {

        }
    }

    public class StrokeAlphaSeekListener implements DiscreteSeekBar.h {
        public final ValueHolder valueLabel;

        public StrokeAlphaSeekListener(final ValueHolder alphaSink) {
            valueLabel = alphaSink;
        }

        @Override
        public void a(DiscreteSeekBar discreteSeekBar) {

        }

        @Override
        public void b(DiscreteSeekBar discreteSeekBar, int strokeAlpha, boolean fromUser) {
            valueLabel.setValue(strokeAlpha);
            mainActivity.sideOverlay.setStroke_alpha(strokeAlpha);
        }

        @Override
        public void c(DiscreteSeekBar discreteSeekBar) {

        }
    }

    public class StrokeBlurSeekListener implements DiscreteSeekBar.h {
        public final ValueHolder valueLabel;

        public StrokeBlurSeekListener(final ValueHolder label) {
            valueLabel = label;
        }

        @Override
        public void a(DiscreteSeekBar discreteSeekBar) {

        }

        @Override
        public void b(DiscreteSeekBar discreteSeekBar, int strokeBlur, boolean fromUser) {
            valueLabel.setValue(strokeBlur);
            mainActivity.sideOverlay.setStroke_blur(strokeBlur);
        }

        @Override
        public void c(DiscreteSeekBar discreteSeekBar) {

        }
    }

    public class VignetteAlphaListener implements DiscreteSeekBar.h {
        public final ValueHolder valueSink;

        public VignetteAlphaListener(final ValueHolder sink) {
            valueSink = sink;
        }

        @Override
        public void a(DiscreteSeekBar discreteSeekBar) {

        }

        @Override
        public void b(DiscreteSeekBar discreteSeekBar, int alpha, boolean fromUser) {
            valueSink.setValue(alpha);
            mainActivity.vignetteEffect.setVignetteAlpha(alpha);
        }

        @Override
        public void c(DiscreteSeekBar discreteSeekBar) {

        }
    }

    public class TextEffectAlphaListener implements DiscreteSeekBar.h {
        public final ValueHolder valueSink;

        public TextEffectAlphaListener(final ValueHolder sink) {
            valueSink = sink;
        }

        @Override
        public void a(DiscreteSeekBar discreteSeekBar) {

        }

        @Override
        public void b(DiscreteSeekBar discreteSeekBar, int alpha, boolean fromUser) {
            valueSink.setValue(alpha);
            mainActivity.noiseEffect.setEffectAlpha(alpha);
        }

        @Override
        public void c(DiscreteSeekBar discreteSeekBar) {

        }
    }

    public class RepeatCountSeekListener implements DiscreteSeekBar.h {
        public final ValueHolder valueSink;

        public RepeatCountSeekListener(final ValueHolder sink) {
            valueSink = sink;
        }

        @Override
        public void a(DiscreteSeekBar discreteSeekBar) {

        }

        @Override
        public void b(DiscreteSeekBar discreteSeekBar, int repeatCount, boolean fromUser) {
            valueSink.setValue(repeatCount);
            mainActivity.noiseEffect.setNumberToRepeat(repeatCount);
        }

        @Override
        public void c(DiscreteSeekBar discreteSeekBar) {

        }
    }

    public class LayerEffectAlphaListener implements DiscreteSeekBar.h {
        public final ValueHolder valueSink;

        public LayerEffectAlphaListener(final ValueHolder sink) {
            valueSink = sink;
        }

        @Override
        public void a(DiscreteSeekBar discreteSeekBar) {

        }

        @Override
        public void b(DiscreteSeekBar discreteSeekBar, int alpha, boolean fromUser) {
            valueSink.setValue(alpha);
            mainActivity.stripesEffect.setEffectAlpha(alpha);
        }

        @Override
        public void c(DiscreteSeekBar discreteSeekBar) {

        }
    }

    public class EffectRepeatSeekListener implements DiscreteSeekBar.h {
        public final ValueHolder valueSink;

        public EffectRepeatSeekListener(final ValueHolder sink) {
            valueSink = sink;
        }

        @Override
        public void a(DiscreteSeekBar discreteSeekBar) {

        }

        @Override
        public void b(DiscreteSeekBar discreteSeekBar, int repeatCount, boolean fromUser) {
            valueSink.setValue(repeatCount);
            mainActivity.stripesEffect.setNumberToRepeat(repeatCount);
        }

        @Override
        public void c(DiscreteSeekBar discreteSeekBar) {

        }
    }

    public class ArrowVisibilityListener implements ArrowView.ArrowHost {
        public final ValueHolder endValueSink;
        public final BarSlider startBarSlider;
        public final ValueHolder startValueSink;
        public final BarSlider endLayout;

        public ArrowVisibilityListener(final ValueHolder endSink, final BarSlider startSlider, final ValueHolder startSink, final BarSlider endBar) {
            endValueSink = endSink;
            startBarSlider = startSlider;
            startValueSink = startSink;
            endLayout = endBar;
        }

        @Override
        public void onEndArrowHeadChanged(ArrowView.ArrowHead endArrowHead) {
            if (endArrowHead.isVisible()) {
                // The bar value is multiplied by 10 to match the label scale of the multiplier
                // listeners, so a bar value of 12 shows 120.
                startValueSink.setValue(startBarSlider.getBarValue() * 10);
                endLayout.setVisibility(View.VISIBLE);
            } else {
                // A hidden head shows 100, which on that scale stands for a multiplier of 1.0.
                // GONE also removes its bar from the layout.
                startValueSink.setValue(100);
                endLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onStartArrowHeadChanged(ArrowView.ArrowHead startArrowHead) {
            if (startArrowHead.isVisible()) {
                // This uses the same ×10 label scale. A hidden start head falls back to 100.
                endValueSink.setValue(startBarSlider.getBarValue() * 10);
                startBarSlider.setVisibility(View.VISIBLE);
            } else {
                endValueSink.setValue(100);
                startBarSlider.setVisibility(View.GONE);
            }
        }
    }

    public class EndArrowHeadSelectedListener implements SegmentedSelector.OnSegmentSelectedListener {
        public final SegmentedSelector selector;

        public EndArrowHeadSelectedListener(final SegmentedSelector sel) {
            selector = sel;
        }

        @Override
        public void onSegmentSelected(int position) {
            ArrowView arrowView = mainActivity.backdropView;
            ArrowView.ArrowHead arrowHead = selector.items.get(position).value;
            // An item without an arrow head becomes NoHead, so the view is never handed null.
            arrowView.setEndArrowHead(arrowHead == null ? new ArrowView.NoHead() : arrowHead);
        }
    }

    public class StartArrowHeadSelectedListener implements SegmentedSelector.OnSegmentSelectedListener {
        public final SegmentedSelector selector;

        public StartArrowHeadSelectedListener(final SegmentedSelector startArrowMultiplier) {
            selector = startArrowMultiplier;
        }

        @Override
        public void onSegmentSelected(int position) {
            ArrowView arrowView = mainActivity.backdropView;
            ArrowView.ArrowHead arrowHead = selector.items.get(position).value;
            // An item without an arrow head becomes NoHead, so the view is never handed null.
            arrowView.setStartArrowHead(arrowHead == null ? new ArrowView.NoHead() : arrowHead);
        }
    }

    public class BeginArrowMultiplierListener implements DiscreteSeekBar.h {
        public final ValueHolder valueSink;

        public BeginArrowMultiplierListener(final ValueHolder sink) {
            valueSink = sink;
        }

        @Override
        public void a(DiscreteSeekBar discreteSeekBar) {

        }

        @Override
        public void b(DiscreteSeekBar discreteSeekBar, int size, boolean fromUser) {
            // The seek value counts tenths. Size 15 shows 150 on the label and sets a multiplier
            // of 1.5, so 10 is a multiplier of 1.0.
            valueSink.setValue(size * DECIMAL_SCALE);
            mainActivity.backdropView.setBeginArrowMultiplier((float)size / DECIMAL_SCALE);
        }

        @Override
        public void c(DiscreteSeekBar discreteSeekBar) {

        }
    }

    public class EndArrowMultiplierListener implements DiscreteSeekBar.h {
        public final ValueHolder valueSink;

        public EndArrowMultiplierListener(final ValueHolder sink) {
            valueSink = sink;
        }

        @Override
        public void a(DiscreteSeekBar discreteSeekBar) {

        }

        @Override
        public void b(DiscreteSeekBar discreteSeekBar, int size, boolean fromUser) {
            // This uses the same tenths scale as the start multiplier: size 15 shows 150 and sets
            // 1.5.
            valueSink.setValue(size * DECIMAL_SCALE);
            mainActivity.backdropView.setEndArrowMultiplier((float)size / DECIMAL_SCALE);
        }

        @Override
        public void c(DiscreteSeekBar discreteSeekBar) {

        }
    }

    public class ArrowSizeListener implements DiscreteSeekBar.h {
        public final ValueHolder valueSink;

        public ArrowSizeListener(final ValueHolder sink) {
            valueSink = sink;
        }

        @Override
        public void a(DiscreteSeekBar discreteSeekBar) {

        }

        @Override
        public void b(DiscreteSeekBar discreteSeekBar, int size, boolean fromUser) {
            valueSink.setValue(size);
            mainActivity.backdropView.setArrowSize(size);
        }

        @Override
        public void c(DiscreteSeekBar discreteSeekBar) {

        }
    }

    public class TextSizeSeekListener implements DiscreteSeekBar.h {
        public final ValueHolder numericSink;
        public final ToggleOption toggle;
        public final BarSlider barSlider;
        public final ValueHolder valueSink;

        public TextSizeSeekListener(final ToggleOption toggle2, final ValueHolder widthValue, final BarSlider xSlider, final ValueHolder widthValue2) {
            toggle = toggle2;
            numericSink = widthValue;
            barSlider = xSlider;
            valueSink = widthValue2;
        }

        @Override
        public void a(DiscreteSeekBar discreteSeekBar) {

        }

        @Override
        public void b(DiscreteSeekBar discreteSeekBar, int progressValue, boolean fromUser) {
            // Only user drags resize the shape. Setting the progress from code leaves the shape
            // and the labels unchanged.
            if (fromUser) {
                double width = getCurrentShape().shapeWidth;
                double height = getCurrentShape().shapeHeight;
                // progressValue is a percent of the workspace width, so 50 on a 1000 px workspace
                // gives a width of 500.
                double progress = progressValue / 100.0F * MainActivity.workspace.getWidth();
                // keep the aspect ratio when the toggle is on
                double scaledHeight = progress / width * height;
                // With the toggle on, a 200 × 100 shape set to width 500 becomes 500 × 250. With
                // it off, the height stays 100.
                getCurrentShape().setSize((float) progress, (float) (toggle.getState() ? scaledHeight : height));
                double workspaceWidth = (float) MainActivity.workspace.getWidth();
                // The label is clamped to at least 1, so a width that truncates to 0 percent still
                // reads 1.
                numericSink.setValue(Math.max(1, (int) (progress / workspaceWidth * 100.0)));
                if (toggle.getState()) {
                    double workspaceHeight = (float) MainActivity.workspace.getHeight();
                    // This is the new height as a percent of the workspace height, again at least
                    // 1: a height of 250 on a 2000 px workspace gives 12.
                    int max = Math.max(1, (int) (scaledHeight / workspaceHeight * 100.0));
                    // The height bar and its label both follow the proportional change.
                    barSlider.setBarValue(max);
                    valueSink.setValue(max);
                }
            }
        }

        @Override
        public void c(DiscreteSeekBar discreteSeekBar) {

        }
    }

    public class ShapeSizeSeekListener implements DiscreteSeekBar.h {
        public final ToggleOption toggle;
        public final ValueHolder sizeSink;
        public final BarSlider barSlider;
        public final ValueHolder numericSink;

        public ShapeSizeSeekListener(final ToggleOption toggle2, final ValueHolder widthValue, final BarSlider xSlider, final ValueHolder widthValue2) {
            toggle = toggle2;
            sizeSink = widthValue;
            barSlider = xSlider;
            numericSink = widthValue2;
        }

        @Override
        public void a(DiscreteSeekBar discreteSeekBar) {
        }

        @Override
        public void b(DiscreteSeekBar discreteSeekBar, int progressValue, boolean fromUser) {
            // As with the width listener, only user drags resize the shape.
            if (fromUser) {
                double width = getCurrentShape().shapeWidth;
                // Here progressValue is a percent of the workspace height, so 50 on a 2000 px
                // workspace gives a height of 1000.
                double progress = progressValue / 100.0F * MainActivity.workspace.getHeight();
                double height = getCurrentShape().shapeHeight;
                // keep the aspect ratio when the toggle is on
                double scaledWidth = progress / height * width;
                // With the toggle on, a 200 × 100 shape set to height 1000 becomes 2000 × 1000.
                // With it off, the width stays 200.
                getCurrentShape().setSize((float) (toggle.getState() ? scaledWidth : width), (float) progress);
                double workspaceHeight = (float) MainActivity.workspace.getHeight();
                sizeSink.setValue(Math.max(1, (int) (progress / workspaceHeight * 100.0)));
                if (toggle.getState()) {
                    double workspaceWidth = (float) MainActivity.workspace.getWidth();
                    // The width percent is not capped at 100: a width of 2000 on a 1000 px
                    // workspace gives 200.
                    int max = Math.max(1, (int) (scaledWidth / workspaceWidth * 100.0));
                    barSlider.setBarValue(max);
                    numericSink.setValue(max);
                }
            }
        }

        @Override
        public void c(DiscreteSeekBar discreteSeekBar) {

        }
    }
}
