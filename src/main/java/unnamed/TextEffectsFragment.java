package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lanrovex.textoon.MainActivity;
import com.lanrovex.textoon.R;
import com.lanrovex.textoon.textoon_Image.BackgroundImageHolder;
import com.lanrovex.textoon.textoon_controls.SegmentedSelector;
import com.lanrovex.textoon.textoon_controls.widgets.SeekArc;
import com.lanrovex.textoon.textoon_controls.widgets.section_title;
import com.lanrovex.textoon.textoon_controls.widgets.textSelector;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Editor panel for shape, text, backdrop, and layer options
 * <p>
 * Hosts the text effect controls. Each listener writes its control's value into the current text
 * layer or the background, then echoes it to its ValueHolder.
 * <p>
 * Inner (non-static) classes, so every listener below reaches the enclosing fragment's
 * mainActivity and getCurrentText() at event time. Changing them to static nested classes would
 * break that access.
 * <p>
 * Listeners and runnables that push effect settings onto the current text layer or onto the
 * activity's global effects. Every call to getCurrentText() happens when the handler runs, not
 * when it is built. A handler made earlier therefore acts on whichever layer is current at click
 * or run time.
 * <p>
 * Each Runnable here fixes its values when it is built, but run() applies them to whichever text
 * or shape getCurrentText() or getCurrentShape() returns at run time. Each toggle listener shows
 * its panel when checked and hides it with GONE when unchecked, so the panel takes no layout space
 * while off.
 */
public class TextEffectsFragment extends Fragment {
    /**
     * This factor links the arrow multiplier seek values to the multiplier itself.
     */
    private static final int DECIMAL_SCALE = 10;

    /**
     * Mirrors the move-amount slider into its label only; the buttons read the slider themselves.
     */
    public class MoveLabelSeekListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder valueHolder;

        public MoveLabelSeekListener(ValueHolder valueHolder) {
            this.valueHolder = valueHolder;
        }

        /**
         * Left empty; this listener acts only on progress changes.
         */
        @Override
        public void a(DiscreteSeekBar seekBar) {}

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            valueHolder.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {}
    }

    /**
     * Sends the free-drawing blur to the overlay, then updates the label.
     */
    public class BlurSeekListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder valueHolder;

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            mainActivity.freeDrawingView.setCurrBlur(value);
            valueHolder.setValue(value);
        }

        public BlurSeekListener(ValueHolder valueHolder) {
            this.valueHolder = valueHolder;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {}

        @Override
        public void c(DiscreteSeekBar seekBar) {}
    }

    /**
     * Sends the pen width to the free-drawing overlay and shows it in the label.
     */
    public class PenWidthSeekListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder valueHolder;

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            mainActivity.freeDrawingView.setCurrStrokeWidth(value);
            valueHolder.setValue(value);
        }

        public PenWidthSeekListener(ValueHolder valueHolder) {
            this.valueHolder = valueHolder;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {}

        @Override
        public void c(DiscreteSeekBar seekBar) {}
    }

    /**
     * Sends the path smoothness to the free-drawing overlay and shows it in the label.
     */
    public class SmoothnessSeekListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder valueHolder;

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            mainActivity.freeDrawingView.setSmoothness(value);
            valueHolder.setValue(value);
        }

        public SmoothnessSeekListener(ValueHolder valueHolder) {
            this.valueHolder = valueHolder;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {}

        @Override
        public void c(DiscreteSeekBar seekBar) {}
    }

    /**
     * Updates the label first, then the shape overlay's stroke blur.
     */
    public class StrokeBlurSeekListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder opacityTitle;

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            opacityTitle.setValue(value);
            mainActivity.shapeDrawingView.setStroke_blur(value);
        }

        public StrokeBlurSeekListener(ValueHolder opacityTitle) {
            this.opacityTitle = opacityTitle;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {}

        @Override
        public void c(DiscreteSeekBar seekBar) {}
    }

    /**
     * Sends the stroke opacity of the shape being drawn to the overlay.
     */
    public class StrokeAlphaSeekListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder opacityTitle;

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            opacityTitle.setValue(value);
            mainActivity.shapeDrawingView.setStroke_alpha(value);
        }

        public StrokeAlphaSeekListener(ValueHolder opacityTitle) {
            this.opacityTitle = opacityTitle;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {}

        @Override
        public void c(DiscreteSeekBar seekBar) {}
    }

    /**
     * Sends the stroke width of the shape being drawn to the overlay.
     */
    public class StrokeWidthSeekListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder strokeHolder;

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            strokeHolder.setValue(value);
            mainActivity.shapeDrawingView.setStroke_width(value);
        }

        public StrokeWidthSeekListener(ValueHolder strokeHolder) {
            this.strokeHolder = strokeHolder;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {}

        @Override
        public void c(DiscreteSeekBar seekBar) {}
    }

    /**
     * Sends the fill opacity of the shape being drawn to the overlay.
     */
    public class OpacitySeekListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder opacityTitle;

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            opacityTitle.setValue(value);
            mainActivity.shapeDrawingView.setOpacity(value);
        }

        public OpacitySeekListener(ValueHolder opacityTitle) {
            this.opacityTitle = opacityTitle;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {}

        @Override
        public void c(DiscreteSeekBar seekBar) {}
    }

    /**
     * Forwards the curve editor's events to the cap panel. Selection changes also pass the editor's
     * curves as read at the moment of the event.
     */
    public class BezierShapeListener implements BezierEditorView.EditorListener {
        public final StrokeCapPanel capPanel;

        @Override
        public void onSelectionChanged(int cap) {
            capPanel.updateSelection(cap, mainActivity.bezierView.beziers);
        }

        public BezierShapeListener(StrokeCapPanel capPanel) {
            this.capPanel = capPanel;
        }

        @Override
        public void onModeChanged(BezierEditorView.EditMode mode) {
            capPanel.setMode(mode);
        }

        @Override
        public void onStateChanged(int cap, boolean auto, boolean show, boolean filling) {
            capPanel.updateButtonVisibility(cap, auto, show, filling);
        }
    }

    /**
     * Aligns every item listed in references to the top through the canvas.
     */
    public class AlignTopClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            TextEffectsFragment fragment = TextEffectsFragment.this;
            fragment.mainActivity.canvasView.alignSelection(fragment.references, CanvasView.Alignment.top);
        }
    }

    public View.OnClickListener doneClickListener;
    public View rootView;
    public ImageButton backButton;
    public LinearLayout controlsLayout;
    /**
     * May be null when completeAction runs, which checks for it. The other handlers use it without
     * a check.
     */
    public MainActivity mainActivity;
    /**
     * Set by most panels from the values read on opening. Where the code is shown, as for color
     * overlay and text perspective, it puts those values back. The back button runs it.
     */
    public Runnable applyAction;
    /**
     * The item references the group align buttons pass to the canvas.
     * These are the references of the selected items. The alignment and scale listeners apply to
     * every item listed here.
     */
    public ArrayList<String> references;
    /**
     * Length in pixels of the longer side of a sticker added from the panel.
     */
    public int buttonSizePx;
    public View.OnClickListener backClickListener;
    public ImageButton doneButton;
    /**
     * Set by the drawing, curve, mask and sticker panels to finish their work, such as exporting a
     * drawing as an image. The done button runs it.
     */
    public Runnable dismissAction;
    public ImageButton closeButton;
    public ImageButton alignLeftButton;
    public ImageButton alignCenterButton;
    public ImageButton alignRightButton;
    public ImageButton alignTopButton;
    public ImageButton alignBottomButton;
    public ImageButton alignHorizontalCenterButton;
    public ImageButton alignVerticalCenterButton;
    public ImageButton undoButton;
    public ImageButton boldButton;
    public ImageButton italicButton;
    public ImageButton underlineButton;
    public ImageButton clearButton;
    public ImageButton eraseButton;
    public ImageButton clearPerspectiveButton;
    /**
     * Checked by the background loader and its UI tasks before they touch views or assets.
     * While true, loader tasks skip all remaining listing, decoding and view changes.
     */
    public boolean detached = false;
    /**
     * Starts at 1, the category that sticker panels load first.
     * Each StickerLoader captures the mode it was started for. Changing this value makes pending
     * work for the old mode stop, and its UI tasks do nothing.
     */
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
    public final int getAlphaPercent(final int alpha) {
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

    public void setResetListener(View.OnClickListener onClickListener) {
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(onClickListener);
    }

    /**
     * Returns null if the inflated layout holds no view with this id.
     */
    public ScrollView getScrollView() {
        return (ScrollView) rootView.findViewById(R.id.scrollView);
    }

    public final ShapeView getCurrentShape() {
        if (mainActivity != null && mainActivity.canvasView != null) {
            return mainActivity.canvasView.getCurrentShape();
        } else {
            return null;
        }
    }

    public final OutlineTextView getCurrentText() {
        if (mainActivity != null && mainActivity.canvasView != null) {
            return mainActivity.canvasView.getCurrentText();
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
        backClickListener = new OperationButtonListener(editMode);
        doneClickListener = new ConfirmClickListener();
        doneButton.setOnClickListener(doneClickListener);
        backButton.setOnClickListener(backClickListener);
        HistoryManager.ElementType type = (HistoryManager.ElementType) getArguments().getSerializable("type");
        references = getArguments().getStringArrayList("references");
        // Record the edited element's state in the history before editing starts
        if (editMode >= 0 || editMode == -16 || editMode == -83) {
            // Each recording catches its own exception, so a failed snapshot, such as one taken
            // with no current shape or text, is printed and the panel still opens.
            if (type == HistoryManager.ElementType.shape) {
                try {
                    mainActivity.history.add(getCurrentShape().toBundle(), ActionType.shape_action, getCurrentShape().reference);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (type == HistoryManager.ElementType.text) {
                try {
                    mainActivity.history.add(getCurrentText().toBundle(), ActionType.text_action, getCurrentText().reference);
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

    /**
     * Switches the sticker panel to one category and starts an asynchronous load. The old items
     * are removed and the loading view shown first, so nothing from the previous category stays
     * visible while the task runs.
     */
    public void showStickerCategory(StickerPanel creator, int num) {
        // The mode is recorded before the load starts, so it already reflects the requested
        // category while the task is running.
        this.currentMode = num;
        creator.itemsContainer.removeAllViews();
        creator.loadingView.setVisibility(View.VISIBLE);

        String folder = "ribbonbadge";
        // Category numbers map to asset folders: 1 to "stickers", 2 to "emojis", 3 to "shapes", 4
        // to "birthday". Every other number, including 0 and negatives, falls back to
        // "ribbonbadge".
        if (num == 1)
            folder = "stickers";
        else if (num == 2)
            folder = "emojis";
        else if (num == 3)
            folder = "shapes";
        else if (num == 4)
            folder = "birthday";

        // The loader gets the category number, the asset manager, the folder and the panel it
        // fills.
        TaskRunner.runInBackground(new StickerLoader(num, rootView.getContext().getAssets(), folder, creator));
    }

    /**
     * Starts an asynchronous load of background images into the given panel, reading from the
     * app's assets.
     */
    public void loadBackgrounds(StickerPanel creator) {
        TaskRunner.runInBackground(new BackgroundLoader(rootView.getContext().getAssets(), creator));
    }

    // Fills controlsLayout with the controls of the given option id.
    public final void buildControls(int targetId) {
        // The element type comes from the fragment arguments under "type". Only the value multiple
        // enables the group controls below.
        HistoryManager.ElementType type = (HistoryManager.ElementType) getArguments().getSerializable("type");
        // Without a root view or activity, no control can be built, so the method returns with the
        // layout untouched.
        if (rootView == null || mainActivity == null)
            return;

        /*
         * Multi select
         */
        if (type == HistoryManager.ElementType.multiple) {
            // Group editing hides the back button for every option id.
            backButton.setVisibility(View.GONE);
            if (targetId == 74) {
                ButtonGroup flexBoxLayout = new ButtonGroup(rootView.getContext());
                ButtonGroup flexBoxLayout2 = new ButtonGroup(rootView.getContext());

                LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(50), dpToPx(50));

                alignLeftButton = new ImageButton(rootView.getContext());
                alignRightButton = new ImageButton(rootView.getContext());
                alignTopButton = new ImageButton(rootView.getContext());
                alignBottomButton = new ImageButton(rootView.getContext());
                alignHorizontalCenterButton = new ImageButton(rootView.getContext());
                alignVerticalCenterButton = new ImageButton(rootView.getContext());

                ButtonDrawables.setBackground(this, R.drawable.round_button_style, alignLeftButton);
                ButtonDrawables.setBackground(this, R.drawable.round_button_style, alignRightButton);
                ButtonDrawables.setBackground(this, R.drawable.round_button_style, alignTopButton);
                ButtonDrawables.setBackground(this, R.drawable.round_button_style, alignBottomButton);
                ButtonDrawables.setBackground(this, R.drawable.round_button_style, alignHorizontalCenterButton);
                ButtonDrawables.setBackground(this, R.drawable.round_button_style, alignVerticalCenterButton);

                alignLeftButton.setColorFilter(IconColors.tint);
                alignRightButton.setColorFilter(IconColors.tint);
                alignTopButton.setColorFilter(IconColors.tint);
                alignBottomButton.setColorFilter(IconColors.tint);
                alignHorizontalCenterButton.setColorFilter(IconColors.tint);
                alignVerticalCenterButton.setColorFilter(IconColors.tint);

                ButtonDrawables.setImage(this, R.drawable.hdpi_align_left_controls, alignLeftButton);
                ButtonDrawables.setImage(this, R.drawable.hdpi_align_right_controls, alignRightButton);
                ButtonDrawables.setImage(this, R.drawable.hdpi_align_top_controls, alignTopButton);
                ButtonDrawables.setImage(this, R.drawable.hdpi_align_bottom_controls, alignBottomButton);
                ButtonDrawables.setImage(this, R.drawable.hdpi_align_horizontal_center, alignHorizontalCenterButton);
                ButtonDrawables.setImage(this, R.drawable.hdpi_align_vertical_center, alignVerticalCenterButton);

                alignLeftButton.setOnClickListener(new AlignLeftClickListener());
                alignHorizontalCenterButton.setOnClickListener(new AlignHorizontalCenterClickListener());
                alignRightButton.setOnClickListener(new AlignRightClickListener());
                alignTopButton.setOnClickListener(new AlignTopClickListener());
                alignVerticalCenterButton.setOnClickListener(new AlignVerticalCenterClickListener());
                alignBottomButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextEffectsFragment fragment = TextEffectsFragment.this;
                        fragment.mainActivity.canvasView.alignSelection(fragment.references, CanvasView.Alignment.bottom);
                    }
                });
                params.rightMargin = dpToPx(5);
                params.leftMargin = dpToPx(5);

                buttonParams.gravity = Gravity.CENTER;
                buttonParams.topMargin = dpToPx(7);

                flexBoxLayout.addItem(alignLeftButton, params);
                flexBoxLayout.addItem(alignHorizontalCenterButton, params);
                flexBoxLayout.addItem(alignRightButton, params);

                flexBoxLayout2.addItem(alignTopButton, params);
                flexBoxLayout2.addItem(alignVerticalCenterButton, params);
                flexBoxLayout2.addItem(alignBottomButton, params);

                controlsLayout.addView(flexBoxLayout, buttonParams);
                controlsLayout.addView(flexBoxLayout2, buttonParams);

            } else if (targetId == 70) {
                // Group size runs from 6 to 70 and starts at 20.
                BarSlider sizeSlider = new BarSlider(rootView.getContext(), 6, 70, 20);
                ValueHolder sizeHolder = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.controls_size), true, 100, 2);
                sizeSlider.setNotifyValueChange(new GroupSizeSeekListener(sizeHolder));
                controlsLayout.addView(sizeHolder);
                controlsLayout.addView(sizeSlider);

            } else if (targetId == 73) {
                ButtonGroup flexBoxLayout = new ButtonGroup(rootView.getContext());

                LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(50), dpToPx(50));

                alignLeftButton = new ImageButton(rootView.getContext());
                alignRightButton = new ImageButton(rootView.getContext());
                alignTopButton = new ImageButton(rootView.getContext());
                alignBottomButton = new ImageButton(rootView.getContext());

                ButtonDrawables.setBackground(this, R.drawable.round_button_style, alignLeftButton);
                ButtonDrawables.setBackground(this, R.drawable.round_button_style, alignRightButton);
                ButtonDrawables.setBackground(this, R.drawable.round_button_style, alignTopButton);
                ButtonDrawables.setBackground(this, R.drawable.round_button_style, alignBottomButton);

                alignLeftButton.setColorFilter(IconColors.tint);
                alignRightButton.setColorFilter(IconColors.tint);
                alignTopButton.setColorFilter(IconColors.tint);
                alignBottomButton.setColorFilter(IconColors.tint);

                ButtonDrawables.setImage(this, R.drawable.hdpi_controls_left, alignLeftButton);
                ButtonDrawables.setImage(this, R.drawable.hdpi_controls_right, alignRightButton);
                ButtonDrawables.setImage(this, R.drawable.hdpi_controls_top, alignTopButton);

                alignBottomButton.setImageDrawable(getResources().getDrawable(R.drawable.hdpi_controls_bottom));

                ValueHolder textView = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_move_by), true, dpToPx(3), 5);
                // Moves step by 1 up to dpToPx(10) and start at dpToPx(3). The label starts at the
                // same dpToPx(3).
                BarSlider amountSlider = new BarSlider(rootView.getContext(), 1, dpToPx(10), dpToPx(3));
                amountSlider.setNotifyValueChange(new MoveAmountLabelListener(textView));

                // Each move button reads the amount slider when clicked, so the distance follows
                // the slider's current value.
                alignLeftButton.setOnClickListener(new GroupMoveLeftClickListener(amountSlider));
                alignRightButton.setOnClickListener(new GroupMoveRightClickListener(amountSlider));
                alignTopButton.setOnClickListener(new GroupMoveUpClickListener(amountSlider));
                alignBottomButton.setOnClickListener(new GroupMoveDownClickListener(amountSlider));
                params.rightMargin = dpToPx(5);
                params.leftMargin = dpToPx(5);

                buttonParams.gravity = Gravity.CENTER;
                buttonParams.topMargin = dpToPx(7);

                flexBoxLayout.addItem(alignLeftButton, params);
                flexBoxLayout.addItem(alignRightButton, params);
                flexBoxLayout.addItem(alignTopButton, params);
                flexBoxLayout.addItem(alignBottomButton, params);

                controlsLayout.addView(textView);
                controlsLayout.addView(amountSlider);
                controlsLayout.addView(flexBoxLayout, buttonParams);

            } else if (targetId == 68) {
                // The group angle covers a full turn, from -180 to 180, and starts at 0.
                BarSlider barSlider = new BarSlider(rootView.getContext(), -180, 180, 0);
                ValueHolder valueHolder = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_angle), true, 0, 1);

                barSlider.setNotifyValueChange(new AngleSeekListener(valueHolder));

                controlsLayout.addView(valueHolder);
                controlsLayout.addView(barSlider);
            }
        }

        /*
         * Image adjustments
         */
        BackgroundImageHolder holder = mainActivity.backgroundHolder;
        // The sections below each test targetId on their own, not through one else-if chain. Every
        // section whose id and conditions match adds its controls to the same layout, in file
        // order.
        if (holder != null) {
            if (targetId == 53) {
                int currValue = holder.getBrightness();
                // Brightness runs from -100 to 100 and starts from the image's current value.
                BarSlider barSlider = new BarSlider(rootView.getContext(), -100, 100, currValue);
                ValueHolder valHolder = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.effect_brightness), true, currValue, 3);

                barSlider.setNotifyValueChange(new BrightnessSeekListener(valHolder));

                controlsLayout.addView(valHolder);
                controlsLayout.addView(barSlider);

                // The value read on opening is captured for the apply runnable. The close button
                // is shown and given a reset bound to this slider.
                applyAction = new BrightnessRunnable(currValue);
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setOnClickListener(new BarResetClickListener(barSlider));

            } else if (targetId == 54) {
                int value = holder.getContrast();
                // Contrast runs only from 0 to 100, unlike brightness and saturation.
                BarSlider barSlider = new BarSlider(rootView.getContext(), 0, 100, value);
                ValueHolder valHolder = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.effect_contrast), true, value, 3);

                barSlider.setNotifyValueChange(new ContrastSeekListener(valHolder));

                controlsLayout.addView(valHolder);
                controlsLayout.addView(barSlider);

                applyAction = new ContrastRunnable(value);
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setOnClickListener(new ContrastResetListener(barSlider));
            }
            if (targetId == 56) {
                int value = mainActivity.backgroundHolder.getSaturation();
                BarSlider barSlider = new BarSlider(rootView.getContext(), -100, 100, value);
                ValueHolder valHolder = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.effect_saturation), true, value, 3);

                barSlider.setNotifyValueChange(new SaturationSeekListener(valHolder));

                controlsLayout.addView(valHolder);
                controlsLayout.addView(barSlider);

                applyAction = new SaturationRunnable(value);
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setOnClickListener(new ResetSliderListener(barSlider));
            }
        }
        if (targetId == 55) {
            int value = mainActivity.backgroundHolder.getHue();
            // Hue covers -180 to 180.
            BarSlider barSlider = new BarSlider(rootView.getContext(), -180, 180, value);
            ValueHolder valHolder = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.effect_hue), true, value, 3);

            barSlider.setNotifyValueChange(new HueSeekListener(valHolder));

            controlsLayout.addView(valHolder);
            controlsLayout.addView(barSlider);
            applyAction = new HueRunnable(value);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new ResetBarListener(barSlider));
        }

        /*
         * End Image adjustments
         */

        if (targetId == 40) {
            // The effect's visibility on opening is captured as an int and passed to the apply
            // runnable with the starting color and intensity.
            int current = mainActivity.vignetteView.getVisibility();
            boolean toggled = mainActivity.vignetteView.getVisibility() == View.VISIBLE;

            int vColor = mainActivity.vignetteView.getVignetteColor();
            int vIntensity = mainActivity.vignetteView.getVignetteColorAlpha();

            LinearLayout layout = new LinearLayout(rootView.getContext());
            // The options are hidden when the effect is off; the toggle's listener gets this
            // layout to show or hide it.
            layout.setVisibility(toggled ? View.VISIBLE : View.GONE);
            layout.setOrientation(LinearLayout.VERTICAL);

            ColorConstants picker2 = new ColorConstants(rootView.getContext(), false, 1, vColor, null);
            ToggleOption option = new ToggleOption(rootView.getContext(), toggled, new VignetteToggleListener(layout));

            picker2.setOnColorChangeListener(new ColorConstants.OptionListener() {
                @Override
                public void onColorChanged(int type, int color, GradientMakerDialog.Gradient gradient) {
                    mainActivity.vignetteView.setVignetteColor(color);
                }
            });

            ValueHolder valHolder = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_alpha), true, vIntensity, 3);
            // Vignette alpha starts at 30 and reaches 255.
            BarSlider alphaSlider = new BarSlider(rootView.getContext(), 30, 255, vIntensity);
            alphaSlider.setNotifyValueChange(new VignetteAlphaListener(valHolder));

            LinearLayout.LayoutParams toggleParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            toggleParam.topMargin = dpToPx(7);

            controlsLayout.addView(option, toggleParam);
            controlsLayout.addView(layout);

            layout.addView(picker2);
            layout.addView(valHolder);
            layout.addView(alphaSlider);

            applyAction = new VignetteRunnable(vIntensity, vColor, current);

        } else if (targetId == 41) {
            int current = mainActivity.noiseBg.getVisibility();
            boolean toggled = mainActivity.noiseBg.getVisibility() == View.VISIBLE;

            int effectAlpha = mainActivity.noiseBg.getEffectAlpha();
            int nToRepeat = mainActivity.noiseBg.getNumberToRepeat();
            LinearLayout layout = new LinearLayout(rootView.getContext());
            layout.setVisibility(toggled ? View.VISIBLE : View.GONE);
            layout.setOrientation(LinearLayout.VERTICAL);

            ToggleOption option = new ToggleOption(rootView.getContext(), toggled, new LayerToggleListener(layout));

            ValueHolder valueHolder0 = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_alpha), true, effectAlpha, 3);
            ValueHolder valHolder1 = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_enhance), true, nToRepeat, 3);

            // Noise alpha runs from 30 to 100, and the repeat count from 2 to 15.
            BarSlider alphaSlider = new BarSlider(rootView.getContext(), 30, 100, effectAlpha);
            alphaSlider.setNotifyValueChange(new EffectAlphaSeekListener(valueHolder0));

            BarSlider repeatBar = new BarSlider(rootView.getContext(), 2, 15, nToRepeat);
            repeatBar.setNotifyValueChange(new RepeatCountSeekListener(valHolder1));

            LinearLayout.LayoutParams toggleParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            toggleParam.topMargin = dpToPx(7);

            controlsLayout.addView(option, toggleParam);
            controlsLayout.addView(layout);

            layout.addView(valueHolder0);
            layout.addView(alphaSlider);

            layout.addView(valHolder1);
            layout.addView(repeatBar);

            applyAction = new EffectRepeatRunnable(effectAlpha, nToRepeat, current);

        } else if (targetId == 42) {
            int current = mainActivity.stripesBg.getVisibility();
            boolean toggled = mainActivity.stripesBg.getVisibility() == View.VISIBLE;

            int effectAlpha = mainActivity.stripesBg.getEffectAlpha();
            int nToRepeat = mainActivity.stripesBg.getNumberToRepeat();
            LinearLayout layout = new LinearLayout(rootView.getContext());
            layout.setVisibility(toggled ? View.VISIBLE : View.GONE);
            layout.setOrientation(LinearLayout.VERTICAL);

            ToggleOption option = new ToggleOption(rootView.getContext(), toggled, new ToggleLayerListener(layout));

            ValueHolder valueHolder0 = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_alpha), true, effectAlpha, 3);
            ValueHolder valHolder1 = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_repeat), true, nToRepeat, 3);

            // Stripe alpha runs from 5 to 255, a wider range than the noise alpha.
            BarSlider alphaSlider = new BarSlider(rootView.getContext(), 5, 255, effectAlpha);
            alphaSlider.setNotifyValueChange(new LayerEffectAlphaListener(valueHolder0));

            BarSlider repeatBar = new BarSlider(rootView.getContext(), 2, 15, nToRepeat);
            repeatBar.setNotifyValueChange(new LayerRepeatSeekListener(valHolder1));

            LinearLayout.LayoutParams toggleParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            toggleParam.topMargin = dpToPx(7);

            controlsLayout.addView(option, toggleParam);
            controlsLayout.addView(layout);

            layout.addView(valueHolder0);
            layout.addView(alphaSlider);

            layout.addView(valHolder1);
            layout.addView(repeatBar);
            applyAction = new LayerRepeatRunnable(effectAlpha, nToRepeat, current);
        }

        /*
         * Shape perspective
         */
        if (mainActivity.shadowView != null && getCurrentShape() != null && targetId == 51) {
            // The start points are copied into new PointF objects because the live perspective
            // points passed to the view below are edited in place. The copies keep the values from
            // when the panel opened.
            PointF currentPt1 = new PointF(getCurrentShape().perspectivePoint1.x, getCurrentShape().perspectivePoint1.y);
            PointF currentPt2 = new PointF(getCurrentShape().perspectivePoint2.x, getCurrentShape().perspectivePoint2.y);
            PointF currentPt3 = new PointF(getCurrentShape().perspectivePoint3.x, getCurrentShape().perspectivePoint3.y);
            PointF currentPt4 = new PointF(getCurrentShape().perspectivePoint4.x, getCurrentShape().perspectivePoint4.y);

            boolean enabled = getCurrentShape().isPerspectiveEnabled();
            mainActivity.shadowView.setComponentReference(getCurrentShape());
            mainActivity.shadowView.setVisibility(View.VISIBLE);
            mainActivity.shadowView.setPerspectiveToolInterface(new ShadowView.PerspectiveToolListener() {
                @Override
                public void onPointsChanged(PointF pt1, PointF pt2, PointF pt3, PointF pt4) {
                    getCurrentShape().setPerspectivePoints(pt1, pt2, pt3, pt4);
                }
            });
            // The overlay receives the live point objects together with the shape's bounds, from
            // (x, y) to (x + width, y + height).
            mainActivity.shadowView.setPoints(getCurrentShape().perspectivePoint1, getCurrentShape().perspectivePoint2,
                    getCurrentShape().perspectivePoint3, getCurrentShape().perspectivePoint4,
                    new RectF(getCurrentShape().getX(), getCurrentShape().getY(),
                            getCurrentShape().getShapeWidth() + getCurrentShape().getX(),
                            getCurrentShape().getShapeHeight() + getCurrentShape().getY()));

            ToggleOption option = new ToggleOption(rootView.getContext(), enabled, new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    getCurrentShape().setPerspectiveEnabled(isChecked);
                }
            });
            clearPerspectiveButton = new ImageButton(rootView.getContext());
            ButtonDrawables.setBackground(this, R.drawable.round_button_style, clearPerspectiveButton);
            clearPerspectiveButton.setColorFilter(IconColors.tint);
            ButtonDrawables.setImage(this, R.drawable.hdpi_controls_clear, clearPerspectiveButton);
            clearPerspectiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShapeView shape = getCurrentShape();
                    // The points are reset to the unit square corners, starting from the top-left
                    // (0,0) and going clockwise: (1,0), (1,1), (0,1).
                    shape.perspectivePoint1.set(0.0F, 0.0F);
                    shape.perspectivePoint2.set(1.0F, 0.0F);
                    shape.perspectivePoint3.set(1.0F, 1.0F);
                    shape.perspectivePoint4.set(0.0F, 1.0F);
                    shape.invalidate();

                    // The overlay is told about the reset points, so its handles match the shape.
                    mainActivity.shadowView.updatePoints(getCurrentShape().perspectivePoint1, getCurrentShape().perspectivePoint2,
                            getCurrentShape().perspectivePoint3, getCurrentShape().perspectivePoint4);
                }
            });
            LinearLayout.LayoutParams clearParam = new LinearLayout.LayoutParams(dpToPx(50), dpToPx(50));
            clearParam.gravity = Gravity.CENTER_HORIZONTAL;
            controlsLayout.addView(option);
            controlsLayout.addView(clearPerspectiveButton, clearParam);
            applyAction = new PerspectiveRunnable(enabled, currentPt1, currentPt2, currentPt3, currentPt4);
        }

        /*
         * Arrow drawing
         */
        ArrowView arrowView = mainActivity.arrowView;
        if (arrowView != null && targetId == -84) {
            arrowView.reset();
            ValueHolder beginHolder = new ValueHolder(rootView.getContext(), getString(R.string.begin_size), true, 200, 2);
            BarSlider beginSlider = new BarSlider(rootView.getContext(), 10, 60, 20);
            SegmentedSelector beginSelector = new SegmentedSelector(rootView.getContext());
            HorizontalScrollView beginScroll = new HorizontalScrollView(rootView.getContext());
            beginSelector.setItems(ArrowView.getArrowInstances());
            SegmentedSelector endSelector = new SegmentedSelector(rootView.getContext());
            HorizontalScrollView endScroll = new HorizontalScrollView(rootView.getContext());
            endSelector.setItems(ArrowView.getArrowInstances());
            ValueHolder endHolder = new ValueHolder(rootView.getContext(), getString(R.string.end_size), true, 200, 2);
            BarSlider endSlider = new BarSlider(rootView.getContext(), 10, 60, 20);
            // The size listener gets both begin and end labels and sliders, so size changes from
            // the arrow view can update all four.
            mainActivity.arrowView.setSizeChangeListener(new ArrowVisibilityListener(beginHolder, beginSlider, endHolder, endSlider));
            // The selector listeners are attached before the initial selections below, so any
            // notification from setSelected reaches them.
            beginSelector.setListener(new ArrowStartSelectListener(beginSelector));
            endSelector.setListener(new ArrowEndSelectListener(endSelector));
            // The end selector starts on item 1 and the begin selector on item 0.
            endSelector.setSelected(1);
            beginSelector.setSelected(0);

            int currentSize = ArrowView.defaultArrowSize;
            ValueHolder sizeHolder = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.controls_size), true, currentSize, 3);
            BarSlider sizeSlider = new BarSlider(rootView.getContext(), 1, dpToPx(50), currentSize);
            beginSlider.setNotifyValueChange(new ArrowStartSizeSeekListener(beginHolder));
            endSlider.setNotifyValueChange(new ArrowEndSizeSeekListener(endHolder));
            sizeSlider.setNotifyValueChange(new ArrowWidthSeekListener(sizeHolder));

            ValueHolder fillOpacityHolder = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.controls_opacity), true, 100, 2);
            BarSlider fillOpacitySlider = new BarSlider(rootView.getContext(), 0, 100, 100);
            fillOpacitySlider.setNotifyValueChange(new ArrowFillOpacityListener(fillOpacityHolder));
            ColorConstants fillPicker = new ColorConstants(rootView.getContext(), true, 1, Color.WHITE, new GradientMakerDialog.Gradient());
            fillPicker.setOnColorChangeListener(new ArrowFillColorListener(fillOpacitySlider));

            ValueHolder strokeWidthHolder = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_stroke_width), true,
                    mainActivity.arrowView.style.strokeWidth, 3);
            BarSlider strokeWidthSlider = new BarSlider(rootView.getContext(), 0, dpToPx(20), mainActivity.arrowView.style.strokeWidth);
            strokeWidthSlider.setNotifyValueChange(new ArrowStrokeWidthListener(strokeWidthHolder));

            ValueHolder strokeOpacityHolder = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.controls_opacity), true, 50, 2);
            BarSlider strokeOpacitySlider = new BarSlider(rootView.getContext(), 0, 100, 50);
            strokeOpacitySlider.setNotifyValueChange(new ArrowStrokeOpacityListener(strokeOpacityHolder));
            ColorConstants strokePicker = new ColorConstants(rootView.getContext(), true, 1, Color.GRAY, new GradientMakerDialog.Gradient());
            strokePicker.setOnColorChangeListener(new ArrowStrokeColorListener(strokeOpacitySlider));

            LinearLayout.LayoutParams selectorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            selectorParams.gravity = Gravity.CENTER_HORIZONTAL;
            selectorParams.topMargin = selectorParams.bottomMargin = BitmapUtils.dpToPxInt(10);
            controlsLayout.addView(sizeHolder);
            controlsLayout.addView(sizeSlider);
            controlsLayout.addView(beginHolder);
            controlsLayout.addView(beginSlider);
            beginScroll.addView(beginSelector);
            endScroll.addView(endSelector);
            controlsLayout.addView(beginScroll, selectorParams);
            controlsLayout.addView(endHolder);
            controlsLayout.addView(endSlider);
            controlsLayout.addView(endScroll, selectorParams);
            controlsLayout.addView(new section_title(rootView.getContext(), mainActivity.getString(R.string.fill_fill)));
            controlsLayout.addView(fillOpacityHolder);
            controlsLayout.addView(fillOpacitySlider);
            controlsLayout.addView(new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.fill_color), false, 0, 3));
            controlsLayout.addView(fillPicker);
            controlsLayout.addView(new section_title(rootView.getContext(), mainActivity.getString(R.string.fill_stroke)));
            controlsLayout.addView(strokeWidthHolder);
            controlsLayout.addView(strokeWidthSlider);
            controlsLayout.addView(strokeOpacityHolder);
            controlsLayout.addView(strokeOpacitySlider);
            controlsLayout.addView(new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.stroke_fill_color), false, 0, 3));
            controlsLayout.addView(strokePicker);
            dismissAction = new Runnable() {
                @Override
                public void run() {
                    try {
                        // The arrow is rendered with factor 2 and its content bounds are halved
                        // below. The factor and the divisor must stay equal.
                        Bitmap bitmap = mainActivity.arrowView.renderBitmap(2);
                        File file = BitmapUtils.createFile(BitmapUtils.uniqueName("drawingArrow"));
                        Rect rect = LocaleUtil.getContentBounds(bitmap);
                        // Every side must differ from -1 for any content to be saved. An empty
                        // render shows the save-error toast and adds nothing.
                        if (rect.right != -1 && rect.left != -1 && rect.top != -1 && rect.bottom != -1) {
                            int left = rect.left;
                            int top = rect.top;
                            float w = rect.width() / 2.0F;
                            float h = rect.height() / 2.0F;
                            BitmapUtils.saveBitmap(LocaleUtil.crop(bitmap, rect), file, 1);
                            // left and top are whole pixels of the doubled render; dividing by
                            // 2.0F keeps half-pixel positions, as in left 41 becoming 20.5.
                            mainActivity.canvasView.addShape(3, new ImageSource(file.getPath()), false, left / 2.0F, top / 2.0F, w, h);
                            return;
                        }
                        Toast.makeText(rootView.getContext(), mainActivity.getString(R.string.error_save_image), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(rootView.getContext(), mainActivity.getString(R.string.error_save_image), Toast.LENGTH_SHORT).show();
                    }
                }
            };
        }

        /*
         * Bezier shape
         */
        if (mainActivity.bezierView != null && targetId == -82) {
            StrokeCapPanel capPanel = new StrokeCapPanel(rootView.getContext(), mainActivity.bezierView, false);
            BezierEditorView bezierEditView = mainActivity.bezierView;
            // The target shape is read before clear() and written back right after it, so the
            // shape being edited is kept whatever clear() does to that field.
            ShapeView editedShape = bezierEditView.targetShape;
            bezierEditView.clear();
            mainActivity.bezierView.targetShape = editedShape;
            if (editedShape != null) {
                // An existing target is deselected before a new path is started, so its selection
                // handles are not active while drawing.
                editedShape.setShapeSelected(false);
            }
            mainActivity.bezierView.startNew();
            mainActivity.bezierView.setListener(new BezierShapeListener(capPanel));
            dismissAction = new Runnable() {
                @Override
                public void run() {
                    try {
                        // The editor state is captured before rendering, so the bundle reflects
                        // the curves exactly as they were drawn.
                        Bundle bundle = mainActivity.bezierView.saveState(true);
                        // The stored rectangle always covers the whole workspace, from (0,0) to
                        // its width and height, whatever the bounds of the drawing itself.
                        bundle.putStringArrayList("BcR2",
                                BitmapUtils.rectToList(new RectF(0.0F, 0.0F, MainActivity.workspace.getWidth(), MainActivity.workspace.getHeight())));
                        Bitmap bitmap = mainActivity.bezierView.renderBitmap(2);
                        File file = BitmapUtils.createFile(BitmapUtils.uniqueName("drawingBezier"));
                        Rect rect = LocaleUtil.getContentBounds(bitmap);
                        if (rect.right != -1 && rect.left != -1 && rect.top != -1 && rect.bottom != -1) {
                            // renderBitmap(2) is paired with a division by 2 here, so every bound
                            // is halved back to workspace units.
                            float x = rect.left / 2.0F;
                            float y = rect.top / 2.0F;
                            float w = rect.width() / 2.0F;
                            float h = rect.height() / 2.0F;
                            BitmapUtils.saveBitmap(LocaleUtil.crop(bitmap, rect), file, 1);
                            ShapeView shape = mainActivity.bezierView.targetShape;
                            String ref;
                            if (shape != null) {
                                ref = shape.reference;
                                // The new drawing is fitted into the existing shape's box keeping
                                // its aspect ratio: the smaller of the two size ratios sets the
                                // scale. Example: a 300x300 shape and a 150x100 drawing give
                                // min(2, 3) = 2, so the source is set to 300x200.
                                float min = Math.min(shape.shapeWidth / w, shape.shapeHeight / h);
                                mainActivity.saveShapeHistory(mainActivity.bezierView.targetShape);
                                mainActivity.bezierView.targetShape.resetImage(4, new ImageSource(file.getPath()), true, (int) (w * min), (int) (min * h));
                            } else {
                                // Without a target shape, the drawing becomes a new image at its
                                // own halved position and size. The reference that addImage
                                // returns is then used to attach the curve data.
                                ref = mainActivity.canvasView.addShape(4, new ImageSource(file.getPath()), false, x, y, w, h);
                            }
                            // Both branches end here with the reference of the shape that now
                            // holds the image. The saved editor state, with the workspace
                            // rectangle under "BcR2", is attached to that shape.
                            mainActivity.canvasView.findShapeByReference(ref).setBezierShapeData(bundle);
                            return;
                        }
                        Toast.makeText(rootView.getContext(), mainActivity.getString(R.string.error_save_image), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            controlsLayout.addView(capPanel);
        }

        /*
         * Shape drawing
         */
        View overlayView = mainActivity.shapeDrawingView;
        if (overlayView != null && targetId == -60) {
            overlayView.setVisibility(View.VISIBLE);
            mainActivity.shapeDrawingView.show(0, true);
            ChoiceView choiceView = new ChoiceView(rootView.getContext(), 0, new ShapeChoiceListener(this));
            LinearLayout.LayoutParams choiceParams = new LinearLayout.LayoutParams(dpToPx(70), dpToPx(55));
            choiceParams.gravity = Gravity.CENTER;

            ValueHolder opacityTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.controls_opacity), true, 100, 2);
            BarSlider opacitySlider = new BarSlider(rootView.getContext(), 0, 100, 100);
            opacitySlider.setNotifyValueChange(new OpacitySeekListener(opacityTitle));

            ColorConstants fillPicker = new ColorConstants(rootView.getContext(), true, 1, Color.WHITE, new GradientMakerDialog.Gradient());
            fillPicker.setOnColorChangeListener(new ColorConstants.OptionListener() {
                @Override
                public void onColorChanged(int type, int color, GradientMakerDialog.Gradient gradient) {
                    if (type == 1) {
                        mainActivity.shapeDrawingView.setFillColor(color);
                    } else if (type == 2) {
                        mainActivity.shapeDrawingView.setFillGradient(gradient);
                    }
                    mainActivity.refreshBackground();
                }
            });

            ValueHolder strokeHolder = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_stroke_width), true, 0, 3);
            BarSlider strokeSlider = new BarSlider(rootView.getContext(), 0, dpToPx(20), 0);
            strokeSlider.setNotifyValueChange(new StrokeWidthSeekListener(strokeHolder));

            ValueHolder strokeOpacityTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.controls_opacity), true, 100, 2);
            BarSlider strokeOpacitySlider = new BarSlider(rootView.getContext(), 0, 100, 100);
            strokeOpacitySlider.setNotifyValueChange(new StrokeAlphaSeekListener(strokeOpacityTitle));

            ColorConstants strokePicker = new ColorConstants(rootView.getContext(), true, 1, Color.WHITE, new GradientMakerDialog.Gradient());
            strokePicker.setOnColorChangeListener(new ColorConstants.OptionListener() {
                @Override
                public void onColorChanged(int type, int color, GradientMakerDialog.Gradient gradient) {
                    if (type == 1) {
                        mainActivity.shapeDrawingView.setStroke_colorFill(color);
                    } else if (type == 2) {
                        mainActivity.shapeDrawingView.setStroke_gradientFill(gradient);
                    }
                    mainActivity.refreshBackground();
                }
            });

            ValueHolder blurTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_blur_radius), true, 0, 3);
            BarSlider blurSlider = new BarSlider(rootView.getContext(), 0, 25, 0);
            blurSlider.setNotifyValueChange(new StrokeBlurSeekListener(blurTitle));

            controlsLayout.addView(choiceView, choiceParams);
            controlsLayout.addView(new section_title(rootView.getContext(), mainActivity.getString(R.string.fill_fill)));
            controlsLayout.addView(opacityTitle);
            controlsLayout.addView(opacitySlider);
            controlsLayout.addView(new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.fill_color), false, 0, 3));
            controlsLayout.addView(fillPicker);
            controlsLayout.addView(new section_title(rootView.getContext(), mainActivity.getString(R.string.fill_stroke)));
            controlsLayout.addView(strokeHolder);
            controlsLayout.addView(strokeSlider);
            controlsLayout.addView(strokeOpacityTitle);
            controlsLayout.addView(strokeOpacitySlider);
            controlsLayout.addView(new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.stroke_fill_color), false, 0, 3));
            controlsLayout.addView(strokePicker);
            controlsLayout.addView(blurTitle);
            controlsLayout.addView(blurSlider);
            dismissAction = new Runnable() {
                @Override
                public void run() {
                    Rect boundingBox = mainActivity.shapeDrawingView.getBoundingBox();
                    // Bounds that are null, zero-width or zero-height, or inverted, mean no shape
                    // was drawn. They skip the bitmap step, which would otherwise ask
                    // Bitmap.createBitmap for a zero or negative size, and show the error toast
                    // instead.
                    if (boundingBox != null && boundingBox.left < boundingBox.right && boundingBox.top < boundingBox.bottom) {
                        ShapeEditView shapeView = mainActivity.shapeDrawingView;
                        // The bitmap is twice the bounding box in each dimension, so the saved
                        // shape has double resolution for its placed size. Example: a box from
                        // (30,40) to (130,90) is 100x50 and gives a 200x100 bitmap.
                        Bitmap bitmap = Bitmap.createBitmap(boundingBox.width() * 2, boundingBox.height() * 2, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        // Order matters here. The scale comes first, so the translate below is in
                        // unscaled view units and shifts the box's top-left corner to the bitmap
                        // origin. With the two calls swapped, the offset would have to be doubled.
                        // Example: (30,40) maps to (0,0) and (130,90) maps to (200,100).
                        canvas.scale(2, 2);
                        // Negating left and top moves only the bounding box into the bitmap.
                        // Anything the shape view draws outside the box falls off the edges.
                        canvas.translate(boundingBox.left * -1, boundingBox.top * -1);
                        // The rendering flag is raised only for this one draw call and lowered
                        // right after it.
                        shapeView.setIsRendering(true);
                        shapeView.draw(canvas);
                        shapeView.setIsRendering(false);
                        File file = BitmapUtils.createFile(BitmapUtils.uniqueName("drawingShape"));
                        BitmapUtils.saveBitmap(bitmap, file, 1);
                        // The image is added at the unscaled box position and size, not the
                        // doubled bitmap size. Example: the 200x100 bitmap above is placed at
                        // (30,40) as a 100x50 image.
                        mainActivity.canvasView.addShape(3, new ImageSource(file.getPath()), false, boundingBox.left, boundingBox.top,
                                boundingBox.width(), boundingBox.height());
                        return;
                    }
                    Toast.makeText(rootView.getContext(), mainActivity.getString(R.string.error_save_image), Toast.LENGTH_SHORT).show();
                }
            };
        }

        /*
         * Free drawing
         */
        View drawingView = mainActivity.freeDrawingView;
        if (drawingView != null && targetId == -30) {
            drawingView.setVisibility(View.VISIBLE);
            // The overlay is reset and given fixed defaults on each opening: black, dpToPx(5)
            // wide, no blur, no fill, no neon, no dashes. These calls must come before the sliders
            // below read the width and smoothness back.
            mainActivity.freeDrawingView.reset();
            mainActivity.freeDrawingView.setCurrColor(Color.BLACK);
            mainActivity.freeDrawingView.setCurrStrokeWidth(dpToPx(5));
            mainActivity.freeDrawingView.setCurrBlur(0);
            mainActivity.freeDrawingView.setCurrFill(false);
            mainActivity.freeDrawingView.setCurrNeon(false);
            mainActivity.freeDrawingView.setCurrDashed(false);

            LinearLayout subLayout = new LinearLayout(rootView.getContext());
            subLayout.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(dpToPx(40), dpToPx(40));

            undoButton = new ImageButton(rootView.getContext());
            clearButton = new ImageButton(rootView.getContext());
            eraseButton = new ImageButton(rootView.getContext());

            undoButton.setBackground(ContextCompat.getDrawable(rootView.getContext(), R.drawable.round_button_style));
            clearButton.setBackground(ContextCompat.getDrawable(rootView.getContext(), R.drawable.round_button_style));
            eraseButton.setBackground(ContextCompat.getDrawable(rootView.getContext(), R.drawable.round_button_style));

            undoButton.setColorFilter(IconColors.tint);
            clearButton.setColorFilter(IconColors.tint);
            eraseButton.setColorFilter(IconColors.tint);

            ButtonDrawables.setImage(this, R.drawable.hdpi_controls_undo, undoButton);
            ButtonDrawables.setImage(this, R.drawable.hdpi_controls_clear, clearButton);

            eraseButton.setImageDrawable(ContextCompat.getDrawable(rootView.getContext(), R.drawable.hdpi_draw_erase));

            undoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EraseShapeView drawingTools = mainActivity.freeDrawingView;
                    // Only the most recent path is removed, and an empty list is left alone. The
                    // view is redrawn either way.
                    if (!drawingTools.paths.isEmpty())
                        drawingTools.paths.removeLast();

                    drawingTools.invalidate();
                }
            });
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EraseShapeView drawingTools = mainActivity.freeDrawingView;
                    // Clearing an empty list does nothing, not even a redraw.
                    if (!drawingTools.paths.isEmpty()) {
                        drawingTools.paths.clear();
                        drawingTools.invalidate();
                    }
                }
            });
            ColorConstants colorPicker2 = new ColorConstants(rootView.getContext(), false, 1, Color.BLACK, null);

            eraseButton.setOnClickListener(new EraserToggleListener(eraseButton, colorPicker2));

            buttonParams.rightMargin = dpToPx(5);
            buttonParams.leftMargin = dpToPx(5);

            rowParams.gravity = Gravity.CENTER;

            subLayout.addView(undoButton, buttonParams);
            subLayout.addView(clearButton, buttonParams);
            subLayout.addView(eraseButton, buttonParams);

            controlsLayout.addView(subLayout, rowParams);

            colorPicker2.setOnColorChangeListener(new ColorConstants.OptionListener() {
                @Override
                public void onColorChanged(int type, int color, GradientMakerDialog.Gradient gradient) {
                    mainActivity.freeDrawingView.setCurrColor(color);
                }
            });

            ValueHolder vTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_pen_size), true, dpToPx(5), 3);
            // The start value is read back from the overlay, which was just set to dpToPx(5). That
            // keeps it equal to the label's value.
            BarSlider thicknessSlider = new BarSlider(rootView.getContext(), 1, dpToPx(40), mainActivity.freeDrawingView.getCurrStrokeWidth());

            ValueHolder smoothnessHolder = new ValueHolder(rootView.getContext(), getString(R.string.smoothness), true, mainActivity.freeDrawingView.getSmoothness(), 2);
            BarSlider smoothnessSlider = new BarSlider(rootView.getContext(), 0, 100, mainActivity.freeDrawingView.getSmoothness());

            thicknessSlider.setNotifyValueChange(new PenWidthSeekListener(vTitle));

            ValueHolder blurTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_blur_radius), true, 0, 3);
            BarSlider blurSlider = new BarSlider(rootView.getContext(), 0, 25, 0);

            // Both toggles are created without a listener first, because each listener needs a
            // reference to the other toggle.
            ToggleOption toggleOption0 = new ToggleOption(rootView.getContext(), false, null);
            ToggleOption toggleOption1 = new ToggleOption(rootView.getContext(), false, null);
            // The fill and dashed toggles are wired crosswise: each listener receives the opposite
            // toggle.
            toggleOption0.setOnCheckedChange(new FillToggleListener(toggleOption1));
            toggleOption1.setOnCheckedChange(new DashedToggleListener(toggleOption0));

            ToggleOption neon = new ToggleOption(rootView.getContext(), false, new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mainActivity.freeDrawingView.setCurrNeon(isChecked);
                }
            });
            toggleOption0.setToggleLabel(mainActivity.getString(R.string.drawing_fill));
            toggleOption1.setToggleLabel(mainActivity.getString(R.string.drawing_dashed));
            neon.setToggleLabel(mainActivity.getString(R.string.drawing_neon));

            smoothnessSlider.setNotifyValueChange(new SmoothnessSeekListener(smoothnessHolder));
            blurSlider.setNotifyValueChange(new BlurSeekListener(blurTitle));
            controlsLayout.addView(colorPicker2);
            controlsLayout.addView(vTitle);
            controlsLayout.addView(thicknessSlider);
            controlsLayout.addView(smoothnessHolder);
            controlsLayout.addView(smoothnessSlider);
            controlsLayout.addView(toggleOption0);
            controlsLayout.addView(toggleOption1);
            controlsLayout.addView(neon);
            controlsLayout.addView(blurTitle);
            controlsLayout.addView(blurSlider);

            dismissAction = new Runnable() {
                @Override
                public void run() {
                    // With no paths there is nothing to export, so the toast is shown and no
                    // bitmap is created.
                    if (mainActivity.freeDrawingView.paths.isEmpty()) {
                        Toast.makeText(rootView.getContext(), mainActivity.getString(R.string.error_no_draw), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    View drawingTools = mainActivity.freeDrawingView;
                    // The drawing is rendered at twice the overlay's size, so the saved image has
                    // double the pixel density of the area it will cover. The later halving of the
                    // bounds depends on this factor and canvas.scale(2, 2) both being 2; change
                    // one without the others and the image is placed and sized wrongly.
                    Bitmap bitmap = Bitmap.createBitmap(drawingTools.getWidth() * 2, drawingTools.getHeight() * 2, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // The scale is applied before draw() so the overlay paints in its own view
                    // coordinates and fills the doubled bitmap exactly. Example: a 540x960 overlay
                    // gives a 1080x1920 bitmap.
                    canvas.scale(2, 2);
                    drawingTools.draw(canvas);

                    Rect rect = LocaleUtil.getContentBounds(bitmap);
                    // A -1 on any side of the content bounds is treated as nothing drawn. The
                    // method then falls through to the error toast and no image is added.
                    if (rect.right != -1 && rect.left != -1 && rect.top != -1 && rect.bottom != -1) {
                        Bitmap drawingBitmap = LocaleUtil.crop(bitmap, rect);
                        // The bounds are in doubled bitmap pixels, so each is halved back to view
                        // units for placement. Example: content at (100,200)-(500,600) in the
                        // bitmap is placed at x=50, y=100 with w=200, h=200.
                        float x = rect.left / 2.0F;
                        float y = rect.top / 2.0F;
                        float w = rect.width() / 2.0F;
                        float h = rect.height() / 2.0F;

                        File f = BitmapUtils.createFile(BitmapUtils.uniqueName("drawing"));
                        BitmapUtils.saveBitmap(drawingBitmap, f, 1);
                        mainActivity.canvasView.addShape(3, new ImageSource(f.getPath()), false, x, y, w, h);
                        return;
                    }
                    Toast.makeText(rootView.getContext(), mainActivity.getString(R.string.error_no_draw), Toast.LENGTH_SHORT).show();
                }
            };
        }

        /*
         * Background
         */
        if (targetId == 33) {
            int startType = mainActivity.usedImage.type;
            int color = mainActivity.usedImage.color;
            GradientMakerDialog.Gradient gradient = mainActivity.usedImage.getGradient();

            // Only fill types 1 and 2 reach the picker. Any other start type opens it in mode 1.
            // Example: 0 or 3 gives 1, while 2 stays 2.
            int pickerType = startType != 1 && startType != 2 ? 1 : startType;

            ColorConstants picker2 = new ColorConstants(rootView.getContext(), true, pickerType, color, gradient);

            picker2.setOnColorChangeListener(new ColorConstants.OptionListener() {
                @Override
                public void onColorChanged(int type, int color, GradientMakerDialog.Gradient gradient) {
                    if (type == 1) {
                        UsedImage backgroundState = mainActivity.usedImage;
                        // A solid color sets fill type 1 and the color. A gradient sets type 2 and
                        // stores a copy of it, or null when none is given. The background is
                        // refreshed for both.
                        backgroundState.setType(1);
                        backgroundState.color = color;
                    } else if (type == 2) {
                        UsedImage backgroundState = mainActivity.usedImage;
                        backgroundState.setType(2);
                        backgroundState.gradient = gradient != null ? gradient.copy() : null;
                    }
                    mainActivity.refreshBackground();
                }
            });

            controlsLayout.addView(picker2);
            // The original type, color and gradient read on opening are kept for the apply
            // runnable, not the picker's later values.
            applyAction = new BackgroundSourceRunnable(startType, color, gradient);
        } else if (targetId == 43) {
            // The background state is copied, so turning the image flag on here does not change
            // the live state. The copy goes to the apply runnable.
            UsedImage usedImage = mainActivity.usedImage.copy();
            usedImage.needsReload = true;
            StickerPanel creator = new StickerPanel(rootView.getContext());
            controlsLayout.addView(creator);

            applyAction = new UseImageRunnable(usedImage);

            loadBackgrounds(creator);
        }

        /*
         * Shape options
         */
        if (getCurrentShape() != null) {
            // Stickers apply only to shapes of type 1, under either option id 21 or 22. Other
            // shape types get no panel here.
            if ((targetId == 21 || targetId == 22) && getCurrentShape().getShapeType() == 1) {
                // The current image source is captured before anything changes, for the apply
                // runnable.
                ImageSource currentSource = getCurrentShape().getImageSource();
                StickerPanel creator = new StickerPanel(rootView.getContext());

                LinearLayout layout = new LinearLayout(rootView.getContext());
                View.inflate(rootView.getContext(), R.layout.sticker_type, layout);

                SegmentedGroup segmentedGroup10 = (SegmentedGroup) layout.findViewById(R.id.segmented_types);

                segmentedGroup10.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                segmentedGroup10.setTintColor(Color.parseColor("#2db39f"), Color.WHITE);
                LinearLayout.LayoutParams pr = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                pr.gravity = Gravity.CENTER_HORIZONTAL;

                controlsLayout.addView(layout, pr);
                controlsLayout.addView(creator);

                applyAction = new StickerTypeRunnable(targetId, currentSource);
                dismissAction = new StickerDismissRunnable(targetId);

                segmentedGroup10.setOnCheckedChangeListener(new StickerTypeListener(creator, targetId));

                // Category 1 is loaded first, matching the initial value of currentMode.
                showStickerCategory(creator, 1);

            } else if (targetId == 38) {
                double startW = getCurrentShape().shapeWidth;
                double startH = getCurrentShape().shapeHeight;
                double canvasW = (float) MainActivity.workspace.getWidth();
                // The shape width is shown as a whole percent of the workspace width, with a floor
                // of 1 to match the slider minimum. Example: 270 on a 1080-wide workspace gives
                // 25, while 5 on 1080 gives 0.46, truncated to 0 and raised to 1.
                int widthRatio = Math.max(1, (int) (startW / canvasW * 100.0));
                double canvasH = (float) MainActivity.workspace.getHeight();
                // The height percent follows the same rule against the workspace height, also
                // floored at 1.
                int heightRatio = Math.max(1, (int) (startH / canvasH * 100.0));

                // This label has no value shown; it only heads the ratio toggle.
                ValueHolder mValueHolder = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_maintain_ratio), false, 0, 3);
                ValueHolder widthHolder = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_width), true, widthRatio, 2);
                ValueHolder heightHolder = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_height), true, heightRatio, 2);
                ToggleOption ratioToggle = new ToggleOption(rootView.getContext(), true, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    }
                });

                BarSlider widthSlider = new BarSlider(rootView.getContext(), 1, 100, widthRatio);
                BarSlider heightSlider = new BarSlider(rootView.getContext(), 1, 100, heightRatio);

                controlsLayout.addView(mValueHolder);
                controlsLayout.addView(ratioToggle);
                controlsLayout.addView(widthHolder);
                controlsLayout.addView(widthSlider);
                controlsLayout.addView(heightHolder);
                controlsLayout.addView(heightSlider);

                // Each size listener gets the ratio toggle and the other dimension's controls, so
                // a locked ratio can move both.
                widthSlider.setNotifyValueChange(new WidthRatioListener(ratioToggle, widthHolder, heightSlider, heightHolder));
                heightSlider.setNotifyValueChange(new HeightRatioListener(ratioToggle, heightHolder, widthSlider, widthHolder));

                // The starting width and height are kept as doubles, exactly as read, for the
                // resize runnable.
                applyAction = new ResizeRunnable(startW, startH);

            } else if (targetId == 36) {
                float x21 = getCurrentShape().getX();
                float y21 = getCurrentShape().getY();

                ButtonGroup flexBoxLayoutv = new ButtonGroup(rootView.getContext());

                LinearLayout.LayoutParams buttonParamsv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams paramsv = new LinearLayout.LayoutParams(dpToPx(50), dpToPx(50));

                alignLeftButton = new ImageButton(rootView.getContext());
                alignRightButton = new ImageButton(rootView.getContext());
                alignTopButton = new ImageButton(rootView.getContext());
                alignBottomButton = new ImageButton(rootView.getContext());

                ButtonDrawables.setBackground(this, R.drawable.round_button_style, alignLeftButton);
                ButtonDrawables.setBackground(this, R.drawable.round_button_style, alignRightButton);
                ButtonDrawables.setBackground(this, R.drawable.round_button_style, alignTopButton);
                ButtonDrawables.setBackground(this, R.drawable.round_button_style, alignBottomButton);

                alignLeftButton.setColorFilter(IconColors.tint);
                alignRightButton.setColorFilter(IconColors.tint);
                alignTopButton.setColorFilter(IconColors.tint);
                alignBottomButton.setColorFilter(IconColors.tint);

                ButtonDrawables.setImage(this, R.drawable.hdpi_controls_left, alignLeftButton);
                ButtonDrawables.setImage(this, R.drawable.hdpi_controls_right, alignRightButton);
                ButtonDrawables.setImage(this, R.drawable.hdpi_controls_top, alignTopButton);

                alignBottomButton.setImageDrawable(getResources().getDrawable(R.drawable.hdpi_controls_bottom));

                ValueHolder textViewv = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_move_by), true, dpToPx(3), 5);
                BarSlider amountSlider = new BarSlider(rootView.getContext(), 1, dpToPx(10), dpToPx(3));
                // The label tracks the slider; the four buttons read the slider when clicked.
                amountSlider.setNotifyValueChange(new MoveLabelSeekListener(textViewv));

                alignLeftButton.setOnClickListener(new MoveLeftClickListener(amountSlider));
                alignRightButton.setOnClickListener(new MoveRightClickListener(amountSlider));
                alignTopButton.setOnClickListener(new MoveUpClickListener(amountSlider));
                alignBottomButton.setOnClickListener(new MoveDownClickListener(amountSlider));
                paramsv.rightMargin = dpToPx(5);
                paramsv.leftMargin = dpToPx(5);

                buttonParamsv.gravity = Gravity.CENTER;
                buttonParamsv.topMargin = dpToPx(7);

                flexBoxLayoutv.addItem(alignLeftButton, paramsv);
                flexBoxLayoutv.addItem(alignRightButton, paramsv);
                flexBoxLayoutv.addItem(alignTopButton, paramsv);
                flexBoxLayoutv.addItem(alignBottomButton, paramsv);

                controlsLayout.addView(textViewv);
                controlsLayout.addView(amountSlider);
                controlsLayout.addView(flexBoxLayoutv, buttonParamsv);

                // The starting x and y are captured for the apply runnable.
                applyAction = new MovePositionRunnable(x21, y21);

            } else if (targetId == 37) {
                float x2 = getCurrentShape().getX();
                float y2 = getCurrentShape().getY();
                ButtonGroup flexBoxLayout = new ButtonGroup(rootView.getContext());
                ButtonGroup flexBoxLayout2 = new ButtonGroup(rootView.getContext());
                LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(50), dpToPx(50));

                alignLeftButton = new ImageButton(rootView.getContext());
                alignRightButton = new ImageButton(rootView.getContext());
                alignTopButton = new ImageButton(rootView.getContext());
                alignBottomButton = new ImageButton(rootView.getContext());
                alignHorizontalCenterButton = new ImageButton(rootView.getContext());
                alignVerticalCenterButton = new ImageButton(rootView.getContext());

                ButtonDrawables.setBackground(this, R.drawable.round_button_style, alignLeftButton);
                ButtonDrawables.setBackground(this, R.drawable.round_button_style, alignRightButton);
                ButtonDrawables.setBackground(this, R.drawable.round_button_style, alignTopButton);
                ButtonDrawables.setBackground(this, R.drawable.round_button_style, alignBottomButton);
                ButtonDrawables.setBackground(this, R.drawable.round_button_style, alignHorizontalCenterButton);
                ButtonDrawables.setBackground(this, R.drawable.round_button_style, alignVerticalCenterButton);

                alignLeftButton.setColorFilter(IconColors.tint);
                alignRightButton.setColorFilter(IconColors.tint);
                alignTopButton.setColorFilter(IconColors.tint);
                alignBottomButton.setColorFilter(IconColors.tint);
                alignHorizontalCenterButton.setColorFilter(IconColors.tint);
                alignVerticalCenterButton.setColorFilter(IconColors.tint);

                ButtonDrawables.setImage(this, R.drawable.hdpi_align_left_controls, alignLeftButton);
                ButtonDrawables.setImage(this, R.drawable.hdpi_align_right_controls, alignRightButton);
                ButtonDrawables.setImage(this, R.drawable.hdpi_align_top_controls, alignTopButton);
                ButtonDrawables.setImage(this, R.drawable.hdpi_align_bottom_controls, alignBottomButton);
                ButtonDrawables.setImage(this, R.drawable.hdpi_align_horizontal_center, alignHorizontalCenterButton);
                ButtonDrawables.setImage(this, R.drawable.hdpi_align_vertical_center, alignVerticalCenterButton);

                alignLeftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getCurrentShape().setX(0.0F);
                    }
                });
                alignHorizontalCenterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View shape = getCurrentShape();
                        // Centering uses the shape's own width, not the view width. Example: a
                        // 400-wide shape on a 1080-wide workspace goes to x = 540 - 200 = 340.
                        double half = MainActivity.workspace.getWidth() / 2.0F;
                        double width = getCurrentShape().shapeWidth;
                        shape.setX((float) (half - width / 2.0));
                    }
                });
                alignRightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View shape = getCurrentShape();
                        double canvasWidth = MainActivity.workspace.getWidth();
                        double width = getCurrentShape().shapeWidth;
                        // Right alignment puts the shape's right edge on the workspace edge.
                        // Example: a 400-wide shape on a 1080-wide workspace goes to x = 680.
                        shape.setX((float) (canvasWidth - width));
                    }
                });
                alignTopButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getCurrentShape().setY(0.0F);
                    }
                });
                alignVerticalCenterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View shape = getCurrentShape();
                        double half = MainActivity.workspace.getHeight() / 2.0F;
                        double height = getCurrentShape().shapeHeight;
                        // Vertical centering uses shapeHeight the same way: half the workspace
                        // height minus half the shape height.
                        shape.setY((float) (half - height / 2.0));
                    }
                });
                alignBottomButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View shape = getCurrentShape();
                        double canvasHeight = MainActivity.workspace.getHeight();
                        double height = getCurrentShape().shapeHeight;
                        shape.setY((float) (canvasHeight - height));
                    }
                });
                params.rightMargin = dpToPx(5);
                params.leftMargin = dpToPx(5);

                buttonParams.gravity = Gravity.CENTER;
                buttonParams.topMargin = dpToPx(7);

                flexBoxLayout.addItem(alignLeftButton, params);
                flexBoxLayout.addItem(alignHorizontalCenterButton, params);
                flexBoxLayout.addItem(alignRightButton, params);

                flexBoxLayout2.addItem(alignTopButton, params);
                flexBoxLayout2.addItem(alignVerticalCenterButton, params);
                flexBoxLayout2.addItem(alignBottomButton, params);

                controlsLayout.addView(flexBoxLayout, buttonParams);
                controlsLayout.addView(flexBoxLayout2, buttonParams);

                // As above, the position on opening is kept for the apply runnable.
                applyAction = new PositionResetRunnable(x2, y2);

            } else if (targetId == 61) {
                // The Boolean is unboxed for visibility and passed boxed to the toggle and
                // runnable.
                Boolean embossEnabled = getCurrentShape().isEmbossEnabled();
                int lightAngle = getCurrentShape().getEmbossLightAngle();
                int intensity = getCurrentShape().getEmbossIntensity();
                int ambient = getCurrentShape().getEmbossAmbient();
                int hardness = getCurrentShape().getEmbossHardness();
                int bevel = getCurrentShape().getEmbossBevel();
                LinearLayout layout = new LinearLayout(rootView.getContext());
                // The Boolean is unboxed for the visibility check and passed boxed to the toggle
                // and the apply runnable.
                layout.setVisibility(embossEnabled.booleanValue() ? View.VISIBLE : View.GONE);
                layout.setOrientation(LinearLayout.VERTICAL);
                ToggleOption embossToggle = new ToggleOption(rootView.getContext(), embossEnabled, new ShapeEmbossToggleListener(layout));
                ValueHolder angleTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_light_direction), true, lightAngle, 1);
                ArcBar angleBar = new ArcBar(rootView.getContext(), lightAngle, new ShapeEmbossLightListener(angleTitle));
                angleBar.setScrollParent(getScrollView());
                ValueHolder intensityTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_intensity), true, intensity, 3);
                BarSlider intensitySlider = new BarSlider(rootView.getContext(), 0, 100, intensity);
                ValueHolder ambientTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_ambient_light), true, ambient, 3);
                BarSlider ambientSlider = new BarSlider(rootView.getContext(), 0, 100, ambient);
                ValueHolder hardnessTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_specular_hardness), true, hardness, 3);
                BarSlider hardnessSlider = new BarSlider(rootView.getContext(), 0, 100, hardness);
                ValueHolder bevelTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_bevel), true, bevel, 3);
                BarSlider bevelSlider = new BarSlider(rootView.getContext(), 1, 100, bevel);
                intensitySlider.setNotifyValueChange(new ShapeEmbossIntensityListener(intensityTitle));
                ambientSlider.setNotifyValueChange(new ShapeEmbossAmbientListener(ambientTitle));
                hardnessSlider.setNotifyValueChange(new ShapeEmbossHardnessListener(hardnessTitle));
                bevelSlider.setNotifyValueChange(new ShapeEmbossBevelListener(bevelTitle));
                // The note is shown only on API level 29 and later, above the emboss controls.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    layout.addView(new ValueHolder(rootView.getContext(),
                            "Note: This feature may not work accurately due to emboss filter deprecation in Android 10+ OS.\nAdjust size to get perfect result.\n",
                            true, lightAngle, 1));
                }
                layout.addView(angleTitle);
                layout.addView(angleBar);
                layout.addView(new section_title(rootView.getContext(), mainActivity.getString(R.string.advanced)));
                layout.addView(intensityTitle);
                layout.addView(intensitySlider);
                layout.addView(ambientTitle);
                layout.addView(ambientSlider);
                layout.addView(hardnessTitle);
                layout.addView(hardnessSlider);
                layout.addView(bevelTitle);
                layout.addView(bevelSlider);
                LinearLayout.LayoutParams toggleParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                toggleParam.topMargin = dpToPx(7);
                controlsLayout.addView(embossToggle, toggleParam);
                controlsLayout.addView(layout);
                applyAction = new ShapeEmbossRunnable(embossEnabled, lightAngle, intensity, ambient, hardness, bevel);

            } else if (targetId == 63) {
                int textSize = dpToPx(120);
                double pow = Math.pow(MainActivity.workspace.getHeight(), 2.0);
                // This reference length is 0.6 of the workspace diagonal. Example: a 1080x1350
                // workspace has a diagonal of about 1728.8, which gives 1037.
                int threeDVisualSpace = (int) (Math.sqrt(Math.pow(MainActivity.workspace.getWidth(), 2.0) + pow) * 0.6f);
                boolean threeDOn = getCurrentShape().isThreeDEnabled();
                int threeDViewType = getCurrentShape().getThreeDViewType();
                int threeDDepth = getCurrentShape().getThreeDDepth();
                int threeDDepthFillType = getCurrentShape().getThreeDDepthFillType();
                int threeDDepthColorFill = getCurrentShape().getThreeDDepthColorFill();
                GradientMakerDialog.Gradient threeDDepthGradientFill = getCurrentShape().getThreeDDepthGradientFill();
                boolean threeDDepthAutoColor = getCurrentShape().isThreeDDepthColorAutomatic();
                int threeDDepthDarken = getCurrentShape().getThreeDDepthDarken();
                boolean threeDExtrudeStroke = getCurrentShape().isThreeDStrokeInclude();
                int threeDRotationX = getCurrentShape().getTextRotationX();
                int threeDRotationY = getCurrentShape().getTextRotationY();
                // Z rotation is taken from the shape's plain rotation angle, not from a separate
                // 3D value.
                int threeDRotationZ = getCurrentShape().rotationDegrees;
                int threeDObliqueAngle = getCurrentShape().getThreeDObliqueAngle();
                boolean threeDLightingOn = getCurrentShape().isThreeDLightingEnabled();
                int embossLightAngle = getCurrentShape().getEmbossLightAngle();
                int threeDLightingIntensity = getCurrentShape().getThreeDLightingIntensity();
                int threeDLightingShadow = getCurrentShape().getThreeDLightingShadow();
                int threeDLightingSpecularHardness = getCurrentShape().getThreeDLightingSpecularHardness();

                LinearLayout layout = new LinearLayout(rootView.getContext());
                layout.setVisibility(threeDOn ? View.VISIBLE : View.GONE);
                layout.setOrientation(LinearLayout.VERTICAL);
                ToggleOption threeDToggle = new ToggleOption(rootView.getContext(), threeDOn, new ShapeThreeDToggleListener(layout));

                LinearLayout segmentLayout = new LinearLayout(rootView.getContext());
                View.inflate(rootView.getContext(), R.layout.type_preset, segmentLayout);
                SegmentedGroup segmentedGroup10 = (SegmentedGroup) segmentLayout.findViewById(R.id.segmented_types);
                segmentedGroup10.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                segmentedGroup10.setTintColor(Color.parseColor("#2db39f"), Color.WHITE);
                RadioButton perspectiveButton = (RadioButton) segmentedGroup10.findViewById(R.id.perspective_rButton);
                RadioButton obliqueButton = (RadioButton) segmentedGroup10.findViewById(R.id.oblique_rButton);

                // Depth is shown as a percent of one of two reference lengths. Depth fill type 3
                // uses the diagonal-based length; every other type uses dpToPx(120). The same
                // choice is passed to the depth listener below, so display and updates share one
                // scale.
                ValueHolder depthHolder = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.depth1), true,
                        toPercent(threeDDepth, threeDDepthFillType == 3 ? threeDVisualSpace : textSize), 3);
                BarSlider depthSlider = new BarSlider(rootView.getContext(), 1, 100,
                        toPercent(threeDDepth, threeDDepthFillType == 3 ? threeDVisualSpace : textSize));

                ValueHolder depthColorHolder = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.depth_color), false, 0, 3);
                ColorConstants depthColor = new ColorConstants(rootView.getContext(), true, threeDDepthFillType, threeDDepthColorFill, threeDDepthGradientFill);
                depthColor.setIsAutomatic(threeDDepthAutoColor);
                depthColor.setAutoChecked(threeDDepthAutoColor);

                ValueHolder darkenHolder = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.darken), true, threeDDepthDarken, 2);
                BarSlider darkenSlider = new BarSlider(rootView.getContext(), 0, 100, threeDDepthDarken);

                ValueHolder strokeTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.extrude_stroke), false, 0, 3);
                // The extrude-stroke toggle re-sends the shape's current depth, darkening and
                // quality with it, so only the stroke flag changes.
                ToggleOption strokeToggle = new ToggleOption(rootView.getContext(), threeDExtrudeStroke, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        getCurrentShape().setThreeDDepth(getCurrentShape().getThreeDDepth(), getCurrentShape().getThreeDDepthDarken(),
                                getCurrentShape().getThreeDQuality(), isChecked);
                    }
                });

                ValueHolder xTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.x_rot), true, threeDRotationX, 1);
                BarSlider xSlider = new BarSlider(rootView.getContext(), -80, 80, threeDRotationX);
                ValueHolder yTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.y_rot), true, threeDRotationY, 1);
                BarSlider ySlider = new BarSlider(rootView.getContext(), -80, 80, threeDRotationY);
                ValueHolder zTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.z_rot), true, threeDRotationZ, 1);
                BarSlider zSlider = new BarSlider(rootView.getContext(), -180, 180, threeDRotationZ);

                // This label is a literal string, not a resource.
                ValueHolder obliqueHolder = new ValueHolder(rootView.getContext(), "oblique angle", true, threeDObliqueAngle, 1);
                ArcBar arcBar = new ArcBar(rootView.getContext(), threeDObliqueAngle, new ShapeObliqueAngleListener(obliqueHolder));
                arcBar.setScrollParent(getScrollView());

                LinearLayout rotationHolder = new LinearLayout(rootView.getContext());
                LinearLayout obliqueHolder1 = new LinearLayout(rootView.getContext());
                rotationHolder.setOrientation(LinearLayout.VERTICAL);
                obliqueHolder1.setOrientation(LinearLayout.VERTICAL);
                rotationHolder.addView(xTitle);
                rotationHolder.addView(xSlider);
                rotationHolder.addView(yTitle);
                rotationHolder.addView(ySlider);
                obliqueHolder1.addView(obliqueHolder);
                obliqueHolder1.addView(arcBar);

                LinearLayout lightingLayout = new LinearLayout(rootView.getContext());
                lightingLayout.setOrientation(LinearLayout.VERTICAL);
                ToggleOption lightingToggle = new ToggleOption(rootView.getContext(), threeDLightingOn, new ShapeLightingToggleListener(lightingLayout));

                ValueHolder directionTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_light_direction), true, embossLightAngle, 1);
                ArcBar arcBar2 = new ArcBar(rootView.getContext(), embossLightAngle, new ShapeLightingDirectionListener(directionTitle));
                arcBar2.setScrollParent(getScrollView());

                ValueHolder intensityTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_intensity), true, threeDLightingIntensity, 3);
                BarSlider intensitySlider = new BarSlider(rootView.getContext(), 0, 100, threeDLightingIntensity);
                ValueHolder ambientTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.shadow), true, threeDLightingShadow, 3);
                BarSlider ambientSlider = new BarSlider(rootView.getContext(), 0, 100, threeDLightingShadow);
                ValueHolder hardnessTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_specular_hardness), true, threeDLightingSpecularHardness, 3);
                BarSlider hardnessSlider = new BarSlider(rootView.getContext(), 0, 100, threeDLightingSpecularHardness);

                lightingLayout.addView(directionTitle);
                lightingLayout.addView(arcBar2);
                lightingLayout.addView(intensityTitle);
                lightingLayout.addView(intensitySlider);
                lightingLayout.addView(ambientTitle);
                lightingLayout.addView(ambientSlider);
                lightingLayout.addView(hardnessTitle);
                lightingLayout.addView(hardnessSlider);

                // Only view types 1 and 3 pick a button and hide one group. Any other value leaves
                // both the rotation and the oblique controls visible and no button checked.
                if (threeDViewType == 1) {
                    perspectiveButton.setChecked(true);
                    rotationHolder.setVisibility(View.VISIBLE);
                    obliqueHolder1.setVisibility(View.GONE);
                } else if (threeDViewType == 3) {
                    obliqueButton.setChecked(true);
                    rotationHolder.setVisibility(View.GONE);
                    obliqueHolder1.setVisibility(View.VISIBLE);
                }
                // The view-type listener is attached after the initial check, so setting up the
                // panel does not report a change.
                segmentedGroup10.setOnCheckedChangeListener(new ShapeViewTypeListener(rotationHolder, obliqueHolder1));

                depthSlider.setNotifyValueChange(new ShapeThreeDDepthListener(threeDDepthFillType, threeDVisualSpace, textSize, depthHolder));
                depthColor.setOnColorChangeListener(new ShapeThreeDColorListener(depthColor));
                darkenSlider.setNotifyValueChange(new ShapeThreeDDarkenListener(darkenHolder));
                xSlider.setNotifyValueChange(new ShapeThreeDXRotation(xTitle));
                ySlider.setNotifyValueChange(new ShapeThreeDYRotation(yTitle));
                zSlider.setNotifyValueChange(new ShapeThreeDZRotation(zTitle));
                intensitySlider.setNotifyValueChange(new ShapeThreeDIntensity(intensityTitle));
                ambientSlider.setNotifyValueChange(new ShapeThreeDShadow(ambientTitle));
                hardnessSlider.setNotifyValueChange(new ShapeThreeDSpecular(hardnessTitle));

                layout.addView(new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.view_type), false, 0, 3));
                layout.addView(segmentLayout);
                layout.addView(new section_title(rootView.getContext(), mainActivity.getString(R.string.depth)));
                layout.addView(depthHolder);
                layout.addView(depthSlider);
                layout.addView(depthColorHolder);
                layout.addView(depthColor);
                layout.addView(darkenHolder);
                layout.addView(darkenSlider);
                // The extrude-stroke option is offered only when the shape already has a stroke.
                if (getCurrentShape().getStrokeEnabled()) {
                    layout.addView(strokeTitle);
                    layout.addView(strokeToggle);
                }
                layout.addView(new section_title(rootView.getContext(), mainActivity.getString(R.string.rotation_3d)));
                layout.addView(rotationHolder);
                layout.addView(obliqueHolder1);
                layout.addView(zTitle);
                layout.addView(zSlider);
                layout.addView(new section_title(rootView.getContext(), mainActivity.getString(R.string.simulate_lighting)));
                layout.addView(lightingToggle);
                layout.addView(lightingLayout);
                controlsLayout.addView(threeDToggle);
                controlsLayout.addView(layout);
                applyAction = new ShapeThreeDApplyRunnable(threeDOn, threeDViewType, threeDDepth, threeDDepthDarken, threeDExtrudeStroke,
                        threeDDepthFillType, threeDDepthColorFill, threeDDepthGradientFill, threeDDepthAutoColor, threeDLightingOn, embossLightAngle,
                        threeDLightingIntensity, threeDLightingShadow, threeDLightingSpecularHardness, threeDObliqueAngle,
                        threeDRotationX, threeDRotationY, threeDRotationZ);

            } else if (targetId == 46) {
                int rotationX = getCurrentShape().getTextRotationX();
                int rotationY = getCurrentShape().getTextRotationY();
                BarSlider xBar = new BarSlider(rootView.getContext(), -180, 180, rotationX);
                ValueHolder xLabel = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_x_axis), true, rotationX, 1);
                BarSlider yBar = new BarSlider(rootView.getContext(), -180, 180, rotationY);
                ValueHolder yLabel = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_y_axis), true, rotationY, 1);
                xBar.setNotifyValueChange(new RotationXSeekListener(xBar, yBar, xLabel));
                yBar.setNotifyValueChange(new RotationYSeekListener(xBar, yBar, yLabel));
                applyAction = new RotationResetRunnable(rotationX, rotationY);
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setOnClickListener(new RotationResetClickListener(xBar, yBar));
                controlsLayout.addView(xLabel);
                controlsLayout.addView(xBar);
                controlsLayout.addView(yLabel);
                controlsLayout.addView(yBar);

            } else if (targetId == 25) {
                int angle = getCurrentShape().rotationDegrees;
                final BarSlider angleSlider = new BarSlider(rootView.getContext(), -180, 180, angle);
                ValueHolder angleTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_angle), true, angle, 1);
                // Rotating the shape elsewhere moves this slider too. The slider is final so the
                // listener can reach it.
                getCurrentShape().setRotationListener(new BaseObjectView.RotationListener() {
                    @Override
                    public void onRotationChanged(int degrees) {
                        angleSlider.setBarValue(degrees);
                    }
                });
                angleSlider.setNotifyValueChange(new AngleSeekListener2(angleSlider, angleTitle));
                applyAction = new RotationValueRunnable(angle);
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setOnClickListener(new AngleResetClickListener(angleSlider));
                controlsLayout.addView(angleTitle);
                controlsLayout.addView(angleSlider);

            } else if (targetId == 59) {
                boolean enableStroke = getCurrentShape().getStrokeEnabled();
                int colorStroke = getCurrentShape().getStrokeColor();
                int strokeWidth = getCurrentShape().getStrokeRadius();
                LinearLayout layout = new LinearLayout(rootView.getContext());
                layout.setVisibility(enableStroke ? View.VISIBLE : View.GONE);
                layout.setOrientation(LinearLayout.VERTICAL);
                ColorConstants picker2 = new ColorConstants(rootView.getContext(), false, 1, colorStroke, null);
                ValueHolder widthTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_stroke_width), true, strokeWidth, 3);
                BarSlider widthSlider = new BarSlider(rootView.getContext(), 1, 30, strokeWidth);
                // The toggle listener gets the width slider and the picker, so switching the
                // stroke on can apply their current values.
                ToggleOption strokeToggle = new ToggleOption(rootView.getContext(), enableStroke, new StrokeToggleListener(layout, widthSlider, picker2));
                widthSlider.setNotifyValueChange(new StrokeSeekListener(strokeToggle, picker2, widthTitle));
                // Color changes consult the toggle and the width slider, so the stroke keeps its
                // enabled state and width.
                picker2.setOnColorChangeListener(new StrokeColorToggleListener(strokeToggle, widthSlider));
                layout.addView(picker2);
                layout.addView(widthTitle);
                layout.addView(widthSlider);
                LinearLayout.LayoutParams toggleParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                toggleParam.topMargin = dpToPx(7);
                controlsLayout.addView(strokeToggle, toggleParam);
                controlsLayout.addView(layout);
                applyAction = new StrokeApplyRunnable(enableStroke, strokeWidth, colorStroke);

            } else if (targetId == 57) {
                int currValue = getCurrentShape().getShapeOpacity();
                boolean affectShadow = getCurrentShape().isShapeOpacityShadowInclude();
                ValueHolder opacityHolder = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.controls_opacity), true, currValue, 2);
                BarSlider opacitySlider = new BarSlider(rootView.getContext(), 0, 100, currValue);
                ValueHolder description = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_affect_shadow), false, 0, 3);
                ToggleOption option = new ToggleOption(rootView.getContext(), affectShadow, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        getCurrentShape().setShapeOpacityShadowInclude(isChecked);
                    }
                });
                opacitySlider.setNotifyValueChange(new ShapeOpacityListener(opacityHolder));
                controlsLayout.addView(opacityHolder);
                controlsLayout.addView(opacitySlider);
                controlsLayout.addView(description);
                controlsLayout.addView(option);
                applyAction = new ShapeOpacityRunnable(currValue, affectShadow);

            } else if (targetId == -83) {
                boolean enableMask = getCurrentShape().isBezierMaskEnabled();
                boolean maskIn = getCurrentShape().isBezierMaskIn();

                // The cap panel is bound to the shared guide view, which is cleared and pointed at
                // this shape only.
                StrokeCapPanel capPanel = new StrokeCapPanel(rootView.getContext(), mainActivity.bezierView, true);
                mainActivity.bezierView.clear();
                mainActivity.bezierView.setTargets(null, getCurrentShape());
                mainActivity.bezierView.setListener(new BezierShapeListener(capPanel));

                LinearLayout layout = new LinearLayout(rootView.getContext());
                View.inflate(rootView.getContext(), R.layout.mask_mode, layout);
                SegmentedGroup segmentedGroup = (SegmentedGroup) layout.findViewById(R.id.segmented_mask_mode);
                RadioButton out = (RadioButton) layout.findViewById(R.id.out_rButton);
                RadioButton in = (RadioButton) layout.findViewById(R.id.in_rButton);

                segmentedGroup.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                segmentedGroup.setTintColor(Color.parseColor("#2db39f"), Color.WHITE);
                // This listener is attached before the initial check below. Android's RadioGroup
                // reports setChecked to it, so opening the panel writes back the mask mode it just
                // read.
                segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        getCurrentShape().setBezierMaskIn(checkedId == R.id.in_rButton);
                    }
                });

                // This check runs after the listener is set, so it goes through setBezierMaskIn
                // with the current value.
                if (maskIn) {
                    in.setChecked(true);
                } else
                    out.setChecked(true);

                LinearLayout bezierContainer = new LinearLayout(rootView.getContext());
                bezierContainer.setOrientation(LinearLayout.VERTICAL);
                bezierContainer.setVisibility(enableMask ? View.VISIBLE : View.GONE);
                ToggleOption maskOption = new ToggleOption(rootView.getContext(), enableMask, new MaskToggleListener2(bezierContainer));

                bezierContainer.addView(new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.mask_mode), false, 0, 0));
                bezierContainer.addView(layout);
                int h = BitmapUtils.dpToPxInt(1);
                LinearLayout.LayoutParams divParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
                divParam.leftMargin = divParam.rightMargin = dpToPx(15);
                divParam.topMargin = divParam.bottomMargin = dpToPx(5);
                View mView = new View(rootView.getContext());
                mView.setBackgroundColor(Color.parseColor("#d0d0d0"));
                bezierContainer.addView(mView, divParam);
                bezierContainer.addView(capPanel);

                controlsLayout.addView(maskOption);
                controlsLayout.addView(bezierContainer);

                dismissAction = new Runnable() {
                    @Override
                    public void run() {
                        // The mask is stored with the shape's current bounds, from (x, y) to (x +
                        // width, y + height), under "BcR2".
                        RectF rectF = new RectF(getCurrentShape().getX(), getCurrentShape().getY(),
                                getCurrentShape().getX() + getCurrentShape().shapeWidth,
                                getCurrentShape().getY() + getCurrentShape().shapeHeight);
                        Bundle bundle = mainActivity.bezierView.saveState(false);
                        bundle.putStringArrayList("BcR2", BitmapUtils.rectToList(rectF));
                        getCurrentShape().setBezierMaskBundle(bundle);
                    }
                };
                applyAction = new MaskRunnable(enableMask, maskIn);

            } else if (targetId == 85) {
                ImageSource source = getCurrentShape().getTextureSrc();
                boolean maintainRatio = getCurrentShape().isTextureMaintainAspect();
                int scale = getCurrentShape().getTextureScale();
                TexturePanel.TextureListener listener = new TexturePanel.TextureListener() {
                    @Override
                    public void onScaleChanged(int scale) {
                        getCurrentShape().setTextureScale(scale);
                    }

                    @Override
                    public void onMaintainAspectChanged(boolean maintain) {
                        getCurrentShape().setTextureMaintainAspect(maintain);
                    }
                };
                TexturePanel texturePanel = new TexturePanel(rootView.getContext(), true, source, maintainRatio, scale, listener);
                texturePanel.setNewTextureOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The shape texture panel asks for an image with request code 45, while
                        // the text texture panel uses 19.
                        mainActivity.pickImage(45);
                    }
                });
                texturePanel.setDeleteTextureOnClick(new ShapeTextureClearListener(texturePanel));
                backButton.setVisibility(View.GONE);
                controlsLayout.addView(texturePanel);

            } else if (targetId == 52) {
                ArrayList<ShapeView.RemoveColorPair> trailInfos = getCurrentShape().getRemoveColorPairs(true);
                ArrayList<ShapeView.RemoveColorPair> trailInfos2 = getCurrentShape().getRemoveColorPairs(false);
                boolean enableTrail = getCurrentShape().isRemoveColorEnabled();
                int blur = getCurrentShape().getRemoveColorBlur();

                // The root view's context is cast to Activity to reach its layout inflater. This
                // panel can only be built when that context is an Activity.
                final LinearLayout colorHolder = (LinearLayout) ((Activity) rootView.getContext()).getLayoutInflater().inflate(R.layout.pick_color_prompt, null);
                colorHolder.setVisibility(View.GONE);

                ImageButton okButton = (ImageButton) colorHolder.findViewById(R.id.buttonColorPickerOk);
                ImageButton cancelButton = (ImageButton) colorHolder.findViewById(R.id.buttonColorPickerCancel);
                okButton.setColorFilter(IconColors.tint);
                cancelButton.setColorFilter(IconColors.tint);

                LinearLayout list = new LinearLayout(rootView.getContext());
                final LinearLayout toggleLayout = new LinearLayout(rootView.getContext());
                toggleLayout.setVisibility(enableTrail ? View.VISIBLE : View.GONE);
                toggleLayout.setOrientation(LinearLayout.VERTICAL);
                list.setOrientation(LinearLayout.VERTICAL);
                final ToggleOption toggleOption = new ToggleOption(rootView.getContext(), enableTrail, new RemoveColorToggleListener(toggleLayout));

                LinearLayout.LayoutParams defaultParam = new LinearLayout.LayoutParams(dpToPx(35), dpToPx(35));
                defaultParam.bottomMargin = dpToPx(5);
                defaultParam.topMargin = dpToPx(5);
                defaultParam.leftMargin = dpToPx(5);
                defaultParam.rightMargin = dpToPx(5);
                defaultParam.gravity = Gravity.CENTER;
                LinearLayout.LayoutParams selectedParam = new LinearLayout.LayoutParams(dpToPx(50), dpToPx(50));
                selectedParam.bottomMargin = dpToPx(5);
                selectedParam.topMargin = dpToPx(5);
                selectedParam.leftMargin = dpToPx(5);
                selectedParam.rightMargin = dpToPx(5);
                selectedParam.gravity = Gravity.CENTER;

                // The first entry of the second trail list seeds the selector color, the tolerance
                // label and the slider. That list must therefore hold at least one entry, or
                // get(0) throws.
                ItemSelector selector = new ItemSelector(rootView.getContext(), trailInfos2.get(0).color);

                // Cancel returns to the normal panel: the options follow the toggle's current
                // state, the toggle reappears, the color prompt hides and the backdrop view is
                // reset.
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleLayout.setVisibility(toggleOption.getState() ? View.VISIBLE : View.GONE);
                        toggleOption.setVisibility(View.VISIBLE);
                        colorHolder.setVisibility(View.GONE);
                        mainActivity.colorPickerView.reset();
                    }
                });

                okButton.setOnClickListener(new ColorPickClickListener(selector, toggleLayout, toggleOption, colorHolder));

                // Stored tolerances are ten times the displayed scale: 455 shows as 45. The label
                // receives the raw quotient, while the slider receives it through clampTolerance.
                ValueHolder toleranceHolder = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_tolerance), true,
                        trailInfos2.get(0).tolerance / 10, 3);
                BarSlider tolerance = new BarSlider(rootView.getContext(), 0, 100, LocaleUtil.clampTolerance(trailInfos2.get(0).tolerance / 10));
                ValueHolder edgeHolder = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_smooth_edge), true, blur, 3);
                BarSlider edge = new BarSlider(rootView.getContext(), 0, 20, blur);

                selector.setListener(new TolerancePickListener(tolerance, trailInfos2, selector, toggleLayout, toggleOption, colorHolder));
                tolerance.setBubbleEnabled(Boolean.FALSE);
                tolerance.setNotifyValueChange(new ToleranceSeekListener(toleranceHolder, selector, trailInfos2));
                edge.setNotifyValueChange(new SmoothEdgeListener(edgeHolder));

                LinearLayout.LayoutParams fill = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams wrapContent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                setHorizontalMargins(wrapContent, dpToPx(4));
                setVerticalMargins(wrapContent, dpToPx(8));
                setHorizontalMargins(fill, dpToPx(8));
                setVerticalMargins(fill, dpToPx(3));

                LinearLayout lay = new LinearLayout(rootView.getContext());
                lay.setBackground(ContextCompat.getDrawable(rootView.getContext(), R.drawable.card_bg));
                list.addView(selector);
                list.addView(toleranceHolder);
                list.addView(tolerance);
                lay.addView(list, fill);
                toggleLayout.addView(lay, wrapContent);
                toggleLayout.addView(edgeHolder);
                toggleLayout.addView(edge);

                controlsLayout.addView(colorHolder);
                controlsLayout.addView(toggleOption);
                controlsLayout.addView(toggleLayout);
                // The enabled flag, blur and the first trail list captured on opening go to the
                // apply runnable.
                applyAction = new RemoveColorRunnable(enableTrail, blur, trailInfos);

            } else if (targetId == 35) {
                final boolean overlayEnabled = getCurrentShape().isColorOverlayEnabled();
                final int overlayColor = getCurrentShape().getColorOverlayColor();
                final int overlayFillType = getCurrentShape().getColorOverlayFillType();
                final GradientMakerDialog.Gradient overlayGradient = getCurrentShape().getColorOverlayGradient();
                LinearLayout layout = new LinearLayout(rootView.getContext());
                layout.setVisibility(overlayEnabled ? View.VISIBLE : View.GONE);
                layout.setOrientation(LinearLayout.VERTICAL);
                ColorConstants picker2 = new ColorConstants(rootView.getContext(), false, 1, overlayColor, null);
                ToggleOption overlayToggle = new ToggleOption(rootView.getContext(), overlayEnabled, new ColorOverlayToggleListener(layout, picker2));
                picker2.setOnColorChangeListener(new ColorConstants.OptionListener() {
                    @Override
                    public void onColorChanged(int type, int color, GradientMakerDialog.Gradient gradient) {
                        // Color changes keep the shape's current overlay enabled flag and replace
                        // only type, color and gradient.
                        getCurrentShape().setColorOverlay(getCurrentShape().colorOverlayEnabled, type, color, gradient);
                    }
                });
                LinearLayout.LayoutParams toggleParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                toggleParam.topMargin = dpToPx(7);
                controlsLayout.addView(overlayToggle, toggleParam);
                controlsLayout.addView(layout);
                layout.addView(picker2);
                // Applying sets the overlay back to the enabled flag, fill type, color and
                // gradient read on opening.
                applyAction = new Runnable() {
                    @Override
                    public void run() {
                        getCurrentShape().setColorOverlay(overlayEnabled, overlayFillType, overlayColor, overlayGradient);
                    }
                };

            } else if (targetId == 27) {
                boolean enableShadow = getCurrentShape().getShadowEnabled();
                int coutShadow = getCurrentShape().getShadowColor();
                int radius = getCurrentShape().getShadow_radius();
                int dX = getCurrentShape().getShadow_dx();
                int dY = getCurrentShape().getShadow_dy();
                LinearLayout layout = new LinearLayout(rootView.getContext());
                layout.setVisibility(enableShadow ? View.VISIBLE : View.GONE);
                layout.setOrientation(LinearLayout.VERTICAL);
                final ColorConstants picker2 = new ColorConstants(rootView.getContext(), false, 1, coutShadow, null);

                final ValueHolder radiusTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_blur_radius), true, radius, 3);
                final BarSlider radiusSlider = new BarSlider(rootView.getContext(), 0, 50, radius);
                final ValueHolder dXTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_offset_x), true, dX, 3);
                final BarSlider sliderDx = new BarSlider(rootView.getContext(), -dpToPx(70), dpToPx(70), dX);
                ValueHolder dYTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_offset_y), true, dY, 3);
                final BarSlider sliderDy = new BarSlider(rootView.getContext(), -dpToPx(70), dpToPx(70), dY);

                final ToggleOption dShaddowToggle = new ToggleOption(rootView.getContext(), enableShadow,
                        new ShadowToggleListener(layout, radiusSlider, sliderDx, sliderDy, picker2));

                radiusSlider.setNotifyValueChange(new DiscreteSeekBar.OnProgressChangeListener() {
                    @Override
                    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                        // Every slider in this panel re-sends the whole shadow: toggle state,
                        // radius, both offsets and the picker color. The moved slider's value
                        // replaces its own part.
                        getCurrentShape().setShadow(dShaddowToggle.getState(), value, sliderDx.getBarValue(), sliderDy.getBarValue(), picker2.getCurrColor());
                        radiusTitle.setValue(value);
                    }

                    @Override
                    public void a(DiscreteSeekBar seekBar) {}

                    @Override
                    public void c(DiscreteSeekBar seekBar) {}
                });
                sliderDx.setNotifyValueChange(new DiscreteSeekBar.OnProgressChangeListener() {
                    @Override
                    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                        // Only the x offset comes from this event. The other values are read from
                        // the sibling controls at the moment it fires.
                        getCurrentShape().setShadow(dShaddowToggle.getState(), radiusSlider.getBarValue(), value, sliderDy.getBarValue(), picker2.getCurrColor());
                        dXTitle.setValue(value);
                    }

                    @Override
                    public void a(DiscreteSeekBar seekBar) {}

                    @Override
                    public void c(DiscreteSeekBar seekBar) {}
                });
                sliderDy.setNotifyValueChange(new ShadowDySeekListener(dShaddowToggle, radiusSlider, sliderDx, picker2, dYTitle));
                picker2.setOnColorChangeListener(new ShadowColorListener(dShaddowToggle, radiusSlider, sliderDx, sliderDy));

                layout.addView(picker2);
                layout.addView(radiusTitle);
                layout.addView(radiusSlider);
                layout.addView(dXTitle);
                layout.addView(sliderDx);
                layout.addView(dYTitle);
                layout.addView(sliderDy);
                LinearLayout.LayoutParams toggleParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                toggleParam.topMargin = dpToPx(7);
                controlsLayout.addView(dShaddowToggle, toggleParam);
                controlsLayout.addView(layout);
                // The starting shadow values are kept for the apply runnable.
                applyAction = new ShapeShadowRunnable(enableShadow, radius, dX, dY, coutShadow);

            } else if (targetId == 62) {
                boolean enableShadow = getCurrentShape().getInnerShadowEnabled();
                int coutShadow = getCurrentShape().getInnerShadowColor();
                int radius = getCurrentShape().getInnerShadow_radius();
                int dX = getCurrentShape().getInnerShadow_dx();
                int dY = getCurrentShape().getInnerShadow_dy();
                LinearLayout layout = new LinearLayout(rootView.getContext());
                layout.setVisibility(enableShadow ? View.VISIBLE : View.GONE);
                layout.setOrientation(LinearLayout.VERTICAL);
                final ColorConstants picker2 = new ColorConstants(rootView.getContext(), false, 1, coutShadow, null);

                final ValueHolder radiusTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_blur_radius), true, radius, 3);
                final BarSlider radiusSlider = new BarSlider(rootView.getContext(), 0, 50, radius);
                final ValueHolder dXTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_offset_x), true, dX, 3);
                final BarSlider sliderDx = new BarSlider(rootView.getContext(), -dpToPx(70), dpToPx(70), dX);
                ValueHolder dYTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_offset_y), true, dY, 3);
                final BarSlider sliderDy = new BarSlider(rootView.getContext(), -dpToPx(70), dpToPx(70), dY);

                final ToggleOption dShaddowToggle = new ToggleOption(rootView.getContext(), enableShadow,
                        new ShapeInnerShadowToggleListener(layout, radiusSlider, sliderDx, sliderDy, picker2));

                radiusSlider.setNotifyValueChange(new DiscreteSeekBar.OnProgressChangeListener() {
                    @Override
                    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                        // As with the outer shadow, each inner-shadow change re-sends all five
                        // values, with the moved slider's value in its place.
                        getCurrentShape().setInnerShadow(dShaddowToggle.getState(), value, sliderDx.getBarValue(), sliderDy.getBarValue(), picker2.getCurrColor());
                        radiusTitle.setValue(value);
                    }

                    @Override
                    public void a(DiscreteSeekBar seekBar) {}

                    @Override
                    public void c(DiscreteSeekBar seekBar) {}
                });
                sliderDx.setNotifyValueChange(new DiscreteSeekBar.OnProgressChangeListener() {
                    @Override
                    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                        getCurrentShape().setInnerShadow(dShaddowToggle.getState(), radiusSlider.getBarValue(), value, sliderDy.getBarValue(), picker2.getCurrColor());
                        dXTitle.setValue(value);
                    }

                    @Override
                    public void a(DiscreteSeekBar seekBar) {}

                    @Override
                    public void c(DiscreteSeekBar seekBar) {}
                });
                sliderDy.setNotifyValueChange(new ShapeInnerShadowDyListener(dShaddowToggle, radiusSlider, sliderDx, picker2, dYTitle));
                picker2.setOnColorChangeListener(new ShapeInnerShadowColorListener(dShaddowToggle, radiusSlider, sliderDx, sliderDy));

                layout.addView(picker2);
                layout.addView(radiusTitle);
                layout.addView(radiusSlider);
                layout.addView(dXTitle);
                layout.addView(sliderDx);
                layout.addView(dYTitle);
                layout.addView(sliderDy);
                LinearLayout.LayoutParams toggleParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                toggleParam.topMargin = dpToPx(7);
                controlsLayout.addView(dShaddowToggle, toggleParam);
                controlsLayout.addView(layout);
                // The starting inner shadow values are kept for the apply runnable.
                applyAction = new ShapeInnerShadowRunnable(enableShadow, radius, dX, dY, coutShadow);
            }
        }
        /*
         * End Shape options
         */

        /*
         * Text options
         */
        if (getCurrentText() == null)
            return;

        // Text options need a current text. The return above ends the method otherwise, after the
        // shape and other sections have already run.
        if (targetId == 5) {
            int value = getCurrentText().rotation;
            final BarSlider barSlider = new BarSlider(rootView.getContext(), -180, 180, value);
            // Rotation done directly on the text keeps this slider in step.
            getCurrentText().setRotationListener(new BaseObjectView.RotationListener() {
                @Override
                public void onRotationChanged(int degrees) {
                    barSlider.setBarValue(degrees);
                }
            });
            ValueHolder valueHolder = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_angle), true, value, 1);
            barSlider.setNotifyValueChange(new TextRotationSeekListener(barSlider, valueHolder));

            applyAction = new TextRotationRunnable(value);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new TextRotationResetClickListener(barSlider));

            controlsLayout.addView(valueHolder);
            controlsLayout.addView(barSlider);

        } else if (targetId == 36) {
            float x = getCurrentText().getX();
            float y = getCurrentText().getY();

            ButtonGroup flexBoxLayoutv = new ButtonGroup(rootView.getContext());

            LinearLayout.LayoutParams buttonParamsv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams paramsv = new LinearLayout.LayoutParams(dpToPx(50), dpToPx(50));

            alignLeftButton = new ImageButton(rootView.getContext());
            alignRightButton = new ImageButton(rootView.getContext());
            alignTopButton = new ImageButton(rootView.getContext());
            alignBottomButton = new ImageButton(rootView.getContext());

            alignLeftButton.setBackground(ContextCompat.getDrawable(rootView.getContext(), R.drawable.round_button_style));
            alignRightButton.setBackground(ContextCompat.getDrawable(rootView.getContext(), R.drawable.round_button_style));
            alignTopButton.setBackground(ContextCompat.getDrawable(rootView.getContext(), R.drawable.round_button_style));
            alignBottomButton.setBackground(ContextCompat.getDrawable(rootView.getContext(), R.drawable.round_button_style));

            alignLeftButton.setColorFilter(IconColors.tint);
            alignRightButton.setColorFilter(IconColors.tint);
            alignTopButton.setColorFilter(IconColors.tint);
            alignBottomButton.setColorFilter(IconColors.tint);

            ButtonDrawables.setImage(this, R.drawable.hdpi_controls_left, alignLeftButton);
            ButtonDrawables.setImage(this, R.drawable.hdpi_controls_right, alignRightButton);
            ButtonDrawables.setImage(this, R.drawable.hdpi_controls_top, alignTopButton);

            alignBottomButton.setImageDrawable(getResources().getDrawable(R.drawable.hdpi_controls_bottom));

            ValueHolder textViewv = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_move_by), true, dpToPx(3), 5);
            BarSlider amountSlider = new BarSlider(rootView.getContext(), 1, dpToPx(10), dpToPx(3));
            amountSlider.setNotifyValueChange(new TextMoveLabelListener(textViewv));

            alignLeftButton.setOnClickListener(new TextMoveLeftClickListener(amountSlider));
            alignRightButton.setOnClickListener(new TextMoveRightClickListener(amountSlider));
            alignTopButton.setOnClickListener(new TextMoveUpClickListener(amountSlider));
            alignBottomButton.setOnClickListener(new TextMoveDownClickListener(amountSlider));
            paramsv.rightMargin = dpToPx(5);
            paramsv.leftMargin = dpToPx(5);

            buttonParamsv.gravity = Gravity.CENTER;
            buttonParamsv.topMargin = dpToPx(7);

            flexBoxLayoutv.addItem(alignLeftButton, paramsv);
            flexBoxLayoutv.addItem(alignRightButton, paramsv);
            flexBoxLayoutv.addItem(alignTopButton, paramsv);
            flexBoxLayoutv.addItem(alignBottomButton, paramsv);

            controlsLayout.addView(textViewv);
            controlsLayout.addView(amountSlider);
            controlsLayout.addView(flexBoxLayoutv, buttonParamsv);

            applyAction = new TextMovePositionRunnable(x, y);

        } else if (targetId == 37) {
            float x = getCurrentText().getX();
            float y = getCurrentText().getY();
            ButtonGroup flexBoxLayout = new ButtonGroup(rootView.getContext());
            ButtonGroup flexBoxLayout2 = new ButtonGroup(rootView.getContext());

            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(50), dpToPx(50));

            alignLeftButton = new ImageButton(rootView.getContext());
            alignRightButton = new ImageButton(rootView.getContext());
            alignTopButton = new ImageButton(rootView.getContext());
            alignBottomButton = new ImageButton(rootView.getContext());
            alignHorizontalCenterButton = new ImageButton(rootView.getContext());
            alignVerticalCenterButton = new ImageButton(rootView.getContext());

            ButtonDrawables.setBackground(this, R.drawable.round_button_style, alignLeftButton);
            ButtonDrawables.setBackground(this, R.drawable.round_button_style, alignRightButton);
            ButtonDrawables.setBackground(this, R.drawable.round_button_style, alignTopButton);
            ButtonDrawables.setBackground(this, R.drawable.round_button_style, alignBottomButton);
            ButtonDrawables.setBackground(this, R.drawable.round_button_style, alignHorizontalCenterButton);
            ButtonDrawables.setBackground(this, R.drawable.round_button_style, alignVerticalCenterButton);

            alignLeftButton.setColorFilter(IconColors.tint);
            alignRightButton.setColorFilter(IconColors.tint);
            alignTopButton.setColorFilter(IconColors.tint);
            alignBottomButton.setColorFilter(IconColors.tint);
            alignHorizontalCenterButton.setColorFilter(IconColors.tint);
            alignVerticalCenterButton.setColorFilter(IconColors.tint);

            ButtonDrawables.setImage(this, R.drawable.hdpi_align_left_controls, alignLeftButton);
            ButtonDrawables.setImage(this, R.drawable.hdpi_align_right_controls, alignRightButton);
            ButtonDrawables.setImage(this, R.drawable.hdpi_align_top_controls, alignTopButton);
            ButtonDrawables.setImage(this, R.drawable.hdpi_align_bottom_controls, alignBottomButton);
            ButtonDrawables.setImage(this, R.drawable.hdpi_align_horizontal_center, alignHorizontalCenterButton);
            ButtonDrawables.setImage(this, R.drawable.hdpi_align_vertical_center, alignVerticalCenterButton);

            alignLeftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCurrentText().setX(0.0F);
                }
            });
            alignHorizontalCenterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Text is centered by its textWidth. Example: 300-wide text on 1080 goes to x
                    // = 390.
                    getCurrentText().setX(MainActivity.workspace.getWidth() / 2.0F - getCurrentText().textWidth / 2.0F);
                }
            });
            alignRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Right alignment uses the text width, so the text's right edge meets the
                    // workspace edge.
                    getCurrentText().setX(MainActivity.workspace.getWidth() - getCurrentText().textWidth);
                }
            });
            alignTopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCurrentText().setY(0.0F);
                }
            });
            alignVerticalCenterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCurrentText().setY(MainActivity.workspace.getHeight() / 2.0F - getCurrentText().textHeight / 2.0F);
                }
            });
            alignBottomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCurrentText().setY(MainActivity.workspace.getHeight() - getCurrentText().textHeight);
                }
            });
            params.rightMargin = dpToPx(5);
            params.leftMargin = dpToPx(5);

            buttonParams.gravity = Gravity.CENTER;
            buttonParams.topMargin = dpToPx(7);

            flexBoxLayout.addItem(alignLeftButton, params);
            flexBoxLayout.addItem(alignHorizontalCenterButton, params);
            flexBoxLayout.addItem(alignRightButton, params);

            flexBoxLayout2.addItem(alignTopButton, params);
            flexBoxLayout2.addItem(alignVerticalCenterButton, params);
            flexBoxLayout2.addItem(alignBottomButton, params);

            controlsLayout.addView(flexBoxLayout, buttonParams);
            controlsLayout.addView(flexBoxLayout2, buttonParams);

            applyAction = new TextPositionRunnable(x, y);

        } else if (targetId == 9) {
            boolean justify = getCurrentText().getTextJustify();
            int align = getCurrentText().getTextAlign();
            ButtonGroup flexBoxLayout = new ButtonGroup(rootView.getContext());
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(50), dpToPx(50));

            alignLeftButton = new ImageButton(rootView.getContext());
            alignCenterButton = new ImageButton(rootView.getContext());
            alignRightButton = new ImageButton(rootView.getContext());

            ButtonDrawables.setBackground(this, R.drawable.round_button_style, alignLeftButton);
            ButtonDrawables.setBackground(this, R.drawable.round_button_style, alignCenterButton);
            ButtonDrawables.setBackground(this, R.drawable.round_button_style, alignRightButton);

            alignLeftButton.setColorFilter(IconColors.tint);
            alignCenterButton.setColorFilter(IconColors.tint);
            alignRightButton.setColorFilter(IconColors.tint);

            ButtonDrawables.setImage(this, R.drawable.hdpi_controls_align_left, alignLeftButton);
            ButtonDrawables.setImage(this, R.drawable.hdpi_controls_align_right, alignRightButton);

            alignCenterButton.setImageDrawable(getResources().getDrawable(R.drawable.hdpi_controls_align_center));

            ToggleOption toggleOption = new ToggleOption(rootView.getContext(), justify, new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    getCurrentText().setJustify(isChecked);
                }
            });
            toggleOption.setToggleLabel(getString(R.string.justify));

            alignLeftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCurrentText().setTextAlign(Gravity.LEFT);
                }
            });
            alignCenterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCurrentText().setTextAlign(Gravity.CENTER);
                }
            });
            alignRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCurrentText().setTextAlign(Gravity.RIGHT);
                }
            });

            params.rightMargin = dpToPx(10);
            params.leftMargin = dpToPx(10);

            buttonParams.gravity = Gravity.CENTER;

            flexBoxLayout.addItem(alignLeftButton, params);
            flexBoxLayout.addItem(alignCenterButton, params);
            flexBoxLayout.addItem(alignRightButton, params);

            controlsLayout.addView(flexBoxLayout, buttonParams);
            controlsLayout.addView(toggleOption);

            applyAction = new TextAlignRunnable(align, justify);

        } else if (targetId == 6) {
            // The text size is truncated to int for the slider start and the label.
            int startSize = (int) getCurrentText().getTextSize();
            // The upper bound is never below the current size, so an existing size larger than
            // spToPx(150) still lies within the slider's range.
            int width = Math.max((int) spToPx(150), startSize);
            BarSlider sizeSlider = new BarSlider(rootView.getContext(), 2, width, startSize);
            ValueHolder sizeHolder = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.controls_size), true, startSize, 3);

            getCurrentText().setResizeListener(new BaseObjectView.ResizeListener() {
            });

            sizeSlider.setNotifyValueChange(new TextSizeSeekListener(sizeHolder));
            controlsLayout.addView(sizeHolder);
            controlsLayout.addView(sizeSlider);

            ImageButton fitText = new ImageButton(rootView.getContext());
            ButtonDrawables.setBackground(this, R.drawable.round_button_style, fitText);
            fitText.setColorFilter(IconColors.tint);
            fitText.setImageDrawable(getResources().getDrawable(R.drawable.hdpi_controls_fit_text));

            LinearLayout.LayoutParams fitParam = new LinearLayout.LayoutParams(dpToPx(50), dpToPx(50));
            fitParam.topMargin = dpToPx(5);
            fitParam.gravity = Gravity.CENTER;
            fitText.setOnClickListener(new FitTextClickListener(sizeSlider));
            controlsLayout.addView(fitText, fitParam);

            // The starting size is captured for the apply runnable.
            applyAction = new TextSizeRunnable(startSize);

        } else if (targetId == 86) {
            // The paddings are converted from pixels and truncated to whole values for the
            // sliders, whose range runs from -20 to 100.
            int currLeft = (int) BitmapUtils.pxToDp(getCurrentText().getInPaddingLeft());
            int currRight = (int) BitmapUtils.pxToDp(getCurrentText().getInPaddingRight());

            ValueHolder leftHolder = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_padding_left), true, currLeft, 3);
            BarSlider horizontalLeft = new BarSlider(rootView.getContext(), -20, 100, currLeft);
            ValueHolder rightHolder = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_padding_right), true, currRight, 3);
            BarSlider horizontalRight = new BarSlider(rootView.getContext(), -20, 100, currRight);

            horizontalLeft.setNotifyValueChange(new PaddingLeftSeekListener(leftHolder, horizontalLeft, horizontalRight));
            horizontalRight.setNotifyValueChange(new PaddingRightSeekListener(rightHolder, horizontalLeft, horizontalRight));

            setResetListener(new PaddingResetListener(horizontalRight, horizontalLeft));

            // The runnable gets both the sliders and the starting values, so it can compare or
            // restore them.
            applyAction = new PaddingRunnable(horizontalLeft, currLeft, horizontalRight, currRight);

            controlsLayout.addView(leftHolder);
            controlsLayout.addView(horizontalLeft);
            controlsLayout.addView(rightHolder);
            controlsLayout.addView(horizontalRight);

        } else if (targetId == 49) {
            ImageSource source = getCurrentText().getTextureSrc();
            boolean maintainRatio = getCurrentText().isTextureMaintainAspect();
            int scale = getCurrentText().getTextureScale();
            TexturePanel.TextureListener listener = new TexturePanel.TextureListener() {
                @Override
                public void onScaleChanged(int scale) {
                    getCurrentText().setTextureScale(scale);
                }

                @Override
                public void onMaintainAspectChanged(boolean maintain) {
                    getCurrentText().setTextureMaintainAspect(maintain);
                }
            };

            TexturePanel texturePanel = new TexturePanel(rootView.getContext(), true, source, maintainRatio, scale, listener);
            texturePanel.setNewTextureOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Text textures are picked with request code 19; the shape texture panel uses
                    // 45.
                    mainActivity.pickImage(19);
                }
            });

            texturePanel.setDeleteTextureOnClick(new TextureClearListener(texturePanel));

            backButton.setVisibility(View.GONE);
            controlsLayout.addView(texturePanel);

        } else if (targetId == 50) {
            int currValue = getCurrentText().getTextOpacity();
            boolean affectShadow = getCurrentText().isTextOpacityShadowInclude();
            ValueHolder valueHolder = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.controls_opacity), true, currValue, 2);
            BarSlider opacitySlider = new BarSlider(rootView.getContext(), 0, 100, currValue);
            ValueHolder description = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_affect_shadow), false, 0, 3);
            ToggleOption option = new ToggleOption(rootView.getContext(), affectShadow, new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    getCurrentText().setTextOpacityShadowInclude(isChecked);
                }
            });

            opacitySlider.setNotifyValueChange(new TextOpacityListener(valueHolder));
            controlsLayout.addView(valueHolder);
            controlsLayout.addView(opacitySlider);
            controlsLayout.addView(description);
            controlsLayout.addView(option);

            applyAction = new TextOpacityRunnable(currValue, affectShadow);

        } else if (targetId == 4) {
            int fillType = getCurrentText().getFill_type();
            SpanList colorSpan = getCurrentText().getColors();
            StyledSpan colorStyledSpan = colorSpan.getFirst();
            // When there is no first color span, the picker starts from gray.
            int currColor = colorStyledSpan != null ? colorStyledSpan.getColor() : Color.GRAY;
            GradientMakerDialog.Gradient gradient = getCurrentText().getGradientFill();

            ColorConstants picker2 = new ColorConstants(rootView.getContext(), true, fillType, currColor, gradient);

            section_title fillTitle = new section_title(rootView.getContext(), mainActivity.getString(R.string.selection));
            LinearLayout.LayoutParams wParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            wParam.bottomMargin = dpToPx(5);
            wParam.gravity = Gravity.CENTER_HORIZONTAL;

            textSelector textSelector = new textSelector(rootView.getContext());
            textSelector.setShowBackground(true);
            textSelector.setParentTouchInterceptor(getScrollView());
            textSelector.setSource(getCurrentText().getStyledText());

            picker2.setOnColorChangeListener(new TextFillListener(textSelector));

            controlsLayout.addView(picker2);
            controlsLayout.addView(fillTitle);
            controlsLayout.addView(textSelector, wParam);

            // The original fill type, color spans and gradient go to the apply runnable.
            applyAction = new TextFillRunnable(fillType, colorSpan, gradient);

        } else if (targetId == 7) {
            boolean enableBackground = getCurrentText().getBackground_enabled();
            int backgroundFillType = getCurrentText().getBackground_usedType();
            int backgroundColor = getCurrentText().getBackground_color();
            GradientMakerDialog.Gradient gradient = getCurrentText().getBackground_usedGradient();
            float hLeft = getCurrentText().getBackground_addHorizontalL();
            float hRight = getCurrentText().getBackground_addHorizontalR();
            float vTop = getCurrentText().getBackground_addVerticalT();
            float vBottom = getCurrentText().getBackground_addVerticalB();
            int radius = getCurrentText().getBackground_border_radius();

            LinearLayout bgToggleLayout = new LinearLayout(rootView.getContext());
            bgToggleLayout.setVisibility(enableBackground ? View.VISIBLE : View.GONE);
            bgToggleLayout.setOrientation(LinearLayout.VERTICAL);

            ColorConstants picker2 = new ColorConstants(rootView.getContext(), true, backgroundFillType, backgroundColor, gradient);

            // Padding can grow outward up to half the workspace and shrink inward by up to three
            // quarters of the text. Example: a 1080x1350 workspace with 200x80 text gives
            // horizontal sliders from -150 to 540 and vertical ones from -60 to 675.
            int maxHorizontalRange = (int) Math.ceil(MainActivity.workspace.getWidth() * 0.5F);
            int maxVerticalRange = (int) Math.ceil(MainActivity.workspace.getHeight() * 0.5F);
            int minHorizontalRange = (int) Math.ceil(getCurrentText().textWidth * 0.75F);
            int minVerticalRange = (int) Math.ceil(getCurrentText().textHeight * 0.75F);

            ValueHolder leftHolder = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_padding_left), true, (int) hLeft, 3);
            // The current paddings are truncated to int for the sliders and labels, while the
            // apply runnable below keeps the original floats.
            BarSlider horizontalLeft = new BarSlider(rootView.getContext(), -minHorizontalRange, maxHorizontalRange, (int) hLeft);
            ValueHolder rightHolder = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_padding_right), true, (int) hRight, 3);
            BarSlider horizontalRight = new BarSlider(rootView.getContext(), -minHorizontalRange, maxHorizontalRange, (int) hRight);
            ValueHolder topHolder = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_padding_top), true, (int) vTop, 3);
            BarSlider verticalTop = new BarSlider(rootView.getContext(), -minVerticalRange, maxVerticalRange, (int) vTop);
            ValueHolder bottomHolder = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_padding_bottom), true, (int) vBottom, 3);
            BarSlider verticalBottom = new BarSlider(rootView.getContext(), -minVerticalRange, maxVerticalRange, (int) vBottom);
            ValueHolder radiusTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_radius), true, radius, 3);
            BarSlider radiusBar = new BarSlider(rootView.getContext(), 0, dpToPx(50), radius);
            // Each padding, radius and color listener gets every sibling control, so any single
            // change re-sends the full background setup.
            ToggleOption bgToggle = new ToggleOption(rootView.getContext(), enableBackground,
                    new BackgroundToggleListener(bgToggleLayout, picker2, horizontalLeft, horizontalRight, verticalTop, verticalBottom, radiusBar));
            horizontalLeft.setNotifyValueChange(new PaddingLeftListener(bgToggle, picker2, horizontalRight, verticalTop, verticalBottom, radiusBar, leftHolder));
            horizontalRight.setNotifyValueChange(new PaddingRightListener(bgToggle, picker2, horizontalLeft, verticalTop, verticalBottom, radiusBar, rightHolder));
            verticalTop.setNotifyValueChange(new PaddingTopListener(bgToggle, picker2, horizontalLeft, horizontalRight, verticalBottom, radiusBar, topHolder));
            verticalBottom.setNotifyValueChange(new PaddingBottomListener(bgToggle, picker2, horizontalLeft, horizontalRight, verticalTop, radiusBar, bottomHolder));
            radiusBar.setNotifyValueChange(new RadiusListener(bgToggle, picker2, horizontalLeft, horizontalRight, verticalTop, verticalBottom, radiusTitle));
            picker2.setOnColorChangeListener(new BackgroundColorListener(bgToggle, horizontalLeft, horizontalRight, verticalTop, verticalBottom, radiusBar));

            bgToggleLayout.addView(picker2);
            bgToggleLayout.addView(leftHolder);
            bgToggleLayout.addView(horizontalLeft);
            bgToggleLayout.addView(rightHolder);
            bgToggleLayout.addView(horizontalRight);
            bgToggleLayout.addView(topHolder);
            bgToggleLayout.addView(verticalTop);
            bgToggleLayout.addView(bottomHolder);
            bgToggleLayout.addView(verticalBottom);
            bgToggleLayout.addView(radiusTitle);
            bgToggleLayout.addView(radiusBar);

            LinearLayout.LayoutParams toggleParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            toggleParam.topMargin = dpToPx(7);

            controlsLayout.addView(bgToggle, toggleParam);
            controlsLayout.addView(bgToggleLayout);

            applyAction = new BackgroundApplyRunnable(enableBackground, backgroundFillType, backgroundColor, gradient, hLeft, hRight, vTop, vBottom, radius);

        } else if (targetId == 18) {
            SpanList bolds = getCurrentText().getBolds();
            SpanList italics = getCurrentText().getItalics();
            SpanList unders = getCurrentText().getUnders();
            ButtonGroup flexBoxLayout = new ButtonGroup(rootView.getContext());
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(50), dpToPx(50));
            LinearLayout.LayoutParams separatorParam = new LinearLayout.LayoutParams(dpToPx(1), dpToPx(40));

            params.gravity = Gravity.CENTER_HORIZONTAL;

            boldButton = new ImageButton(rootView.getContext());
            italicButton = new ImageButton(rootView.getContext());
            underlineButton = new ImageButton(rootView.getContext());
            clearButton = new ImageButton(rootView.getContext());

            ButtonDrawables.setBackground(this, R.drawable.round_button_style, boldButton);
            ButtonDrawables.setBackground(this, R.drawable.round_button_style, italicButton);
            ButtonDrawables.setBackground(this, R.drawable.round_button_style, underlineButton);
            ButtonDrawables.setBackground(this, R.drawable.round_button_style, clearButton);

            boldButton.setColorFilter(IconColors.tint);
            italicButton.setColorFilter(IconColors.tint);
            underlineButton.setColorFilter(IconColors.tint);
            clearButton.setColorFilter(IconColors.tint);

            ButtonDrawables.setImage(this, R.drawable.hdpi_style_bold_white, boldButton);
            ButtonDrawables.setImage(this, R.drawable.hdpi_style_italic_white, italicButton);
            ButtonDrawables.setImage(this, R.drawable.hdpi_style_under_white, underlineButton);

            clearButton.setImageDrawable(getResources().getDrawable(R.drawable.hdpi_style_clear_white));

            View sView = new View(rootView.getContext());
            sView.setBackgroundColor(Color.parseColor("#FFD8D8D8"));

            section_title fillTitle = new section_title(rootView.getContext(), mainActivity.getString(R.string.selection));
            LinearLayout.LayoutParams wParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            wParam.bottomMargin = dpToPx(5);
            wParam.gravity = Gravity.CENTER_HORIZONTAL;

            textSelector textSelector = new textSelector(rootView.getContext());
            textSelector.setShowBackground(true);
            textSelector.setParentTouchInterceptor(getScrollView());
            textSelector.setSource(getCurrentText().getStyledText());

            boldButton.setOnClickListener(new StyleBoldListener(textSelector));
            italicButton.setOnClickListener(new StyleItalicListener(textSelector));
            underlineButton.setOnClickListener(new StyleUnderListener(textSelector));
            clearButton.setOnClickListener(new StyleClearListener(textSelector));

            params.rightMargin = dpToPx(5);
            params.leftMargin = dpToPx(5);

            separatorParam.rightMargin = dpToPx(3);
            separatorParam.leftMargin = dpToPx(3);
            separatorParam.gravity = Gravity.CENTER_VERTICAL;

            buttonParams.gravity = Gravity.CENTER;
            buttonParams.topMargin = dpToPx(7);

            flexBoxLayout.addItem(boldButton, params);
            flexBoxLayout.addItem(italicButton, params);
            flexBoxLayout.addItem(underlineButton, params);
            flexBoxLayout.addItem(sView, separatorParam);
            flexBoxLayout.addItem(clearButton, params);

            controlsLayout.addView(flexBoxLayout, buttonParams);
            controlsLayout.addView(fillTitle);
            controlsLayout.addView(textSelector, wParam);
            // The bold, italic and underline spans from opening go to the apply runnable.
            applyAction = new StyleRunnable(bolds, italics, unders);

        } else if (targetId == -16) {
            boolean enableMask = getCurrentText().isBezierMaskEnabled();
            boolean maskIn = getCurrentText().isBezierMaskIn();

            StrokeCapPanel capPanel = new StrokeCapPanel(rootView.getContext(), mainActivity.bezierView, true);
            mainActivity.bezierView.clear();
            mainActivity.bezierView.setTargets(getCurrentText(), null);
            mainActivity.bezierView.setListener(new BezierShapeListener(capPanel));

            LinearLayout layout = new LinearLayout(rootView.getContext());
            View.inflate(rootView.getContext(), R.layout.mask_mode, layout);
            SegmentedGroup segmentedGroup = (SegmentedGroup) layout.findViewById(R.id.segmented_mask_mode);
            RadioButton out = (RadioButton) layout.findViewById(R.id.out_rButton);
            RadioButton in = (RadioButton) layout.findViewById(R.id.in_rButton);

            segmentedGroup.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            segmentedGroup.setTintColor(Color.parseColor("#2db39f"), Color.WHITE);
            // As for shapes, the listener is in place before the initial check, so the current
            // mask mode is written back once on opening.
            segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    getCurrentText().setBezierMaskIn(checkedId == R.id.in_rButton);
                }
            });
            if (maskIn) {
                in.setChecked(true);
            } else
                out.setChecked(true);

            LinearLayout bezierContainer = new LinearLayout(rootView.getContext());
            bezierContainer.setOrientation(LinearLayout.VERTICAL);
            bezierContainer.setVisibility(enableMask ? View.VISIBLE : View.GONE);

            ToggleOption maskOption = new ToggleOption(rootView.getContext(), enableMask, new TextMaskToggleListener(bezierContainer));

            bezierContainer.addView(new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.mask_mode), false, 0, 0));
            bezierContainer.addView(layout);

            int h = BitmapUtils.dpToPxInt(1);
            LinearLayout.LayoutParams divParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
            divParam.leftMargin = divParam.rightMargin = dpToPx(15);
            divParam.topMargin = divParam.bottomMargin = dpToPx(5);

            View mView = new View(rootView.getContext());
            mView.setBackgroundColor(Color.parseColor("#d0d0d0"));
            bezierContainer.addView(mView, divParam);
            bezierContainer.addView(capPanel);

            controlsLayout.addView(maskOption);
            controlsLayout.addView(bezierContainer);

            dismissAction = new Runnable() {
                @Override
                public void run() {
                    // The text's bounds rectangle is stored with the guide state under "BcR2".
                    RectF rectF = getCurrentText().getBoundsRect();
                    Bundle bundle = mainActivity.bezierView.saveState(false);
                    bundle.putStringArrayList("BcR2", BitmapUtils.rectToList(rectF));
                    getCurrentText().setBezierMaskBundle(bundle);
                }
            };
            applyAction = new TextMaskRunnable(enableMask, maskIn);

        } else if (targetId == 10) {
            int letterSpacing = getCurrentText().getLetterSpacing();
            BarSlider spacingSlider = new BarSlider(rootView.getContext(), -30, 100, letterSpacing);
            ValueHolder spaceHolder = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.controls_spacing), true, letterSpacing, 3);

            boolean currentSpaceWords = getCurrentText().isSpaceWords();

            LinearLayout layout = new LinearLayout(rootView.getContext());
            View.inflate(rootView.getContext(), R.layout.spacing_type, layout);

            SegmentedGroup segmentedGroup = (SegmentedGroup) layout.findViewById(R.id.segmented_types_spacing);

            RadioButton words = (RadioButton) layout.findViewById(R.id.words_rButton);
            RadioButton letters = (RadioButton) layout.findViewById(R.id.letters_rButton);
            // The words button is checked before the listener is attached below, so this initial
            // state does not run the spacing refresh. When spacing by letters, no button is
            // checked here.
            if (currentSpaceWords)
                words.setChecked(true);

            segmentedGroup.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            segmentedGroup.setTintColor(Color.parseColor("#2db39f"), Color.WHITE);

            segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The layout is marked changed before the word/letter switch and refreshed
                    // last, so the refresh sees both the new mode and the spacing calls.
                    getCurrentText().layoutChanged = true;
                    getCurrentText().setSpaceWords(checkedId == R.id.words_rButton);
                    int currentSpacing = getCurrentText().getLetterSpacing();
                    // The spacing is moved by one and set back, so it ends where it started. The
                    // two calls only run the spacing setter again after the switch.
                    getCurrentText().setLetterSpacing(currentSpacing + 1);
                    getCurrentText().setLetterSpacing(currentSpacing);
                    getCurrentText().refreshLayout();
                }
            });

            // A curved text moves in spacing steps of 10, a straight one in steps of 1.
            spacingSlider.setStep(getCurrentText().getCurve() != 0 ? 10 : 1);
            spacingSlider.setNotifyButtonAsStopTrack(true);
            spacingSlider.setNotifyValueChange(new LetterSpacingListener(spaceHolder));

            LinearLayout.LayoutParams typeParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            typeParam.gravity = Gravity.CENTER_HORIZONTAL;

            controlsLayout.addView(layout, typeParam);
            controlsLayout.addView(spaceHolder);
            controlsLayout.addView(spacingSlider);

            // The spacing on opening goes to the apply runnable. The close button resets the
            // slider and its label.
            applyAction = new LetterSpacingRunnable(letterSpacing);

            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new LetterSpacingResetListener(spacingSlider, spaceHolder));

        } else if (targetId == 20) {
            int heightSpan = getCurrentText().getLineSpacing();
            BarSlider heightSlider = new BarSlider(rootView.getContext(), -dpToPx(50), dpToPx(50), heightSpan);

            ValueHolder holderTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.controls_line_spacing), true, heightSpan, 3);
            heightSlider.setNotifyValueChange(new LineSpacingListener(holderTitle));

            controlsLayout.addView(holderTitle);
            controlsLayout.addView(heightSlider);

            applyAction = new LineSpacingRunnable(heightSpan);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new LineSpacingResetListener(heightSlider));

        } else if (targetId == 19) {
            int curve = getCurrentText().getCurve();
            ValueHolder holderTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_bending), true, toPercent(curve, 180), 2);
            // The slider counts in units of five of the displayed value, using integer division
            // that truncates toward zero. Example: a displayed 37 starts the slider at 7 and -37
            // at -7. The -20..20 range covers -100..100 in the displayed units.
            BarSlider curveSlider = new BarSlider(rootView.getContext(), -20, 20, toPercent(curve, 180) / 5);
            curveSlider.setBubbleEnabled(Boolean.FALSE);
            curveSlider.setNotifyValueChange(new CurveSeekListener(holderTitle));

            controlsLayout.addView(holderTitle);
            controlsLayout.addView(curveSlider);

            applyAction = new CurveRunnable(curve);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new CurveResetListener(curveSlider));

        } else if (targetId == 64) {
            boolean enableShadow = getCurrentText().isShadow3dEnabled();
            int shadowColor = getCurrentText().getShadow_3d_color();
            int layerShadow = getCurrentText().getShadow_3d_transparency();
            int layerRadius = getCurrentText().getShadow_3d_radius();
            int layerExpand = getCurrentText().getShadow_3d_expand();
            LinearLayout layout = new LinearLayout(rootView.getContext());
            layout.setVisibility(enableShadow ? View.VISIBLE : View.GONE);
            layout.setOrientation(LinearLayout.VERTICAL);

            ColorConstants picker2 = new ColorConstants(rootView.getContext(), false, 1, shadowColor, null);

            ValueHolder opacityHolder = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.controls_opacity), true, layerShadow, 2);
            BarSlider opacitySlider = new BarSlider(rootView.getContext(), 0, 100, layerShadow);
            ValueHolder radiusHolder = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_blur_radius), true, layerRadius, 3);
            BarSlider radiusSlider = new BarSlider(rootView.getContext(), 0, 25, layerRadius);
            ValueHolder expandHolder = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.controls_label_expand), true, layerExpand, 3);
            BarSlider expandSlider = new BarSlider(rootView.getContext(), 0, 40, layerExpand);

            ToggleOption toggleOption = new ToggleOption(rootView.getContext(), enableShadow, new Shadow3dToggleListener(layout));

            opacitySlider.setNotifyValueChange(new Shadow3dTransparencyListener(opacityHolder));
            radiusSlider.setNotifyValueChange(new Shadow3dRadiusListener(radiusHolder));
            expandSlider.setNotifyValueChange(new Shadow3dExpandListener(expandHolder));
            picker2.setOnColorChangeListener(new ColorConstants.OptionListener() {
                @Override
                public void onColorChanged(int type, int color, GradientMakerDialog.Gradient gradient) {
                    getCurrentText().setShadow_3d_color(color);
                }
            });

            layout.addView(picker2);
            layout.addView(opacityHolder);
            layout.addView(opacitySlider);
            layout.addView(radiusHolder);
            layout.addView(radiusSlider);
            layout.addView(expandHolder);
            layout.addView(expandSlider);

            LinearLayout.LayoutParams toggleParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            toggleParam.topMargin = dpToPx(7);

            controlsLayout.addView(toggleOption, toggleParam);
            controlsLayout.addView(layout);
            // The 3D shadow values read on opening go to the apply runnable.
            applyAction = new Shadow3dRunnable(enableShadow, shadowColor, layerShadow, layerRadius, layerExpand);

        } else if (targetId == 12) {
            boolean enabled = getCurrentText().getOuterShadowEnabled();
            int oColor = getCurrentText().getOuterShadowColor();
            // The opacity slider starts from the alpha of the shadow color, expressed as a percent
            // from 0 to 100.
            int alpha = getAlphaPercent(oColor);
            int radius = (int) getCurrentText().getOuter_shadow_radius();
            int oDx = getCurrentText().getOuter_shadow_dx();
            int oDy = getCurrentText().getOuter_shadow_dy();
            boolean glow = getCurrentText().getOuterGlowEnabled();

            LinearLayout layout = new LinearLayout(rootView.getContext());
            layout.setVisibility(enabled ? View.VISIBLE : View.GONE);
            layout.setOrientation(LinearLayout.VERTICAL);
            ColorConstants picker2 = new ColorConstants(rootView.getContext(), false, 1, oColor, null);

            ValueHolder valueTitleAlpha = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.controls_opacity), true, alpha, 2);
            BarSlider colorSlider = new BarSlider(rootView.getContext(), 0, 100, alpha);
            ValueHolder radiusTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_blur_radius), true, radius, 3);
            BarSlider radiusSlider = new BarSlider(rootView.getContext(), 0, 50, radius);
            ValueHolder glowTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.outer_glow), false, 0, 3);
            ValueHolder dXTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_offset_x), true, oDx, 3);
            BarSlider sliderDx = new BarSlider(rootView.getContext(), -dpToPx(70), dpToPx(70), oDx);
            ValueHolder dYTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_offset_y), true, oDy, 3);
            BarSlider sliderDy = new BarSlider(rootView.getContext(), -dpToPx(70), dpToPx(70), oDy);
            // The glow toggle starts with no listener, because its listener needs the outer-shadow
            // toggle created on the next line.
            ToggleOption glowToggle = new ToggleOption(rootView.getContext(), glow, null);

            ToggleOption outerToggle = new ToggleOption(rootView.getContext(), enabled, new OuterShadowToggleListener(layout, glowToggle, radiusSlider, sliderDx, sliderDy));

            // The glow listener is attached only after the outer toggle exists, since it reads
            // that toggle's state.
            glowToggle.setOnCheckedChange(new OuterGlowListener(outerToggle, radiusSlider, sliderDx, sliderDy));

            // The opacity slider is tied to the picker, so opacity changes can be combined with
            // the picked color.
            colorSlider.setNotifyValueChange(new OuterShadowColorListener(valueTitleAlpha, picker2));
            radiusSlider.setNotifyValueChange(new OuterShadowStateListener(outerToggle, glowToggle, sliderDx, sliderDy, radiusTitle));
            sliderDx.setNotifyValueChange(new OuterShadowXListener(outerToggle, glowToggle, radiusSlider, sliderDy, dXTitle));
            sliderDy.setNotifyValueChange(new OuterShadowYListener(outerToggle, glowToggle, radiusSlider, sliderDx, dYTitle));

            // Picker changes reach the opacity slider, which keeps the alpha in step with the new
            // color.
            picker2.setOnColorChangeListener(new OuterShadowPickerListener(colorSlider));

            layout.addView(picker2);
            layout.addView(valueTitleAlpha);
            layout.addView(colorSlider);
            layout.addView(radiusTitle);
            layout.addView(radiusSlider);
            layout.addView(glowTitle);
            layout.addView(glowToggle);
            layout.addView(dXTitle);
            layout.addView(sliderDx);
            layout.addView(dYTitle);
            layout.addView(sliderDy);
            LinearLayout.LayoutParams toggleParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            toggleParam.topMargin = dpToPx(7);

            controlsLayout.addView(outerToggle, toggleParam);
            controlsLayout.addView(layout);
            // The shadow color is kept whole with its alpha, together with glow, radius and
            // offsets.
            applyAction = new OuterShadowApplyRunnable(enabled, glow, radius, oDx, oDy, oColor);

        } else if (targetId == 92) {
            // These copies hold the starting corners. The live points keep changing while the
            // perspective overlay is edited.
            final PointF startPt1 = new PointF(getCurrentText().perspectivePoint1.x, getCurrentText().perspectivePoint1.y);
            // Each corner is copied into a new PointF, so later edits to the live points leave it
            // unchanged.
            final PointF startPt2 = new PointF(getCurrentText().perspectivePoint2.x, getCurrentText().perspectivePoint2.y);
            final PointF startPt3 = new PointF(getCurrentText().perspectivePoint3.x, getCurrentText().perspectivePoint3.y);
            final PointF startPt4 = new PointF(getCurrentText().perspectivePoint4.x, getCurrentText().perspectivePoint4.y);
            final boolean enabled = getCurrentText().isPerspectiveEnabled();
            mainActivity.shadowView.setComponentReference(getCurrentText());
            mainActivity.shadowView.setVisibility(View.VISIBLE);
            mainActivity.shadowView.setPerspectiveToolInterface(new ShadowView.PerspectiveToolListener() {
                @Override
                public final void onPointsChanged(PointF pt1, PointF pt2, PointF pt3, PointF pt4) {
                    getCurrentText().setPerspectivePoints(pt1, pt2, pt3, pt4);
                }
            });
            mainActivity.shadowView.setPoints(getCurrentText().perspectivePoint1, getCurrentText().perspectivePoint2,
                    getCurrentText().perspectivePoint3, getCurrentText().perspectivePoint4,
                    new RectF(getCurrentText().getX(), getCurrentText().getY(),
                            getCurrentText().getX() + getCurrentText().textWidth,
                            getCurrentText().getY() + getCurrentText().textHeight));
            ToggleOption option = new ToggleOption(rootView.getContext(), enabled, new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    getCurrentText().setPerspectiveEnabled(isChecked);
                }
            });
            ImageButton resetButton = new ImageButton(rootView.getContext());
            ButtonDrawables.setBackground(this, R.drawable.round_button_style, resetButton);
            resetButton.setColorFilter(IconColors.tint);
            resetButton.setImageDrawable(getResources().getDrawable(R.drawable.hdpi_reset_24));
            resetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OutlineTextView text = getCurrentText();
                    // The reset uses the same unit square as the shape panel: (0,0), (1,0), (1,1),
                    // (0,1).
                    text.perspectivePoint1.set(0.0F, 0.0F);
                    text.perspectivePoint2.set(1.0F, 0.0F);
                    text.perspectivePoint3.set(1.0F, 1.0F);
                    text.perspectivePoint4.set(0.0F, 1.0F);
                    text.invalidate();
                    mainActivity.shadowView.updatePoints(getCurrentText().perspectivePoint1, getCurrentText().perspectivePoint2,
                            getCurrentText().perspectivePoint3, getCurrentText().perspectivePoint4);
                }
            });
            LinearLayout.LayoutParams resetParam = new LinearLayout.LayoutParams(dpToPx(50), dpToPx(50));
            resetParam.gravity = Gravity.CENTER_HORIZONTAL;
            controlsLayout.addView(option);
            controlsLayout.addView(resetButton, resetParam);
            // Applying restores the enabled flag and the four corners read when the panel opened,
            // from the copies above.
            applyAction = new Runnable() {
                @Override
                public void run() {
                    getCurrentText().setPerspectiveEnabled(enabled);
                    getCurrentText().setPerspectivePoints(startPt1, startPt2, startPt3, startPt4);
                }
            };

        } else if (targetId == 48) {
            int textSize = dpToPx(120);
            double pow = Math.pow(MainActivity.workspace.getHeight(), 2.0);
            // This is the same 0.6-of-the-diagonal length as the shape 3D panel. Example:
            // 1080x1350 gives 1037.
            int threeDVisualSpace = (int) (Math.sqrt(Math.pow(MainActivity.workspace.getWidth(), 2.0) + pow) * 0.6f);

            boolean threeDOn = getCurrentText().isThreeDEnabled();
            int threeDViewType = getCurrentText().getThreeDViewType();
            int threeDDepth = getCurrentText().getThreeDDepth();
            int threeDDepthFillType = getCurrentText().getThreeDDepthFillType();
            int threeDDepthColorFill = getCurrentText().getThreeDDepthColorFill();
            GradientMakerDialog.Gradient threeDDepthGradientFill = getCurrentText().getThreeDDepthGradientFill();
            boolean threeDDepthAutoColor = getCurrentText().isThreeDDepthAutoColor();
            int threeDDepthDarken = getCurrentText().getThreeDDepthDarken();
            boolean threeDExtrudeStroke = getCurrentText().isThreeDExtrudeStroke();
            int threeDRotationX = getCurrentText().getTextRotationX();
            int threeDRotationY = getCurrentText().getTextRotationY();
            // Z rotation is the text's ordinary rotation angle.
            int threeDRotationZ = getCurrentText().rotation;
            int threeDObliqueAngle = getCurrentText().getThreeDObliqueAngle();
            boolean threeDLightingOn = getCurrentText().isThreeDLightingEnabled();
            int embossLightAngle = getCurrentText().getEmbossLightAngle();
            int threeDLightingIntensity = getCurrentText().getThreeDLightingIntensity();
            int threeDLightingShadow = getCurrentText().getThreeDLightingShadow();
            int threeDLightingSpecularHardness = getCurrentText().getThreeDLightingSpecularHardness();

            LinearLayout layout = new LinearLayout(rootView.getContext());
            layout.setVisibility(threeDOn ? View.VISIBLE : View.GONE);
            layout.setOrientation(LinearLayout.VERTICAL);

            ToggleOption threeDToggle = new ToggleOption(rootView.getContext(), threeDOn, new Text3dToggleListener(layout));

            LinearLayout segmentLayout = new LinearLayout(rootView.getContext());
            View.inflate(rootView.getContext(), R.layout.type_preset, segmentLayout);
            SegmentedGroup segmentedGroup10 = (SegmentedGroup) segmentLayout.findViewById(R.id.segmented_types);
            segmentedGroup10.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            segmentedGroup10.setTintColor(Color.parseColor("#2db39f"), Color.WHITE);
            RadioButton perspectiveButton = (RadioButton) segmentedGroup10.findViewById(R.id.perspective_rButton);
            RadioButton obliqueButton = (RadioButton) segmentedGroup10.findViewById(R.id.oblique_rButton);

            // As for shapes, fill type 3 measures depth against the diagonal length and all other
            // types against dpToPx(120).
            ValueHolder depthHolder = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.depth1), true,
                    toPercent(threeDDepth, threeDDepthFillType == 3 ? threeDVisualSpace : textSize), 3);
            BarSlider depthSlider = new BarSlider(rootView.getContext(), 1, 100,
                    toPercent(threeDDepth, threeDDepthFillType == 3 ? threeDVisualSpace : textSize));

            ValueHolder depthColorHolder = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.depth_color), false, 0, 3);
            ColorConstants depthColor = new ColorConstants(rootView.getContext(), true, threeDDepthFillType, threeDDepthColorFill, threeDDepthGradientFill);
            depthColor.setIsAutomatic(threeDDepthAutoColor);
            depthColor.setAutoChecked(threeDDepthAutoColor);

            ValueHolder darkenHolder = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.darken), true, threeDDepthDarken, 2);
            BarSlider darkenSlider = new BarSlider(rootView.getContext(), 0, 100, threeDDepthDarken);

            ValueHolder strokeTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.extrude_stroke), false, 0, 3);
            // The current depth, darkening and quality are passed through unchanged, so the toggle
            // affects only the extrude-stroke flag.
            ToggleOption strokeToggle = new ToggleOption(rootView.getContext(), threeDExtrudeStroke, new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    getCurrentText().setThreeDDepth(getCurrentText().getThreeDDepth(), getCurrentText().getThreeDDepthDarken(),
                            getCurrentText().getThreeDQuality(), isChecked);
                }
            });

            ValueHolder xTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.x_rot), true, threeDRotationX, 1);
            BarSlider xSlider = new BarSlider(rootView.getContext(), -80, 80, threeDRotationX);
            ValueHolder yTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.y_rot), true, threeDRotationY, 1);
            BarSlider ySlider = new BarSlider(rootView.getContext(), -80, 80, threeDRotationY);
            ValueHolder zTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.z_rot), true, threeDRotationZ, 1);
            BarSlider zSlider = new BarSlider(rootView.getContext(), -180, 180, threeDRotationZ);

            ValueHolder obliqueHolder = new ValueHolder(rootView.getContext(), "oblique angle", true, threeDObliqueAngle, 1);
            ArcBar arcBar = new ArcBar(rootView.getContext(), threeDObliqueAngle, new ObliqueAngleListener(obliqueHolder));
            arcBar.setScrollParent(getScrollView());

            LinearLayout rotationHolder = new LinearLayout(rootView.getContext());
            LinearLayout obliqueHolder1 = new LinearLayout(rootView.getContext());
            rotationHolder.setOrientation(LinearLayout.VERTICAL);
            obliqueHolder1.setOrientation(LinearLayout.VERTICAL);
            rotationHolder.addView(xTitle);
            rotationHolder.addView(xSlider);
            rotationHolder.addView(yTitle);
            rotationHolder.addView(ySlider);
            obliqueHolder1.addView(obliqueHolder);
            obliqueHolder1.addView(arcBar);

            LinearLayout lightingLayout = new LinearLayout(rootView.getContext());
            lightingLayout.setOrientation(LinearLayout.VERTICAL);
            ToggleOption lightingToggle = new ToggleOption(rootView.getContext(), threeDLightingOn, new LightingToggleListener(lightingLayout));

            ValueHolder directionTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_light_direction), true, embossLightAngle, 1);
            ArcBar arcBar2 = new ArcBar(rootView.getContext(), embossLightAngle, new LightingDirectionListener(directionTitle));
            arcBar2.setScrollParent(getScrollView());

            ValueHolder intensityTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_intensity), true, threeDLightingIntensity, 3);
            BarSlider intensitySlider = new BarSlider(rootView.getContext(), 0, 100, threeDLightingIntensity);
            ValueHolder ambientTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.shadow), true, threeDLightingShadow, 3);
            BarSlider ambientSlider = new BarSlider(rootView.getContext(), 0, 100, threeDLightingShadow);
            ValueHolder hardnessTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_specular_hardness), true, threeDLightingSpecularHardness, 3);
            BarSlider hardnessSlider = new BarSlider(rootView.getContext(), 0, 100, threeDLightingSpecularHardness);

            lightingLayout.addView(directionTitle);
            lightingLayout.addView(arcBar2);
            lightingLayout.addView(intensityTitle);
            lightingLayout.addView(intensitySlider);
            lightingLayout.addView(ambientTitle);
            lightingLayout.addView(ambientSlider);
            lightingLayout.addView(hardnessTitle);
            lightingLayout.addView(hardnessSlider);

            // Only types 1 and 3 are mapped. Other values leave both groups visible and both
            // buttons unchecked.
            if (threeDViewType == 1) {
                perspectiveButton.setChecked(true);
                rotationHolder.setVisibility(View.VISIBLE);
                obliqueHolder1.setVisibility(View.GONE);
            } else if (threeDViewType == 3) {
                obliqueButton.setChecked(true);
                rotationHolder.setVisibility(View.GONE);
                obliqueHolder1.setVisibility(View.VISIBLE);
            }
            segmentedGroup10.setOnCheckedChangeListener(new ViewTypeListener(rotationHolder, obliqueHolder1));

            depthSlider.setNotifyValueChange(new ThreeDDepthListener(threeDDepthFillType, threeDVisualSpace, textSize, depthHolder));
            depthColor.setOnColorChangeListener(new ThreeDColorListener(depthColor));
            darkenSlider.setNotifyValueChange(new ThreeDDarkenListener(darkenHolder));
            xSlider.setNotifyValueChange(new ThreeDXRotation(xTitle));
            ySlider.setNotifyValueChange(new ThreeDYRotation(yTitle));
            zSlider.setNotifyValueChange(new ThreeDZRotation(zTitle));
            intensitySlider.setNotifyValueChange(new ThreeDIntensity(intensityTitle));
            ambientSlider.setNotifyValueChange(new ThreeDShadow(ambientTitle));
            hardnessSlider.setNotifyValueChange(new ThreeDSpecular(hardnessTitle));

            layout.addView(new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.view_type), false, 0, 3));
            layout.addView(segmentLayout);
            layout.addView(new section_title(rootView.getContext(), mainActivity.getString(R.string.depth)));
            layout.addView(depthHolder);
            layout.addView(depthSlider);
            layout.addView(depthColorHolder);
            layout.addView(depthColor);
            layout.addView(darkenHolder);
            layout.addView(darkenSlider);
            // The extrude-stroke option appears only for text that already has a stroke.
            if (getCurrentText().getStrokeEnabled()) {
                layout.addView(strokeTitle);
                layout.addView(strokeToggle);
            }
            layout.addView(new section_title(rootView.getContext(), mainActivity.getString(R.string.rotation_3d)));
            layout.addView(rotationHolder);
            layout.addView(obliqueHolder1);
            layout.addView(zTitle);
            layout.addView(zSlider);
            layout.addView(new section_title(rootView.getContext(), mainActivity.getString(R.string.simulate_lighting)));
            layout.addView(lightingToggle);
            layout.addView(lightingLayout);

            controlsLayout.addView(threeDToggle);
            controlsLayout.addView(layout);
            applyAction = new ThreeDTextApplyRunnable(threeDOn, threeDViewType, threeDDepth, threeDDepthDarken, threeDExtrudeStroke,
                    threeDDepthFillType, threeDDepthColorFill, threeDDepthGradientFill, threeDDepthAutoColor, threeDLightingOn, embossLightAngle,
                    threeDLightingIntensity, threeDLightingShadow, threeDLightingSpecularHardness, threeDObliqueAngle,
                    threeDRotationX, threeDRotationY, threeDRotationZ);

        } else if (targetId == 47) {
            Boolean embossEnabled = getCurrentText().isEmbossEnabled();
            int lightAngle = getCurrentText().getEmbossLightAngle();
            int intensity = getCurrentText().getEmbossIntensity();
            int ambient = getCurrentText().getEmbossAmbient();
            int hardness = getCurrentText().getEmbossHardness();
            int bevel = getCurrentText().getEmbossBevel();
            boolean includeStroke = getCurrentText().isEmbossIncludeStroke();
            LinearLayout layout = new LinearLayout(rootView.getContext());
            layout.setVisibility(embossEnabled.booleanValue() ? View.VISIBLE : View.GONE);
            layout.setOrientation(LinearLayout.VERTICAL);
            ToggleOption embossToggle = new ToggleOption(rootView.getContext(), embossEnabled, new TextEmbossToggleListener(layout));
            ValueHolder angleTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_light_direction), true, lightAngle, 1);
            ArcBar angleBar = new ArcBar(rootView.getContext(), lightAngle, new TextEmbossLightListener(angleTitle));
            angleBar.setScrollParent(getScrollView());
            ValueHolder intensityTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_intensity), true, intensity, 3);
            BarSlider intensitySlider = new BarSlider(rootView.getContext(), 0, 100, intensity);
            ValueHolder ambientTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_ambient_light), true, ambient, 3);
            BarSlider ambientSlider = new BarSlider(rootView.getContext(), 0, 100, ambient);
            ValueHolder hardnessTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_specular_hardness), true, hardness, 3);
            BarSlider hardnessSlider = new BarSlider(rootView.getContext(), 0, 100, hardness);
            ValueHolder bevelTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_bevel), true, bevel, 3);
            BarSlider bevelSlider = new BarSlider(rootView.getContext(), 1, 100, bevel);
            intensitySlider.setNotifyValueChange(new TextEmbossIntensity(intensityTitle));
            ambientSlider.setNotifyValueChange(new TextEmbossAmbient(ambientTitle));
            hardnessSlider.setNotifyValueChange(new TextEmbossHardness(hardnessTitle));
            bevelSlider.setNotifyValueChange(new TextEmbossBevel(bevelTitle));
            layout.addView(angleTitle);
            layout.addView(angleBar);
            layout.addView(new section_title(rootView.getContext(), mainActivity.getString(R.string.advanced)));
            layout.addView(intensityTitle);
            layout.addView(intensitySlider);
            layout.addView(ambientTitle);
            layout.addView(ambientSlider);
            layout.addView(hardnessTitle);
            layout.addView(hardnessSlider);
            layout.addView(bevelTitle);
            layout.addView(bevelSlider);
            // The include-stroke toggle exists only when the text has a stroke. Otherwise the
            // captured includeStroke value is still passed to the apply runnable.
            if (getCurrentText().getStrokeEnabled()) {
                ValueHolder strokeTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.include_stroke), false, 0, 3);
                ToggleOption strokeToggle = new ToggleOption(rootView.getContext(), includeStroke, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        getCurrentText().setEmbossIncludeStroke(isChecked);
                    }
                });
                layout.addView(strokeTitle);
                layout.addView(strokeToggle);
            }
            LinearLayout.LayoutParams toggleParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            toggleParam.topMargin = dpToPx(7);
            controlsLayout.addView(embossToggle, toggleParam);
            controlsLayout.addView(layout);
            applyAction = new TextEmbossRunnable(embossEnabled, lightAngle, intensity, ambient, hardness, bevel, includeStroke);

        } else if (targetId == 13) {
            boolean enableShadow = getCurrentText().getInnerEnabled();
            int coutShadow = getCurrentText().getInnerColor();
            int radius = getCurrentText().getInnerRadius();
            int dX = getCurrentText().getInnerDx();
            int dY = getCurrentText().getInnerDy();
            LinearLayout layout = new LinearLayout(rootView.getContext());
            layout.setVisibility(enableShadow ? View.VISIBLE : View.GONE);
            layout.setOrientation(LinearLayout.VERTICAL);
            ColorConstants picker2 = new ColorConstants(rootView.getContext(), false, 1, coutShadow, null);

            ValueHolder radiusTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_blur_radius), true, radius, 3);
            BarSlider radiusSlider = new BarSlider(rootView.getContext(), 0, 25, radius);
            ValueHolder dXTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_offset_x), true, dX, 3);
            BarSlider sliderDx = new BarSlider(rootView.getContext(), -dpToPx(70), dpToPx(70), dX);
            ValueHolder dYTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_offset_y), true, dY, 3);
            BarSlider sliderDy = new BarSlider(rootView.getContext(), -dpToPx(70), dpToPx(70), dY);

            ToggleOption dShaddowToggle = new ToggleOption(rootView.getContext(), enableShadow, new InnerShadowToggleListener(layout, radiusSlider, sliderDx, sliderDy, picker2));

            radiusSlider.setNotifyValueChange(new TextInnerRadiusListener(dShaddowToggle, sliderDx, sliderDy, picker2, radiusTitle));
            sliderDx.setNotifyValueChange(new TextInnerDxListener(dShaddowToggle, radiusSlider, sliderDy, picker2, dXTitle));
            sliderDy.setNotifyValueChange(new TextInnerDyListener(dShaddowToggle, radiusSlider, sliderDx, picker2, dYTitle));
            picker2.setOnColorChangeListener(new TextInnerPickerListener(dShaddowToggle, radiusSlider, sliderDx, sliderDy));

            layout.addView(picker2);
            layout.addView(radiusTitle);
            layout.addView(radiusSlider);
            layout.addView(dXTitle);
            layout.addView(sliderDx);
            layout.addView(dYTitle);
            layout.addView(sliderDy);
            LinearLayout.LayoutParams toggleParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            toggleParam.topMargin = dpToPx(7);

            controlsLayout.addView(dShaddowToggle, toggleParam);
            controlsLayout.addView(layout);
            applyAction = new TextInnerApplyRunnable(enableShadow, radius, dX, dY, coutShadow);

        } else if (targetId == 11) {
            boolean enableStroke = getCurrentText().getStrokeEnabled();
            int colorStroke = getCurrentText().getStrokeColor();
            int strokeWidth = getCurrentText().getStrokeRadius();
            int strokeFillType = getCurrentText().getStrokeFillType();
            GradientMakerDialog.Gradient gradient1 = getCurrentText().getStrokeGradient();

            LinearLayout layout = new LinearLayout(rootView.getContext());
            layout.setVisibility(enableStroke ? View.VISIBLE : View.GONE);
            layout.setOrientation(LinearLayout.VERTICAL);
            ColorConstants picker2 = new ColorConstants(rootView.getContext(), true, strokeFillType, colorStroke, gradient1);

            ValueHolder widthTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_stroke_width), true, strokeWidth, 3);
            BarSlider widthSlider = new BarSlider(rootView.getContext(), 0, dpToPx(25), strokeWidth);
            ToggleOption strokeToggle = new ToggleOption(rootView.getContext(), enableStroke, new StrokeTextToggle(layout, widthSlider, picker2));

            widthSlider.setNotifyValueChange(new StrokeTextSeek(strokeToggle, picker2, widthTitle));
            picker2.setOnColorChangeListener(new StrokeTextColor(strokeToggle, widthSlider));

            layout.addView(picker2);
            layout.addView(widthTitle);
            layout.addView(widthSlider);
            LinearLayout.LayoutParams toggleParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            toggleParam.topMargin = dpToPx(7);

            controlsLayout.addView(strokeToggle, toggleParam);
            controlsLayout.addView(layout);

            applyAction = new StrokeTextRunnable(enableStroke, strokeWidth, strokeFillType, colorStroke, gradient1);

        } else if (targetId == 15) {
            int rotationX = getCurrentText().getTextRotationX();
            int rotationY = getCurrentText().getTextRotationY();
            BarSlider xBar = new BarSlider(rootView.getContext(), -180, 180, rotationX);
            ValueHolder xLabel = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_x_axis), true, rotationX, 1);
            BarSlider yBar = new BarSlider(rootView.getContext(), -180, 180, rotationY);
            ValueHolder yLabel = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_y_axis), true, rotationY, 1);
            xBar.setNotifyValueChange(new TextRotationXListener(xBar, yBar, xLabel));
            yBar.setNotifyValueChange(new TextRotationYListener(xBar, yBar, yLabel));
            applyAction = new TextRotationAxisRunnable(rotationX, rotationY);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new TextRotationAxisResetListener(xBar, yBar));
            controlsLayout.addView(xLabel);
            controlsLayout.addView(xBar);
            controlsLayout.addView(yLabel);
            controlsLayout.addView(yBar);

        } else if (targetId == 17) {
            // The vertical offset is read straight from the text's fields and can move between
            // -dpToPx(30) and dpToPx(30).
            boolean toggled = getCurrentText().verticalEnabled;
            int vOffset = getCurrentText().verticalOffset;
            LinearLayout vStretch = new LinearLayout(rootView.getContext());
            vStretch.setVisibility(toggled ? View.VISIBLE : View.GONE);
            vStretch.setOrientation(LinearLayout.VERTICAL);

            ValueHolder vStretchTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_offset_vertical), true, vOffset, 3);
            BarSlider vStretchSlider = new BarSlider(rootView.getContext(), -dpToPx(30), dpToPx(30), vOffset);

            // The toggle listener gets the slider, so re-enabling can apply its current offset.
            ToggleOption langToggle = new ToggleOption(rootView.getContext(), toggled, new VerticalOffsetToggle(vStretch, vStretchSlider));

            vStretchSlider.setNotifyValueChange(new VerticalOffsetSeek(langToggle, vStretchTitle));
            vStretch.addView(vStretchTitle);
            vStretch.addView(vStretchSlider);
            LinearLayout.LayoutParams toggleParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            toggleParam.topMargin = dpToPx(7);
            controlsLayout.addView(langToggle, toggleParam);
            controlsLayout.addView(vStretch);

            // The state on opening, flag and offset, goes to the apply runnable.
            applyAction = new VerticalOffsetRunnable(toggled, vOffset);
        }
    }

    public class ConfirmClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The action is read once into a local, so the check and the run see the same value.
            // Editors close whether or not an action was set. Done finishes the panel's work (such
            // as exporting a drawing); the values read on opening are not put back.
            Runnable dismissAction = TextEffectsFragment.this.dismissAction;
            if (dismissAction != null) {
                dismissAction.run();
            }
            if (mainActivity != null)
                mainActivity.closeEditors();
        }
    }

    public class ArrowFillColorListener implements ColorConstants.OptionListener {
        public final BarSlider fillBarSlider;

        public ArrowFillColorListener(final BarSlider slider) {
            fillBarSlider = slider;
        }

        @Override
        public void onColorChanged(int style, int color, GradientMakerDialog.Gradient gradient) {
            ArrowView arrowView = mainActivity.arrowView;
            Objects.requireNonNull(arrowView);
            int scale = ColorConstants.colorMode;
            // 0.39215687 is 100/255, so this maps the colour's 0-255 alpha onto the 0-100 opacity
            // scale and truncates the result; an alpha of 128 gives 50. Only style 1 takes the
            // alpha, and every other style is stored as 100.
            arrowView.fillOpacity = style == 1 ? (int) (Color.alpha(color) * 0.39215687F) : 100;
            arrowView.style.fillColor = color;
            arrowView.style.fillGradient = gradient != null ? gradient.copy() : null;
            arrowView.style.fillType = style;
            arrowView.invalidate();
            // The bar uses the same 100/255 scaling for every style except 2, which always shows
            // 100.
            fillBarSlider.setBarValue(style != 2 ? (int) (Color.alpha(color) * 0.39215687F) : 100);
        }
    }

    public class ArrowStrokeColorListener implements ColorConstants.OptionListener {
        public final BarSlider strokeBarSlider;

        public ArrowStrokeColorListener(final BarSlider slider) {
            strokeBarSlider = slider;
        }

        @Override
        public void onColorChanged(int style, int color, GradientMakerDialog.Gradient gradient) {
            ArrowView arrowView = mainActivity.arrowView;
            Objects.requireNonNull(arrowView);
            int scale = ColorConstants.colorMode;
            // This uses the same 100/255 scaling as the fill listener: alpha 128 gives 50 for
            // style 1, and any other style is stored as 100.
            arrowView.strokeOpacity = style == 1 ? (int) (Color.alpha(color) * 0.39215687F) : 100;
            arrowView.style.strokeColor = color;
            arrowView.style.strokeGradient = gradient != null ? gradient.copy() : null;
            arrowView.style.strokeType = style;
            arrowView.invalidate();
            // Style 2 always shows 100 on the bar, and the other styles show the colour's alpha on
            // the 0-100 scale.
            strokeBarSlider.setBarValue(style != 2 ? (int) (Color.alpha(color) * 0.39215687F) : 100);
        }
    }

    public class ArrowFillOpacityListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder valueSink;

        public ArrowFillOpacityListener(final ValueHolder sink) {
            valueSink = sink;
        }

        @Override
        public void a(DiscreteSeekBar discreteSeekBar) {

        }

        @Override
        public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int opacity, boolean fromUser) {
            valueSink.setValue(opacity);
            // The label follows every change, but only user drags reach the backdrop, so setting
            // the progress from code leaves the fill opacity as it is.
            if (fromUser) {
                mainActivity.arrowView.setFillOpacity(opacity);
            }
        }

        @Override
        public void c(DiscreteSeekBar discreteSeekBar) {

        }
    }

    public class ArrowStrokeOpacityListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder valueSink;

        public ArrowStrokeOpacityListener(final ValueHolder sink) {
            valueSink = sink;
        }

        @Override
        public void a(DiscreteSeekBar discreteSeekBar) {

        }

        @Override
        public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int alpha, boolean fromUser) {
            valueSink.setValue(alpha);
            // The label follows every change, but only user drags change the stroke opacity.
            if (fromUser) {
                mainActivity.arrowView.setStrokeOpacity(alpha);
            }
        }

        @Override
        public void c(DiscreteSeekBar discreteSeekBar) {

        }
    }

    public class ArrowStrokeWidthListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder valueSink;

        public ArrowStrokeWidthListener(final ValueHolder sink) {
            valueSink = sink;
        }

        @Override
        public void a(DiscreteSeekBar discreteSeekBar) {

        }

        @Override
        public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int strokeWidth, boolean fromUser) {
            valueSink.setValue(strokeWidth);
            // Unlike the opacity listeners, this applies the width even when the change comes from
            // code.
            mainActivity.arrowView.setStrokeWidth(strokeWidth);
        }

        @Override
        public void c(DiscreteSeekBar discreteSeekBar) {

        }
    }

    public class VignetteAlphaListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder valueSink;

        public VignetteAlphaListener(final ValueHolder sink) {
            valueSink = sink;
        }

        @Override
        public void a(DiscreteSeekBar discreteSeekBar) {

        }

        @Override
        public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int alpha, boolean fromUser) {
            valueSink.setValue(alpha);
            mainActivity.vignetteView.setVignetteAlpha(alpha);
        }

        @Override
        public void c(DiscreteSeekBar discreteSeekBar) {

        }
    }

    public class EffectAlphaSeekListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder valueSink;

        public EffectAlphaSeekListener(final ValueHolder sink) {
            valueSink = sink;
        }

        @Override
        public void a(DiscreteSeekBar discreteSeekBar) {

        }

        @Override
        public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int alpha, boolean fromUser) {
            valueSink.setValue(alpha);
            mainActivity.noiseBg.setEffectAlpha(alpha);
        }

        @Override
        public void c(DiscreteSeekBar discreteSeekBar) {

        }
    }

    public class RepeatCountSeekListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder valueSink;

        public RepeatCountSeekListener(final ValueHolder sink) {
            valueSink = sink;
        }

        @Override
        public void a(DiscreteSeekBar discreteSeekBar) {

        }

        @Override
        public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int repeatCount, boolean fromUser) {
            valueSink.setValue(repeatCount);
            mainActivity.noiseBg.setNumberToRepeat(repeatCount);
        }

        @Override
        public void c(DiscreteSeekBar discreteSeekBar) {

        }
    }

    public class LayerEffectAlphaListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder valueSink;

        public LayerEffectAlphaListener(final ValueHolder sink) {
            valueSink = sink;
        }

        @Override
        public void a(DiscreteSeekBar discreteSeekBar) {

        }

        @Override
        public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int alpha, boolean fromUser) {
            valueSink.setValue(alpha);
            mainActivity.stripesBg.setEffectAlpha(alpha);
        }

        @Override
        public void c(DiscreteSeekBar discreteSeekBar) {

        }
    }

    public class LayerRepeatSeekListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder valueSink;

        public LayerRepeatSeekListener(final ValueHolder sink) {
            valueSink = sink;
        }

        @Override
        public void a(DiscreteSeekBar discreteSeekBar) {

        }

        @Override
        public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int repeatCount, boolean fromUser) {
            valueSink.setValue(repeatCount);
            mainActivity.stripesBg.setNumberToRepeat(repeatCount);
        }

        @Override
        public void c(DiscreteSeekBar discreteSeekBar) {

        }
    }

    public class ArrowVisibilityListener implements ArrowView.ArrowHost {
        public final ValueHolder startLabel;
        public final BarSlider startBarSlider;
        public final ValueHolder endLabel;
        public final BarSlider endSlider;

        public ArrowVisibilityListener(final ValueHolder startLabel, final BarSlider startSlider, final ValueHolder endLabel, final BarSlider endSlider) {
            this.startLabel = startLabel;
            startBarSlider = startSlider;
            this.endLabel = endLabel;
            this.endSlider = endSlider;
        }

        public void onEndArrowChanged(ArrowView.ArrowHead endArrowHead) {
            if (endArrowHead.isFilled()) {
                // The bar value is multiplied by 10 to match the label scale of the multiplier
                // listeners, so a bar value of 12 shows 120.
                endLabel.setValue(endSlider.getBarValue() * 10);
                endSlider.setVisibility(View.VISIBLE);
            } else {
                // A hidden head shows 100, which on that scale stands for a multiplier of 1.0.
                // GONE also removes its bar from the layout.
                endLabel.setValue(100);
                endSlider.setVisibility(View.GONE);
            }
        }

        public void onStartArrowChanged(ArrowView.ArrowHead startArrowHead) {
            if (startArrowHead.isFilled()) {
                // This uses the same ×10 label scale. A hidden start head falls back to 100.
                startLabel.setValue(startBarSlider.getBarValue() * 10);
                startBarSlider.setVisibility(View.VISIBLE);
            } else {
                startLabel.setValue(100);
                startBarSlider.setVisibility(View.GONE);
            }
        }
    }

    public class ArrowEndSelectListener implements SegmentedSelector.OnSelectListener {
        public final SegmentedSelector selector;

        public ArrowEndSelectListener(final SegmentedSelector sel) {
            selector = sel;
        }

        @Override
        public void onItemSelected(int position) {
            ArrowView arrowView = mainActivity.arrowView;
            ArrowView.ArrowHead arrowHead = selector.items.get(position).icon;
            // An item without an arrow head becomes NoHead, so the view is never handed null.
            arrowView.setEndArrowHead(arrowHead == null ? new ArrowView.NoHead() : arrowHead);
        }
    }

    public class ArrowStartSelectListener implements SegmentedSelector.OnSelectListener {
        public final SegmentedSelector selector;

        public ArrowStartSelectListener(final SegmentedSelector startArrowMultiplier) {
            selector = startArrowMultiplier;
        }

        @Override
        public void onItemSelected(int position) {
            ArrowView arrowView = mainActivity.arrowView;
            ArrowView.ArrowHead arrowHead = selector.items.get(position).icon;
            // An item without an arrow head becomes NoHead, so the view is never handed null.
            arrowView.setStartArrowHead(arrowHead == null ? new ArrowView.NoHead() : arrowHead);
        }
    }

    public class ArrowStartSizeSeekListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder valueSink;

        public ArrowStartSizeSeekListener(final ValueHolder sink) {
            valueSink = sink;
        }

        @Override
        public void a(DiscreteSeekBar discreteSeekBar) {

        }

        @Override
        public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int size, boolean fromUser) {
            // The seek value counts tenths. Size 15 shows 150 on the label and sets a multiplier
            // of 1.5, so 10 is a multiplier of 1.0.
            valueSink.setValue(size * DECIMAL_SCALE);
            mainActivity.arrowView.setBeginArrowMultiplier((float)size / DECIMAL_SCALE);
        }

        @Override
        public void c(DiscreteSeekBar discreteSeekBar) {

        }
    }

    public class ArrowEndSizeSeekListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder valueSink;

        public ArrowEndSizeSeekListener(final ValueHolder sink) {
            valueSink = sink;
        }

        @Override
        public void a(DiscreteSeekBar discreteSeekBar) {

        }

        @Override
        public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int size, boolean fromUser) {
            // This uses the same tenths scale as the start multiplier: size 15 shows 150 and sets
            // 1.5.
            valueSink.setValue(size * DECIMAL_SCALE);
            mainActivity.arrowView.setEndArrowMultiplier((float)size / DECIMAL_SCALE);
        }

        @Override
        public void c(DiscreteSeekBar discreteSeekBar) {

        }
    }

    public class ArrowWidthSeekListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder valueSink;

        public ArrowWidthSeekListener(final ValueHolder sink) {
            valueSink = sink;
        }

        @Override
        public void a(DiscreteSeekBar discreteSeekBar) {

        }

        @Override
        public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int size, boolean fromUser) {
            valueSink.setValue(size);
            mainActivity.arrowView.setArrowSize(size);
        }

        @Override
        public void c(DiscreteSeekBar discreteSeekBar) {

        }
    }

    public class WidthRatioListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder numericSink;
        public final ToggleOption toggle;
        public final BarSlider barSlider;
        public final ValueHolder valueSink;

        public WidthRatioListener(final ToggleOption toggle2, final ValueHolder widthValue, final BarSlider xSlider, final ValueHolder widthValue2) {
            toggle = toggle2;
            numericSink = widthValue;
            barSlider = xSlider;
            valueSink = widthValue2;
        }

        @Override
        public void a(DiscreteSeekBar discreteSeekBar) {

        }

        @Override
        public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int progressValue, boolean fromUser) {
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
                getCurrentShape().setShapeSize((float) progress, (float) (toggle.getState() ? scaledHeight : height));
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

    public class HeightRatioListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ToggleOption toggle;
        public final ValueHolder sizeSink;
        public final BarSlider barSlider;
        public final ValueHolder numericSink;

        public HeightRatioListener(final ToggleOption toggle2, final ValueHolder widthValue, final BarSlider xSlider, final ValueHolder widthValue2) {
            toggle = toggle2;
            sizeSink = widthValue;
            barSlider = xSlider;
            numericSink = widthValue2;
        }

        @Override
        public void a(DiscreteSeekBar discreteSeekBar) {
        }

        @Override
        public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int progressValue, boolean fromUser) {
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
                getCurrentShape().setShapeSize((float) (toggle.getState() ? scaledWidth : width), (float) progress);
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

    public class TextEmbossLightListener implements SeekArc.OnSeekArcChangeListener {

        public final ValueHolder valueSink;

        public TextEmbossLightListener(ValueHolder valueSink) {
            this.valueSink = valueSink;
        }

        @Override
        public void onStartTrackingTouch(SeekArc seekArc) {

        }

        @Override
        public void onStopTrackingTouch(SeekArc seekArc) {

        }

        @Override
        public void onProgressChanged(SeekArc seekArc, int angle, boolean fromUser) {
            // Every emboss listener rebuilds the full parameter set from the layer's current
            // getters and swaps in only its own value. The argument order is enabled, light angle,
            // intensity, ambient, hardness, bevel; moving the value to another slot overwrites a
            // different setting.
            getCurrentText().setEmbossParams(getCurrentText().isEmbossEnabled(), angle, getCurrentText().getEmbossIntensity(), getCurrentText().getEmbossAmbient(), getCurrentText().getEmbossHardness(), getCurrentText().getEmbossBevel());
            valueSink.setValue(angle);
        }
    }

    public class TextEmbossAmbient implements DiscreteSeekBar.OnProgressChangeListener {

        public final ValueHolder valueSink;

        public TextEmbossAmbient(ValueHolder valueSink) {
            this.valueSink = valueSink;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            getCurrentText().setEmbossParams(getCurrentText().isEmbossEnabled(), getCurrentText().getEmbossLightAngle(), getCurrentText().getEmbossIntensity(), value, getCurrentText().getEmbossHardness(), getCurrentText().getEmbossBevel());
            valueSink.setValue(value);
        }
    }

    public class TextEmbossIntensity implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder valueSink;

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            getCurrentText().setEmbossParams(getCurrentText().isEmbossEnabled(), getCurrentText().getEmbossLightAngle(), value, getCurrentText().getEmbossAmbient(), getCurrentText().getEmbossHardness(), getCurrentText().getEmbossBevel());
            valueSink.setValue(value);
        }

        public TextEmbossIntensity(ValueHolder valueSink) {
            this.valueSink = valueSink;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    public class TextEmbossBevel implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder valueSink;

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            getCurrentText().setEmbossParams(getCurrentText().isEmbossEnabled(), getCurrentText().getEmbossLightAngle(), getCurrentText().getEmbossIntensity(), getCurrentText().getEmbossAmbient(), getCurrentText().getEmbossHardness(), value);
            valueSink.setValue(value);
        }

        public TextEmbossBevel(ValueHolder valueSink) {
            this.valueSink = valueSink;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    public class HueSeekListener implements DiscreteSeekBar.OnProgressChangeListener {

        public final ValueHolder valueSink;

        public HueSeekListener(ValueHolder valueSink) {
            this.valueSink = valueSink;
        }

        /**
         * This control changes the hue of the activity's background holder, not the current text
         * layer.
         */
        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            mainActivity.backgroundHolder.setHue(value);
            valueSink.setValue(value);
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    public class TextEmbossHardness implements DiscreteSeekBar.OnProgressChangeListener {

        public final ValueHolder valueSink;

        public TextEmbossHardness(ValueHolder valueSink) {
            this.valueSink = valueSink;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            getCurrentText().setEmbossParams(getCurrentText().isEmbossEnabled(), getCurrentText().getEmbossLightAngle(), getCurrentText().getEmbossIntensity(), getCurrentText().getEmbossAmbient(), value, getCurrentText().getEmbossBevel());
            valueSink.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    public class ThreeDDarkenListener implements DiscreteSeekBar.OnProgressChangeListener {

        public final ValueHolder valueSink;

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            // The depth getter stays in the first slot and the new value goes in the second, with
            // quality and the extrude-stroke flag carried over.
            getCurrentText().setThreeDDepth(getCurrentText().getThreeDDepth(), value, getCurrentText().getThreeDQuality(), getCurrentText().isThreeDExtrudeStroke());
            valueSink.setValue(value);
        }

        public ThreeDDarkenListener(ValueHolder valueSink) {
            this.valueSink = valueSink;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    public class ThreeDColorListener implements ColorConstants.OptionListener {

        public final ColorConstants colorPicker;

        @Override
        public void onColorChanged(int fillType, int color, GradientMakerDialog.Gradient gradient) {
            getCurrentText().setThreeDFill(fillType, color, gradient, colorPicker.automaticColor);
        }

        public ThreeDColorListener(ColorConstants colorPicker) {
            this.colorPicker = colorPicker;
        }
    }

    public class TextRotationXListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final BarSlider firstBarSource;
        public final BarSlider secondBarSource;
        public final ValueHolder valueSink;

        public TextRotationXListener(BarSlider firstSlider, BarSlider secondSlider, ValueHolder valueSink) {
            this.firstBarSource = firstSlider;
            this.secondBarSource = secondSlider;
            this.valueSink = valueSink;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            // The layer gets both bar readings, not the value argument; the value argument only
            // goes to the sink. The layer is therefore only as current as the bars themselves.
            OutlineTextView currentLayer = getCurrentText();
            currentLayer.setTextRotation(firstBarSource.getBarValue(), secondBarSource.getBarValue());
            valueSink.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    public class TextRotationYListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final BarSlider firstBarSource;
        public final BarSlider secondBarSource;
        public final ValueHolder valueSink;

        public TextRotationYListener(BarSlider firstSlider, BarSlider secondSlider, ValueHolder valueSink) {
            this.firstBarSource = firstSlider;
            this.secondBarSource = secondSlider;
            this.valueSink = valueSink;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            OutlineTextView currentLayer = getCurrentText();
            currentLayer.setTextRotation(firstBarSource.getBarValue(), secondBarSource.getBarValue());
            valueSink.setValue(value);

        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    public class TextInnerRadiusListener implements DiscreteSeekBar.OnProgressChangeListener {

        public final ToggleOption toggleOption;
        public final BarSlider barA;
        public final BarSlider barB;
        public final ValueHolder valueSink;
        public final ColorConstants colorPicker;

        public TextInnerRadiusListener(ToggleOption toggleOption, BarSlider firstSlider, BarSlider secondSlider, ColorConstants colorPicker, ValueHolder valueSink) {
            this.toggleOption = toggleOption;
            this.barA = firstSlider;
            this.barB = secondSlider;
            this.colorPicker = colorPicker;
            this.valueSink = valueSink;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            OutlineTextView currentLayer = getCurrentText();
            // The new value takes the first bar slot; the other two come from the bars and the
            // color from the picker.
            currentLayer.setInnerShadow(toggleOption.getState(), value, barA.getBarValue(), barB.getBarValue(), colorPicker.getCurrColor());
            valueSink.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    public class TextInnerDxListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ToggleOption toggleOption;
        public final BarSlider barA;
        public final BarSlider barB;
        public final ValueHolder valueSink;
        public final ColorConstants colorPicker;

        public TextInnerDxListener(ToggleOption toggleOption, BarSlider firstSlider, BarSlider secondSlider, ColorConstants colorPicker, ValueHolder valueSink) {
            this.toggleOption = toggleOption;
            this.barA = firstSlider;
            this.barB = secondSlider;
            this.colorPicker = colorPicker;
            this.valueSink = valueSink;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            OutlineTextView currentLayer = getCurrentText();
            // The new value takes the second bar slot, between barA and barB.
            currentLayer.setInnerShadow(toggleOption.getState(), barA.getBarValue(), value, barB.getBarValue(), colorPicker.getCurrColor());
            valueSink.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    public class TextInnerDyListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ToggleOption toggleOption;
        public final BarSlider barA;
        public final BarSlider barB;
        public final ValueHolder valueSink;
        public final ColorConstants colorPicker;

        public TextInnerDyListener(ToggleOption toggleOption, BarSlider firstSlider, BarSlider secondSlider, ColorConstants colorPicker, ValueHolder valueSink) {
            this.toggleOption = toggleOption;
            this.barA = firstSlider;
            this.barB = secondSlider;
            this.colorPicker = colorPicker;
            this.valueSink = valueSink;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            OutlineTextView currentLayer = getCurrentText();
            // The new value takes the third bar slot, after barA and barB.
            currentLayer.setInnerShadow(toggleOption.getState(), barA.getBarValue(), barB.getBarValue(), value, colorPicker.getCurrColor());
            valueSink.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    public class TextInnerPickerListener implements ColorConstants.OptionListener {
        public final ToggleOption toggleOption;
        public final BarSlider barC;
        public final BarSlider barA;
        public final BarSlider barB;

        public TextInnerPickerListener(ToggleOption toggleOption, BarSlider firstSlider, BarSlider secondSlider, BarSlider thirdSlider) {
            this.toggleOption = toggleOption;
            this.barC = firstSlider;
            this.barA = secondSlider;
            this.barB = thirdSlider;
        }

        /**
         * Only color is used; fillType and gradient from the callback are ignored.
         */
        @Override
        public void onColorChanged(int fillType, int color, GradientMakerDialog.Gradient gradient) {
            OutlineTextView layer = getCurrentText();
            // barC holds the first slider passed to the constructor, so it fills the first bar
            // slot.
            layer.setInnerShadow(toggleOption.getState(), barC.getBarValue(), barA.getBarValue(), barB.getBarValue(), color);
        }
    }

    public class ThreeDShadow implements DiscreteSeekBar.OnProgressChangeListener {

        public final ValueHolder valueSink;

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            // The light angle comes from the emboss getter, so the 3D lighting and emboss controls
            // share one angle. The order is enabled, angle, intensity, shadow, specular hardness.
            getCurrentText().setThreeDLighting(getCurrentText().isThreeDLightingEnabled(), getCurrentText().getEmbossLightAngle(), getCurrentText().getThreeDLightingIntensity(), value, getCurrentText().getThreeDLightingSpecularHardness());
            valueSink.setValue(value);
        }

        public ThreeDShadow(ValueHolder valueSink) {
            this.valueSink = valueSink;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    public class ThreeDIntensity implements DiscreteSeekBar.OnProgressChangeListener {

        public final ValueHolder valueSink;

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            getCurrentText().setThreeDLighting(getCurrentText().isThreeDLightingEnabled(), getCurrentText().getEmbossLightAngle(), value, getCurrentText().getThreeDLightingShadow(), getCurrentText().getThreeDLightingSpecularHardness());
            valueSink.setValue(value);
        }

        public ThreeDIntensity(ValueHolder valueSink) {
            this.valueSink = valueSink;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    public class ThreeDSpecular implements DiscreteSeekBar.OnProgressChangeListener {

        public final ValueHolder valueSink;

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            getCurrentText().setThreeDLighting(getCurrentText().isThreeDLightingEnabled(), getCurrentText().getEmbossLightAngle(), getCurrentText().getThreeDLightingIntensity(), getCurrentText().getThreeDLightingShadow(), value);
            valueSink.setValue(value);
        }

        public ThreeDSpecular(ValueHolder valueSink) {
            this.valueSink = valueSink;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    public class VerticalOffsetSeek implements DiscreteSeekBar.OnProgressChangeListener {
        public final ToggleOption toggleOption;
        public final ValueHolder valueSink;

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            // The toggle state goes first and the progress value second.
            OutlineTextView currentLayer = getCurrentText();
            currentLayer.setVerticalOffset(toggleOption.getState(), value);
            valueSink.setValue(value);
        }

        public VerticalOffsetSeek(ToggleOption toggleOption, ValueHolder valueSink) {
            this.toggleOption = toggleOption;
            this.valueSink = valueSink;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    public class StrokeTextSeek implements DiscreteSeekBar.OnProgressChangeListener {

        public final ToggleOption toggleOption;
        public final ColorConstants colorPicker;
        public final ValueHolder valueSink;

        public StrokeTextSeek(ToggleOption toggleOption, ColorConstants colorPicker, ValueHolder valueSink) {
            this.toggleOption = toggleOption;
            this.colorPicker = colorPicker;
            this.valueSink = valueSink;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            // The progress value is combined with the toggle state and the picker's current fill
            // type, color and gradient.
            OutlineTextView currentLayer = getCurrentText();
            currentLayer.setStroke(toggleOption.getState(), value, colorPicker.getFillType(), colorPicker.getCurrColor(), colorPicker.getCurrGradient());
            valueSink.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    public class ThreeDZRotation implements DiscreteSeekBar.OnProgressChangeListener {

        public final ValueHolder valueSink;

        /**
         * The progress value becomes the text's rotation angle (the 3D panel's Z rotation).
         */
        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            getCurrentText().setAngle(value);
            valueSink.setValue(value);
        }

        public ThreeDZRotation(ValueHolder valueSink) {
            this.valueSink = valueSink;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    public class ThreeDYRotation implements DiscreteSeekBar.OnProgressChangeListener {

        public final ValueHolder valueSink;

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            // The current X rotation is read back so that only Y changes.
            getCurrentText().setTextRotation(getCurrentText().getTextRotationX(), value);
            valueSink.setValue(value);
        }

        public ThreeDYRotation(ValueHolder valueSink) {
            this.valueSink = valueSink;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    public class ThreeDXRotation implements DiscreteSeekBar.OnProgressChangeListener {

        public final ValueHolder valueSink;

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            OutlineTextView currTextLayer = getCurrentText();
            // Y is read before X is written, and both are set together so the redraw sees the
            // pair.
            int textRotationY = getCurrentText().getTextRotationY();
            currTextLayer.setTextRotation(value, textRotationY);
            valueSink.setValue(value);
        }

        public ThreeDXRotation(ValueHolder valueSink) {
            this.valueSink = valueSink;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    public class StrokeTextColor implements ColorConstants.OptionListener {
        public final ToggleOption toggleOption;
        public final BarSlider barSource;

        public StrokeTextColor(ToggleOption toggleOption, BarSlider barSource) {
            this.toggleOption = toggleOption;
            this.barSource = barSource;
        }

        @Override
        public void onColorChanged(int fillType, int color, GradientMakerDialog.Gradient gradient) {
            // The callback's fill type, color and gradient are combined with the toggle state and
            // the bar's current value.
            getCurrentText().setStroke(toggleOption.getState(), barSource.getBarValue(), fillType, color, gradient);
        }
    }

    public class BackgroundLoader implements TaskRunner.Task {

        public final AssetManager assetManager;
        public final StickerPanel container;

        public BackgroundLoader(AssetManager assetManager, StickerPanel container) {
            this.assetManager = assetManager;
            this.container = container;
        }

        /**
         * Walks each folder under "bg" in the assets and adds one preview card per folder; every
         * view change is handed to TaskRunner.runOnUi rather than made here.
         */
        @Override
        public void run() {
            // Starts empty so that an IOException or a detached fragment leaves the category loop
            // with nothing to do.
            String[] categories = new String[0];
            try {
                // The liveness check is repeated before every asset access and UI step because the
                // fragment can detach while this loop is still running; any failed check makes the
                // rest of the work a no-op.
                if (!detached && rootView != null && rootView.getContext() != null) {
                    categories = assetManager.list("bg");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!detached && rootView != null && rootView.getContext() != null) {
                for (String category : categories) {
                    if (!detached && rootView != null && rootView.getContext() != null) {
                        String categoryPath = StringUtils.concat("bg/", category);
                        String[] options = new String[0];
                        try {
                            if (!detached && rootView != null && rootView.getContext() != null) {
                                options = assetManager.list(categoryPath);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        boolean hasThumb = false;
                        String thumbPath = null;
                        String imagePath = null;
                        // Names containing "thumb" become the preview and any other name becomes
                        // the full image; with several matches, the last one listed wins for each.
                        for (String option : options) {
                            if (!detached && rootView != null && rootView.getContext() != null) {
                                if (option.contains("thumb")) {
                                    hasThumb = true;
                                    thumbPath = StringUtils.concatThree(categoryPath, "/", option);
                                } else {
                                    imagePath = StringUtils.concatThree(categoryPath, "/", option);
                                }
                            }
                        }
                        // No file marked as thumbnail: use one whose name contains "1" instead
                        if (!hasThumb) {
                            for (String option : options) {
                                if (!detached && rootView != null && rootView.getContext() != null && option.contains("1")) {
                                    hasThumb = true;
                                    thumbPath = StringUtils.concatThree(categoryPath, "/", option);
                                }
                            }
                        }
                        // A category is shown only when both a preview and a full image were
                        // found; an empty or unreadable folder adds nothing.
                        if (hasThumb && thumbPath != null && imagePath != null) {
                            if (!detached && rootView != null && rootView.getContext() != null) {
                                // The card is added before decoding so it keeps its place in
                                // order; if opening the preview fails, the same card is removed
                                // again.
                                CardView2 cardView = new CardView2(rootView.getContext());
                                TaskRunner.runOnUi(new AddPreviewTask(cardView));
                                Bitmap bitmap = null;
                                try {
                                    if (!detached && rootView != null && rootView.getContext() != null) {
                                        bitmap = BitmapFactory.decodeStream(assetManager.open(thumbPath));
                                    }
                                } catch (IOException e) {
                                    TaskRunner.runOnUi(new RemovePreviewTask(cardView));
                                }
                                // The image and click handler are attached only when decoding
                                // returned a bitmap.
                                if (bitmap != null) {
                                    bitmap.getWidth();
                                    bitmap.getHeight();
                                    TaskRunner.runOnUi(new ShowPreviewTask(cardView, bitmap, imagePath));
                                }
                            }
                        }
                    }
                }
            }
            // Posted on every path, including detach and empty asset lists, so the progress view
            // is always hidden in the end.
            TaskRunner.runOnUi(new HideProgressTask());
        }

        public class HideProgressTask implements TaskRunner.UiTask {
            @Override
            public void run() {
                container.loadingView.setVisibility(View.GONE);
            }
        }

        public class RemovePreviewTask implements TaskRunner.UiTask {

            public final CardView2 cardView;

            public RemovePreviewTask(CardView2 cardView) {
                this.cardView = cardView;
            }

            @Override
            public void run() {

                if (!detached && rootView != null && rootView.getContext() != null) {
                    container.itemsContainer.removeView(cardView);
                }

            }
        }

        public class AddPreviewTask implements TaskRunner.UiTask {

            public final CardView2 cardView;

            public AddPreviewTask(CardView2 cardView) {
                this.cardView = cardView;
            }

            @Override
            public void run() {

                if (!detached && rootView != null && rootView.getContext() != null) {
                    // Inserts at container.insertIndex rather than appending, so cards land at
                    // that position in itemsContainer.
                    container.itemsContainer.addView(cardView, container.insertIndex);
                }

            }
        }

        public class ShowPreviewTask implements TaskRunner.UiTask {

            public final CardView2 cardView;
            public final Bitmap bitmap;
            public final String imagePath;

            public ShowPreviewTask(CardView2 cardView, Bitmap bitmap, String imagePath) {
                this.cardView = cardView;
                this.bitmap = bitmap;
                this.imagePath = imagePath;
            }

            @Override
            public void run() {

                if (!detached && rootView != null && rootView.getContext() != null) {
                    cardView.setImage(bitmap, new ApplyPreviewListener());
                }

            }

            public class ApplyPreviewListener implements View.OnClickListener {

                @Override
                public void onClick(View view) {
                    // Without an activity the click does nothing.
                    if (mainActivity != null) {
                        try {
                            UsedImage activeField = mainActivity.usedImage;
                            Context context = rootView.getContext();
                            ImageSource source = activeField.imageSource;
                            source.internal = false;
                            source.sourceType = ImageSource.SourceType.assets;
                            source.path = imagePath;
                            activeField.needsReload = true;
                            // The background becomes an image (type 4) shown unrotated.
                            activeField.setType(4);
                            activeField.rotation = 0;
                            // The whole image is used: a 0..100 crop. Unless the canvas size is
                            // forced, the canvas takes the image's size.
                            activeField.applyCrop(new RectF(0.0f, 0.0f, 100.0f, 100.0f), 0, context);
                            mainActivity.refreshCanvas(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(rootView.getContext(), mainActivity.getString(R.string.error_invalid), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes to mainActivity.backgroundHolder rather than to the current text, so saturation
     * affects the background and not the selected text layer.
     */
    public class SaturationSeekListener implements DiscreteSeekBar.OnProgressChangeListener{

        public final ValueHolder sliderLabel;

        public SaturationSeekListener(ValueHolder sliderLabel){
            this.sliderLabel = sliderLabel;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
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
    public class ContrastSeekListener implements DiscreteSeekBar.OnProgressChangeListener{

        public final ValueHolder sliderLabel;

        public ContrastSeekListener(ValueHolder sliderLabel){
            this.sliderLabel = sliderLabel;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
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
    public class OuterShadowPickerListener implements ColorConstants.OptionListener{

        public final BarSlider barHolder;

        public OuterShadowPickerListener(BarSlider barSlider){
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
    public class OuterShadowColorListener implements DiscreteSeekBar.OnProgressChangeListener{

        public final ValueHolder sliderLabel;
        public final ColorConstants colorPicker;

        public OuterShadowColorListener(ValueHolder sliderLabel, ColorConstants colorPicker){
            this.sliderLabel = sliderLabel;
            this.colorPicker = colorPicker;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            sliderLabel.setValue(value);
            // Only a user drag writes the color. When OuterShadowPickerListener moves this bar from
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
     * same slot order that RadiusListener and the Padding...Listener classes use.
     */
    public class BackgroundColorListener implements ColorConstants.OptionListener{

        public final ToggleOption stateHolder;
        public final BarSlider barA;
        public final BarSlider barB;
        public final BarSlider barC;
        public final BarSlider barD;
        public final BarSlider barE;

        public BackgroundColorListener(ToggleOption stateHolder,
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
    public class RadiusListener implements DiscreteSeekBar.OnProgressChangeListener{

        public final ToggleOption stateHolder;
        public final ColorConstants fillSource;
        public final BarSlider barA;
        public final BarSlider barB;
        public final BarSlider barC;
        public final BarSlider barD;
        public final ValueHolder sliderLabel;

        public RadiusListener(ToggleOption stateHolder,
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
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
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
    public class PaddingBottomListener implements DiscreteSeekBar.OnProgressChangeListener{

        public final ToggleOption stateHolder;
        public final ColorConstants fillSource;
        public final BarSlider barA;
        public final BarSlider barB;
        public final BarSlider barC;
        public final BarSlider barD;
        public final ValueHolder sliderLabel;

        public PaddingBottomListener(ToggleOption stateHolder,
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
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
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
    public class PaddingTopListener implements DiscreteSeekBar.OnProgressChangeListener{

        public final ToggleOption stateHolder;
        public final ColorConstants fillSource;
        public final BarSlider barA;
        public final BarSlider barB;
        public final BarSlider barC;
        public final BarSlider barD;
        public final ValueHolder sliderLabel;

        public PaddingTopListener(ToggleOption stateHolder,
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
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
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
    public class PaddingRightListener implements DiscreteSeekBar.OnProgressChangeListener{

        public final ToggleOption stateHolder;
        public final ColorConstants fillSource;
        public final BarSlider barA;
        public final BarSlider barB;
        public final BarSlider barC;
        public final BarSlider barD;
        public final ValueHolder sliderLabel;

        public PaddingRightListener(ToggleOption stateHolder,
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
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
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
    public class PaddingLeftListener implements DiscreteSeekBar.OnProgressChangeListener{

        public final ToggleOption stateHolder;
        public final ColorConstants fillSource;
        public final BarSlider barA;
        public final BarSlider barB;
        public final BarSlider barC;
        public final BarSlider barD;
        public final ValueHolder sliderLabel;

        public PaddingLeftListener(ToggleOption stateHolder,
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
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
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
     * The dragged value takes the third numeric slot of setOuterShadow, after barA and barB.
     * stateA and stateB are passed through unchanged.
     */
    public class OuterShadowYListener implements DiscreteSeekBar.OnProgressChangeListener{

        public final ToggleOption stateA;
        public final ToggleOption stateB;
        public final BarSlider barA;
        public final BarSlider barB;
        public final ValueHolder sliderLabel;

        public OuterShadowYListener(ToggleOption stateA,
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
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            // The text's own current outer shadow color is passed back in, so changing this number
            // never alters the shadow color.
            getCurrentText().setOuterShadow(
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
     * Same as OuterShadowYListener, except the dragged value takes the second numeric slot and
     * barB moves to the third.
     */
    public class OuterShadowXListener implements DiscreteSeekBar.OnProgressChangeListener{

        public final ToggleOption stateA;
        public final ToggleOption stateB;
        public final BarSlider barA;
        public final BarSlider barB;
        public final ValueHolder sliderLabel;

        public OuterShadowXListener(ToggleOption stateA,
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
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            getCurrentText().setOuterShadow(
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
    public class OuterShadowStateListener implements DiscreteSeekBar.OnProgressChangeListener{

        public final ToggleOption stateA;
        public final ToggleOption stateB;
        public final BarSlider barA;
        public final BarSlider barB;
        public final ValueHolder sliderLabel;

        public OuterShadowStateListener(ToggleOption stateA,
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
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            getCurrentText().setOuterShadow(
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
    public class Shadow3dExpandListener implements DiscreteSeekBar.OnProgressChangeListener{

        public final ValueHolder sliderLabel;

        public Shadow3dExpandListener(ValueHolder sliderLabel){
            this.sliderLabel = sliderLabel;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            getCurrentText().setShadow_3d_expand(value);
            sliderLabel.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    public class Shadow3dRadiusListener implements DiscreteSeekBar.OnProgressChangeListener{

        public final ValueHolder sliderLabel;

        public Shadow3dRadiusListener(ValueHolder sliderLabel){
            this.sliderLabel = sliderLabel;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            getCurrentText().setShadow_3d_radius(value);
            sliderLabel.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    public class Shadow3dTransparencyListener implements DiscreteSeekBar.OnProgressChangeListener{

        public final ValueHolder sliderLabel;

        public Shadow3dTransparencyListener(ValueHolder sliderLabel){
            this.sliderLabel = sliderLabel;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            getCurrentText().setShadow_3d_transparency(value);
            sliderLabel.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    public class CurveSeekListener implements DiscreteSeekBar.OnProgressChangeListener {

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
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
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
    public class ThreeDDepthListener implements DiscreteSeekBar.OnProgressChangeListener{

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
         * Darken, quality and the extrude-stroke flag are read back from the current text, so this bar
         * changes only the depth.
         */
        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            // Variant 3 scales the depth against the first limit, all others against the second
            getCurrentText().setThreeDDepth(
                    percentOf(
                            value,
                            variant==3?depthValueA:depthValueB
                    ),
                    getCurrentText().getThreeDDepthDarken(),
                    getCurrentText().getThreeDQuality(),
                    getCurrentText().isThreeDExtrudeStroke()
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
    public class LetterSpacingListener implements DiscreteSeekBar.OnProgressChangeListener{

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
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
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

    public class LineSpacingListener implements DiscreteSeekBar.OnProgressChangeListener{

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
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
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
    public class LightingDirectionListener implements SeekArc.OnSeekArcChangeListener {

        public final ValueHolder sliderLabel;

        public LightingDirectionListener(ValueHolder sliderLabel) {
            this.sliderLabel = sliderLabel;
        }

        @Override
        public void onStartTrackingTouch(SeekArc seekArc) {

        }

        @Override
        public void onStopTrackingTouch(SeekArc seekArc) {

        }

        @Override
        public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
            getCurrentText().setEmbossParams(
                    getCurrentText().isEmbossEnabled(),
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
    public class ObliqueAngleListener implements SeekArc.OnSeekArcChangeListener {

        public final ValueHolder sliderLabel;

        public ObliqueAngleListener(ValueHolder sliderLabel) {
            this.sliderLabel = sliderLabel;
        }

        @Override
        public void onStartTrackingTouch(SeekArc seekArc) {

        }

        @Override
        public void onStopTrackingTouch(SeekArc seekArc) {

        }

        @Override
        public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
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
    public class TextOpacityListener implements DiscreteSeekBar.OnProgressChangeListener{

        public final ValueHolder sliderLabel;

        public TextOpacityListener(ValueHolder sliderLabel){
            this.sliderLabel = sliderLabel;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            sliderLabel.setValue(value);
            getCurrentText().setTextOpacity(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    /**
     * Lists the subfolders of basePath and adds one card per folder that has a thumbnail. View
     * changes go through TaskRunner.runOnUi as UiTasks instead of touching the panel directly.
     */
    public class StickerLoader implements TaskRunner.Task {
        public final int mode;
        public final AssetManager assets;
        public final String basePath;
        public final StickerPanel panel;

        public StickerLoader(int mode, AssetManager assets, String basePath, StickerPanel panel) {
            this.mode = mode;
            this.assets = assets;
            this.basePath = basePath;
            this.panel = panel;
        }

        // Every step re-checks that the fragment is still attached and the mode has not changed.
        @Override
        public void run() {
            String[] fileList;

            try {
                // When the fragment is detached or the mode has changed, or listing throws, the
                // list is empty. Nothing is added in that case, but HideLoadingTask is still
                // posted.
                fileList = (!detached && rootView != null && rootView.getContext() != null && mode == currentMode) ? assets.list(basePath) : new String[0];
            } catch (IOException e) {
                e.printStackTrace();
                fileList = new String[0];
            }

            for (String fileName : (!detached && rootView != null && rootView.getContext() != null && mode == currentMode) ? fileList : new String[0]) {
                // The loop keeps iterating but skips every remaining entry once the fragment
                // detaches or the mode changes, so no new cards are queued for a stale panel.
                if (detached || rootView == null || rootView.getContext() == null || mode != currentMode) continue;

                // Each entry under basePath is treated as a folder of its own. An entry with no
                // children yields no thumbnail and gets no card.
                String entryPath = basePath + "/" + fileName;
                String[] entries;

                try {
                    entries = (!detached && rootView != null && rootView.getContext() != null && mode == currentMode) ? assets.list(entryPath) : new String[0];
                } catch (IOException e) {
                    e.printStackTrace();
                    entries = new String[0];
                }

                String thumbPath = "";
                boolean hasThumbnail = false;

                // Prefer a "thumb" file, else fall back to the first file whose name contains "1".
                for (String entry : (!detached && rootView != null && rootView.getContext() != null && mode == currentMode) ? entries : new String[0]) {
                    // contains matches anywhere in the name, and the hasThumbnail test keeps the
                    // first match in listing order.
                    if (!detached && rootView != null && rootView.getContext() != null && mode == currentMode && !hasThumbnail && entry.contains("thumb")) {
                        hasThumbnail = true;
                        thumbPath = StringUtils.concatThree(entryPath, "/", entry);
                    }
                }

                if (!hasThumbnail) {
                    for (String entry : (!detached && rootView != null && rootView.getContext() != null && mode == currentMode) ? entries : new String[0]) {
                        // Any name containing the digit 1 qualifies, for example "10.png". The
                        // first one in listing order wins.
                        if (!detached && rootView != null && rootView.getContext() != null && mode == currentMode && !hasThumbnail && entry.contains("1")) {
                            hasThumbnail = true;
                            thumbPath = StringUtils.concatThree(entryPath, "/", entry);
                        }
                    }
                }

                if (hasThumbnail && !thumbPath.isEmpty() && !detached && rootView != null && rootView.getContext() != null) {
                    CardView2 button = new CardView2(rootView.getContext(), dpToPx(55), dpToPx(55), dpToPx(3), true);
                    // The card is queued before the thumbnail is decoded, so its slot appears
                    // first and the image fills it later. If the decode throws, RemoveCardTask
                    // takes the card out again.
                    TaskRunner.runOnUi(new AddCardTask(button));

                    Bitmap bitmap = null;

                    try {
                        // If the mode changed after the card was queued, nothing is decoded and
                        // the card's UI tasks do nothing.
                        bitmap = (!detached && rootView != null && rootView.getContext() != null && mode == currentMode) ? BitmapFactory.decodeStream(assets.open(thumbPath)) : null;
                    } catch (IOException e) {
                        TaskRunner.runOnUi(new RemoveCardTask(button));
                    }

                    if (bitmap != null) {
                        // The click action gets the entry folder path, not the thumbnail file. The
                        // thumbnail's width and height are kept only for the aspect ratio.
                        TaskRunner.runOnUi(new ShowStickerTask(button, bitmap, entryPath, bitmap.getWidth(), bitmap.getHeight()));
                    }
                }
            }

            // Posted even when every entry was skipped or listing failed. HideLoadingTask checks
            // the mode itself, so a load left over from an earlier mode cannot hide the progress
            // of a newer one.
            TaskRunner.runOnUi(new HideLoadingTask());
        }

        public class HideLoadingTask implements TaskRunner.UiTask {
            @Override
            public void run() {
                // Checked again on the UI side, because the mode or attachment may change between
                // posting and running.
                if (!detached && rootView != null && rootView.getContext() != null && mode == currentMode) {
                    panel.loadingView.setVisibility(View.GONE);
                }
            }
        }

        public class ShowStickerTask implements TaskRunner.UiTask {
            public final CardView2 button;
            public final Bitmap bitmap;
            public final String imagePath;
            public final float width;
            public final float height;

            public ShowStickerTask(CardView2 button, Bitmap bitmap, String imagePath, float width, float height) {
                this.button = button;
                this.bitmap = bitmap;
                this.imagePath = imagePath;
                this.width = width;
                this.height = height;
            }

            @Override
            public void run() {
                if (!detached && rootView != null && rootView.getContext() != null && mode == currentMode) {
                    button.setImage(bitmap, new StickerClickListener());
                }
            }

            public class StickerClickListener implements View.OnClickListener {
                @Override
                public void onClick(View v) {
                    CanvasView canvas = mainActivity.canvasView;
                    if (canvas != null) {
                        int defaultValue = ShapeView.DEFAULT_ZERO;
                        ImageSource crop = new ImageSource(imagePath, true);
                        // The longer side becomes buttonSizePx and the shorter side keeps the
                        // aspect ratio, truncated to int. For example, buttonSizePx 200 and a
                        // 400×100 thumbnail give 200×50.
                        int scaledWidth = (int) (buttonSizePx * width / Math.max(width, height));
                        int scaledHeight = (int) (buttonSizePx * height / Math.max(width, height));
                        canvas.replaceShapeImage(1, crop, true, scaledWidth, scaledHeight);
                    }
                }
            }
        }

        public class RemoveCardTask implements TaskRunner.UiTask {
            public final CardView2 button;

            public RemoveCardTask(CardView2 button) {
                this.button = button;
            }

            @Override
            public void run() {
                if (!detached && rootView != null && rootView.getContext() != null && mode == currentMode) {
                    panel.itemsContainer.removeView(button);
                }
            }
        }

        public class AddCardTask implements TaskRunner.UiTask {
            public final CardView2 button;

            public AddCardTask(CardView2 button) {
                this.button = button;
            }

            @Override
            public void run() {
                if (!detached && rootView != null && rootView.getContext() != null && mode == currentMode) {
                    panel.itemsContainer.addView(button, panel.itemParams);
                }
            }
        }
    }

    public class PaddingLeftSeekListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder value;
        public final BarSlider firstBar;
        public final BarSlider secondBar;

        public PaddingLeftSeekListener(ValueHolder value, BarSlider firstBar, BarSlider secondBar) {
            this.value = value;
            this.firstBar = firstBar;
            this.secondBar = secondBar;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {}

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
            value.setValue(progress);
            // Both offsets are sent again on every change, so moving one bar also passes the other
            // bar's current value, converted from dp to pixels.
            getCurrentText().setInPadding(dpToPx(firstBar.getBarValue()), dpToPx(secondBar.getBarValue()));
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {}
    }

    public class PaddingRightSeekListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder value;
        public final BarSlider firstBar;
        public final BarSlider secondBar;

        public PaddingRightSeekListener(ValueHolder value, BarSlider firstBar, BarSlider secondBar) {
            this.value = value;
            this.firstBar = firstBar;
            this.secondBar = secondBar;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {}

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
            value.setValue(progress);
            // Same behavior as PaddingLeftSeekListener. Both bars' values are sent together on every
            // change.
            getCurrentText().setInPadding(dpToPx(firstBar.getBarValue()), dpToPx(secondBar.getBarValue()));
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {}
    }

    public class TextSizeSeekListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder value;

        public TextSizeSeekListener(ValueHolder value) {
            this.value = value;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {}

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
            value.setValue(progress);
            // The raw progress value is used as the text size.
            getCurrentText().setTextSize(progress);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {}
    }

    /**
     * Sizes the text so that it spans the canvas width. The size goes through the size slider as
     * if the user had moved it, so the slider keeps it within its range and its listener applies it.
     */
    public class FitTextClickListener implements View.OnClickListener {
        public final BarSlider sizeSlider;

        public FitTextClickListener(BarSlider sizeSlider) {
            this.sizeSlider = sizeSlider;
        }

        @Override
        public void onClick(View v) {
            OutlineTextView text = getCurrentText();
            if (text.textWidth > 0) {
                sizeSlider.setValueFromUser((int) (text.getTextSize() * MainActivity.workspace.getWidth() / text.textWidth));
            }
        }
    }

    public class BrightnessSeekListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder value;

        public BrightnessSeekListener(ValueHolder value) {
            this.value = value;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {}

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
            mainActivity.backgroundHolder.setBrightness(progress);
            value.setValue(progress);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {}
    }

    public class AngleSeekListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder value;
        public int lastValue;

        public AngleSeekListener(ValueHolder value) {
            this.value = value;
            this.lastValue = 0;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {}

        // Rotates every selected item by the change and orbits it around the group's center.
        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
            CanvasView canvas = mainActivity.canvasView;
            ArrayList<String> references = TextEffectsFragment.this.references;
            // Rotation is applied as the change since the last callback, not as an absolute angle.
            // lastValue starts at 0, so if the bar starts at any other value, the first change
            // applies that whole offset.
            int delta = progress - lastValue;
            // The center is computed once, before any item moves, so every selected shape and
            // image layer orbits the same point.
            PointF center = canvas.getSelectionCenter(references);

            for (Map.Entry<Integer, ShapeView> entry : canvas.shapeLayers.entrySet()) {
                ShapeView shape = canvas.shapeLayers.get(entry.getKey());
                if (shape != null && references.contains(shape.reference)) {
                    shape.setRotationAngle2(shape.rotationDegrees + delta);
                    PointF shapeCenter = canvas.getCenterOf(shape);
                    // The new angle is the item's current polar angle around the center plus the
                    // change in radians, and the distance stays the same. For example, with delta
                    // 90 and an item 100 px to the right of the center, the item ends 100 px below
                    // it, because screen y grows downward.
                    float angle = (float) (Math.atan2(shapeCenter.y - center.y, shapeCenter.x - center.x) + Math.toRadians(delta));
                    float distance = BitmapUtils.distance(shapeCenter, center);
                    // setX and setY position the view's edge, so the pivot offset is subtracted to
                    // put the pivot on the orbit point.
                    shape.setX((float) ((double) center.x + (double) distance * Math.cos(angle) - (double) shape.getPivotX()));
                    shape.setY((float) ((double) center.y + (double) distance * Math.sin(angle) - (double) shape.getPivotY()));
                }
            }

            for (Map.Entry<Integer, OutlineTextView> entry : canvas.textLayers.entrySet()) {
                OutlineTextView layer = canvas.textLayers.get(entry.getKey());
                if (layer != null && references.contains(layer.reference)) {
                    layer.setAngle(layer.rotation + delta);
                    PointF layerCenter = canvas.getCenterOf(layer);
                    float angle = (float) (Math.atan2(layerCenter.y - center.y, layerCenter.x - center.x) + Math.toRadians(delta));
                    float distance = BitmapUtils.distance(layerCenter, center);
                    layer.setX((float) ((double) center.x + (double) distance * Math.cos(angle) - (double) layer.getPivotX()));
                    layer.setY((float) ((double) center.y + (double) distance * Math.sin(angle) - (double) layer.getPivotY()));
                }
            }

            value.setValue(progress);
            // Updated only after all items have moved, so the next callback's delta counts from
            // this progress.
            lastValue = progress;
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {}
    }

    public class MoveAmountLabelListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder value;

        public MoveAmountLabelListener(ValueHolder value) {
            this.value = value;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {}

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
            value.setValue(progress);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {}
    }

    public class TextRotationSeekListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final BarSlider bar;
        public final ValueHolder value;

        public TextRotationSeekListener(BarSlider bar, ValueHolder value) {
            this.bar = bar;
            this.value = value;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {}

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
            // The angle is read from the bar, not from progress. The holder gets the raw progress.
            getCurrentText().setAngle(bar.getBarValue());
            value.setValue(progress);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {}
    }

    public class ShapeInnerShadowColorListener implements ColorConstants.OptionListener {
        public final ToggleOption state;
        public final BarSlider first;
        public final BarSlider second;
        public final BarSlider third;

        public ShapeInnerShadowColorListener(ToggleOption state, BarSlider first, BarSlider second, BarSlider third) {
            this.state = state;
            this.first = first;
            this.second = second;
            this.third = third;
        }

        @Override
        public void onColorChanged(int fillType, int color, GradientMakerDialog.Gradient gradient) {
            // The color comes from the color argument. The fillType and gradient arguments are not
            // used.
            getCurrentShape().setInnerShadow(state.getState(), first.getBarValue(), second.getBarValue(), third.getBarValue(), color);
        }
    }

    public class ShapeInnerShadowDyListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ToggleOption state;
        public final BarSlider firstBar;
        public final BarSlider secondBar;
        public final ColorConstants colorPicker;
        public final ValueHolder value;

        public ShapeInnerShadowDyListener(ToggleOption state, BarSlider firstBar, BarSlider secondBar, ColorConstants colorPicker, ValueHolder value) {
            this.state = state;
            this.firstBar = firstBar;
            this.secondBar = secondBar;
            this.colorPicker = colorPicker;
            this.value = value;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {}

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
            // Progress takes the third slot directly, and the color comes from the picker's
            // current color.
            getCurrentShape().setInnerShadow(state.getState(), firstBar.getBarValue(), secondBar.getBarValue(), progress, colorPicker.getCurrColor());
            value.setValue(progress);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {}
    }

    public class ShadowColorListener implements ColorConstants.OptionListener {
        public final ToggleOption state;
        public final BarSlider first;
        public final BarSlider second;
        public final BarSlider third;

        public ShadowColorListener(ToggleOption state, BarSlider first, BarSlider second, BarSlider third) {
            this.state = state;
            this.first = first;
            this.second = second;
            this.third = third;
        }

        @Override
        public void onColorChanged(int fillType, int color, GradientMakerDialog.Gradient gradient) {
            // Same pattern as the gradient case. The color argument is the shadow color, and the
            // three bars give the other values.
            getCurrentShape().setShadow(state.getState(), first.getBarValue(), second.getBarValue(), third.getBarValue(), color);
        }
    }

    public class ShadowDySeekListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ToggleOption state;
        public final BarSlider firstBar;
        public final BarSlider secondBar;
        public final ColorConstants colorPicker;
        public final ValueHolder value;

        public ShadowDySeekListener(ToggleOption state, BarSlider firstBar, BarSlider secondBar, ColorConstants colorPicker, ValueHolder value) {
            this.state = state;
            this.firstBar = firstBar;
            this.secondBar = secondBar;
            this.colorPicker = colorPicker;
            this.value = value;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {}

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
            // Progress fills the third slot, and the color is the picker's current color.
            getCurrentShape().setShadow(state.getState(), firstBar.getBarValue(), secondBar.getBarValue(), progress, colorPicker.getCurrColor());
            value.setValue(progress);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {}
    }

    public class SmoothEdgeListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder value;

        public SmoothEdgeListener(ValueHolder value) {
            this.value = value;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {}

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
            getCurrentShape().setRemoveColorBlur(progress);
            value.setValue(progress);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {}
    }

    public class ToleranceSeekListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder value;
        public final ItemSelector selector;
        public final ArrayList items;

        public ToleranceSeekListener(ValueHolder value, ItemSelector selector, ArrayList items) {
            this.value = value;
            this.selector = selector;
            this.items = items;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {}

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
            // Fine steps up to 75, steeper above.
            int mappedValue = (int) (progress > 75 ? progress * 1.6f - 90.0f : progress * 0.4f);
            // The two ranges meet at 75, where both formulas give 30. Progress 76 gives 31 (31.6
            // truncated) and progress 100 gives 70.
            value.setValue(mappedValue);

            ItemSelector selector = this.selector;
            ArrayList items = this.items;
            // The stored tolerance is ten times the mapped value, so progress 75 gives 300 and
            // progress 100 gives 700.
            int scaled = mappedValue * 10;

            // If the selection is out of range, no item is updated but the shape is still marked
            // for redraw. Items in the list are cast to ShapeView.RemoveColorPair, so the list
            // must hold only those.
            if (selector.selectedIndex >= 0 && selector.selectedIndex < items.size()) {
                ((ShapeView.RemoveColorPair) items.get(selector.selectedIndex)).tolerance = scaled;
            }

            getCurrentShape().markNeedsRedraw();
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {}
    }

    public class TolerancePickListener implements ItemSelector.SelectionListener {
        public final BarSlider barSlider;
        public final ArrayList items;
        public final ItemSelector row;
        public final LinearLayout layout;
        public final ToggleOption option;
        public final LinearLayout parent;

        public TolerancePickListener(BarSlider barSlider, ArrayList items, ItemSelector row, LinearLayout layout, ToggleOption option, LinearLayout parent) {
            this.barSlider = barSlider;
            this.items = items;
            this.row = row;
            this.layout = layout;
            this.option = option;
            this.parent = parent;
        }

        /**
         * Loads the item's tolerance into the slider and starts picking its colour from the
         * shape: the pick prompt (parent) takes the place of the toggle and the options, and the
         * colour picker covers the shape, which is drawn flat so that the picker's points meet
         * its pixels. The prompt's OK and cancel buttons undo this.
         */
        @Override
        public void onItemSelected(int index) {
            barSlider.setBarValue(LocaleUtil.clampTolerance(((ShapeView.RemoveColorPair) items.get(index)).tolerance / 10));
            layout.setVisibility(View.GONE);
            option.setVisibility(View.GONE);
            parent.setVisibility(View.VISIBLE);
            ShapeView shape = getCurrentShape();
            ColorPickerView picker = mainActivity.colorPickerView;
            shape.setPreviewFlags(true, true, true);
            int[] shapeAt = new int[2];
            int[] pickerAt = new int[2];
            shape.getLocationOnScreen(shapeAt);
            picker.getLocationOnScreen(pickerAt);
            float left = shapeAt[0] - pickerAt[0];
            float top = shapeAt[1] - pickerAt[1];
            picker.source = shape;
            picker.bounds = new RectF(left, top, left + shape.getWidth(), top + shape.getHeight());
            picker.setVisibility(View.VISIBLE);
            picker.invalidate();
        }

        /**
         * The picked colour becomes the colour the item removes.
         */
        @Override
        public void onColorChanged(int index, int color) {
            ((ShapeView.RemoveColorPair) items.get(index)).color = color;
            getCurrentShape().markNeedsRedraw();
        }
    }

    /**
     * Switches the shape-drawing overlay to the shape picked in the choice view, keeping the fill
     * and stroke chosen so far.
     */
    public class ShapeChoiceListener implements ChoiceView.Listener {
        public final TextEffectsFragment fragment;

        public ShapeChoiceListener(TextEffectsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onShapeChosen(int shapeType) {
            fragment.mainActivity.shapeDrawingView.show(shapeType, false);
        }
    }

    public class ShapeOpacityListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder value;

        public ShapeOpacityListener(ValueHolder value) {
            this.value = value;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {}

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
            value.setValue(progress);
            getCurrentShape().setShapeOpacity(progress);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {}
    }

    public class StrokeColorToggleListener implements ColorConstants.OptionListener {
        public final ToggleOption state;
        public final BarSlider bar;

        public StrokeColorToggleListener(ToggleOption state, BarSlider bar) {
            this.state = state;
            this.bar = bar;
        }

        @Override
        public void onColorChanged(int fillType, int color, GradientMakerDialog.Gradient gradient) {
            // Stroke width comes from the bar and the color from the color argument.
            getCurrentShape().setStroke(state.getState(), bar.getBarValue(), color);
        }
    }

    public class StrokeSeekListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ToggleOption state;
        public final ColorConstants colorPicker;
        public final ValueHolder value;

        public StrokeSeekListener(ToggleOption state, ColorConstants colorPicker, ValueHolder value) {
            this.state = state;
            this.colorPicker = colorPicker;
            this.value = value;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {}

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
            // Progress is the stroke width, and the color is the picker's current color.
            getCurrentShape().setStroke(state.getState(), progress, colorPicker.getCurrColor());
            value.setValue(progress);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {}
    }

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

    public class MoveUpClickListener implements View.OnClickListener {
        public final BarSlider deltaSource;

        public MoveUpClickListener(BarSlider deltaSource) {
            this.deltaSource = deltaSource;
        }

        @Override
        public void onClick(View v) {
            // Android view y grows downward, so moving up subtracts the step.
            getCurrentShape().setY(getCurrentShape().getY()
                    - deltaSource.getBarValue());
        }
    }

    public class MoveDownClickListener implements View.OnClickListener {
        public final BarSlider deltaSource;

        public MoveDownClickListener(BarSlider deltaSource) {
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
                mainActivity.canvasView.alignSelection(references, CanvasView.Alignment.left);

        }
    }

    public class ShapeThreeDXRotation implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder valueSetter;

        @Override
        public void a(DiscreteSeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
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

        public ShapeThreeDXRotation(ValueHolder valueSetter) {
            this.valueSetter = valueSetter;
        }
    }

    public class ShapeEmbossLightListener implements SeekArc.OnSeekArcChangeListener {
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

        public ShapeEmbossLightListener(ValueHolder valueSetter) {
            this.valueSetter = valueSetter;
        }
    }

    public class ShapeThreeDIntensity implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder valueSetter;

        @Override
        public void a(DiscreteSeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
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

        public ShapeThreeDIntensity(ValueHolder valueSetter) {
            this.valueSetter = valueSetter;
        }
    }

    public class GroupSizeSeekListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder valueSetter;
        public float previousScale;

        public GroupSizeSeekListener(ValueHolder valueSetter) {
            this.valueSetter = valueSetter;
            previousScale = 1;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            float progressFraction, actualValue;
            progressFraction = value;
            // Steps of 5% below 20, steps of 6% above
            actualValue = (progressFraction<20)?progressFraction*5:progressFraction*6-20;
            valueSetter.setValue((int)actualValue);
            // The scale is stored as a fraction where 1.0 means 100%, matching the starting value
            // of previousScale.
            progressFraction = actualValue/100;
            CanvasView c = mainActivity.canvasView;
            ArrayList<String> references = TextEffectsFragment.this.references;

                // Scale relative to the previous value, around the selection center
                float deltaScale = progressFraction/previousScale;
                // The center is read once, before anything moves, so every selected item scales
                // about the same fixed point.
                PointF center = c.getSelectionCenter(references);
                PointF centerPof;
                // The loop looks each key up again and skips null entries. Only items whose
                // reference is in the selection list are changed.
                Iterator<Map.Entry<Integer, ShapeView>> shapeIt = c.shapeLayers.entrySet().iterator();
                while (shapeIt.hasNext()) {
                    ShapeView shape = c.shapeLayers.get(shapeIt.next().getKey());
                    if (shape != null && references.contains(shape.reference)) {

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
                Iterator<Map.Entry<Integer, OutlineTextView>> textIt = c.textLayers.entrySet().iterator();
                while (textIt.hasNext()) {
                    OutlineTextView text = c.textLayers.get(textIt.next().getKey());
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

    public class ShapeThreeDShadow implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder valueSetter;

        @Override
        public void a(DiscreteSeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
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

        public ShapeThreeDShadow(ValueHolder valueSetter) {
            this.valueSetter = valueSetter;
        }
    }

    public class RotationXSeekListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final BarSlider firstBarSource;
        public final BarSlider secondBarSource;
        public final ValueHolder valueSetter;

        @Override
        public void a(DiscreteSeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // The rotation comes from the two bar sources, not from the seek value. The seek
                // value is only shown through valueSetter.
                getCurrentShape().setTextRotation(firstBarSource.getBarValue(),
                        secondBarSource.getBarValue());
            valueSetter.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {
        }

        public RotationXSeekListener(BarSlider firstBarSource, BarSlider secondBarSource, ValueHolder valueSetter) {
            this.firstBarSource = firstBarSource;
            this.secondBarSource = secondBarSource;
            this.valueSetter = valueSetter;
        }
    }

    public class ShapeEmbossIntensityListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder valueSetter;

        @Override
        public void a(DiscreteSeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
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

        public ShapeEmbossIntensityListener(ValueHolder valueSetter) {
            this.valueSetter = valueSetter;
        }
    }

    public class ShapeThreeDYRotation implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder valueSetter;

        @Override
        public void a(DiscreteSeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            // The shape's current X rotation is kept, and only the second argument takes the bar
            // value.
            getCurrentShape().setTextRotation(getCurrentShape().getTextRotationX(), value);
                valueSetter.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {
        }

        public ShapeThreeDYRotation(ValueHolder valueSetter) {
            this.valueSetter = valueSetter;
        }
    }

    public class StickerDismissRunnable implements Runnable {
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
               isDefaultImage = shape.imageSource.isSet()&&shape.imageSource.path.equals("misc/empty");
               hasDrawn = isRectangle&&isDefaultImage;
               if(hasDrawn) {
                   mainActivity.canvasView.removeSelected();
               }
           }
        }

        public StickerDismissRunnable(int actionId) {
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

    public class ResizeRunnable implements Runnable {
        public final double xValue;
        public final double yValue;

        @Override
        public void run() {
            // The stored doubles are narrowed to float here, so precision beyond float is lost.
            getCurrentShape().setShapeSize((float) xValue, (float) yValue);
        }

        public ResizeRunnable(double xValue, double yValue) {
            this.xValue = xValue;
            this.yValue = yValue;

        }
    }

    public class ShapeThreeDColorListener  implements ColorConstants.OptionListener {
        public final ColorConstants panel;
        @Override
        public void onColorChanged(int fillType, int fillColor, GradientMakerDialog.Gradient gradientFill) {
            // All four depth-fill fields are written before the redraw request, so one redraw
            // shows the complete change. The automatic flag is read from the panel at the time of
            // each change.
            ShapeView shape = getCurrentShape();
            boolean colorAutomatic = panel.automaticColor;
            shape._3dDepthFillType = fillType;
            shape._3dDepthColorFill = fillColor;
            shape._3dDepthGradientFill = gradientFill;
            shape._3dDepthColorAutomatic = colorAutomatic;
            shape.markNeedsRedraw();
        }

        public ShapeThreeDColorListener(ColorConstants panel) {
            this.panel = panel;
        }
    }

    public class ShapeLightingDirectionListener implements SeekArc.OnSeekArcChangeListener {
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

        public ShapeLightingDirectionListener(ValueHolder valueSetter) {
            this.valueSetter = valueSetter;
        }
    }

    public class StickerTypeListener implements RadioGroup.OnCheckedChangeListener {
        public final StickerPanel panel;
        public final int categoryId;
        public StickerTypeListener(StickerPanel panel, int categoryId) {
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
                mainActivity.freeDrawingView.setCurrFill(isChecked);
        }

        public FillToggleListener(ToggleOption toggleOption) {
            this.toggleOption = toggleOption;
        }
    }

    public class ShapeThreeDZRotation implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder valueSetter;

        @Override
        public void a(DiscreteSeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // The bar value is passed as the rotation angle with false as the second argument.
                getCurrentShape().setRotationAngle(value, false);
            valueSetter.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {
        }

        public ShapeThreeDZRotation(ValueHolder valueSetter) {
            this.valueSetter = valueSetter;
        }
    }

    public class AngleSeekListener2 implements DiscreteSeekBar.OnProgressChangeListener {
        public final BarSlider barSource;
        public final ValueHolder valueSetter;

        public AngleSeekListener2(BarSlider barSource, ValueHolder valueSetter) {
            this.barSource = barSource;
            this.valueSetter = valueSetter;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // The rotation amount comes from barSource, not from this bar's value, which is
                // only displayed.
                getCurrentShape().setRotationAngle2(barSource.getBarValue());
            valueSetter.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {
        }
    }

    public class ShapeThreeDDepthListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder valueSetter;
        public final int firstValue,secondValue,selector;

        @Override
        public void a(DiscreteSeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // A selector of 3 uses firstValue as the base for percentOf, and any other
                // selector uses secondValue. The remaining depth settings are passed through
                // unchanged.
                getCurrentShape().setThreeDDepth(
                percentOf(value,selector==3?firstValue:secondValue),
                getCurrentShape().getThreeDDepthDarken(),
                getCurrentShape().getThreeDQuality(),
                getCurrentShape()._3dStrokeInclude);
            valueSetter.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {
        }

        public ShapeThreeDDepthListener(int selector,int firstValue,int secondValue, ValueHolder valueSetter) {
            this.selector = selector;
            this.firstValue = firstValue;
            this.secondValue = secondValue;
            this.valueSetter = valueSetter;
        }
    }

    public class RotationYSeekListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final BarSlider firstBarSource;
        public final BarSlider secondBarSource;
        public final ValueHolder valueSetter;

        @Override
        public void a(DiscreteSeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Both angles are read from the bar sources at the moment of the change. The seek
                // value itself only updates the displayed number.
                getCurrentShape().setTextRotation(firstBarSource.getBarValue(),
                        secondBarSource.getBarValue());
            valueSetter.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {
        }

        public RotationYSeekListener(BarSlider firstBarSource, BarSlider secondBarSource, ValueHolder valueSetter) {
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
            // This throws before the image is marked for reload or installed when there is no
            // activity.
            Objects.requireNonNull(activity);
            image.needsReload = true;
            activity.usedImage = image;
            activity.backgroundHolder.setUsedImage(image);
            // The canvas is refreshed only after the image is both current and set on the panel.
            mainActivity.refreshCanvas(true);
        }


        public UseImageRunnable(UsedImage usedImage) {
            this.usedImage = usedImage;
        }
    }

    public class ShapeObliqueAngleListener implements SeekArc.OnSeekArcChangeListener {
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

        public ShapeObliqueAngleListener(ValueHolder valueSetter) {
            this.valueSetter = valueSetter;
        }
    }

    public class ShapeThreeDSpecular implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder valueSetter;

        @Override
        public void a(DiscreteSeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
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

        public ShapeThreeDSpecular(ValueHolder valueSetter) {
            this.valueSetter = valueSetter;
        }
    }

    public class ShapeThreeDDarkenListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder valueSetter;

        @Override
        public void a(DiscreteSeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // setThreeDDepth takes all depth settings together. The first argument keeps the
                // current depth, and the bar value goes into the second.
                getCurrentShape().setThreeDDepth(getCurrentShape().getThreeDDepth(),
                        value,
                        getCurrentShape().getThreeDQuality(),
                        getCurrentShape()._3dStrokeInclude);
            valueSetter.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {
        }

        public ShapeThreeDDarkenListener(ValueHolder valueSetter) {
            this.valueSetter = valueSetter;
        }
    }

    public class AlignRightClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mainActivity.canvasView.alignSelection(references, CanvasView.Alignment.right);
        }
    }

    public class ShapeEmbossAmbientListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder valueSetter;

        @Override
        public void a(DiscreteSeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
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

        public ShapeEmbossAmbientListener(ValueHolder valueSetter) {
            this.valueSetter = valueSetter;
        }
    }

    public class AlignVerticalCenterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mainActivity.canvasView.alignSelection(references, CanvasView.Alignment.center_ver);
        }
    }

    public class AlignHorizontalCenterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mainActivity.canvasView.alignSelection(references, CanvasView.Alignment.center_hor);
        }
    }

    public class StickerTypeRunnable implements Runnable {
        public final int actionId;
        public final ImageSource paintSettings;

        @Override
        public void run() {
            // Action 21 commits the edit, and action 22 applies the crop options in mode 1. Any
            // other id does nothing.
            if (actionId == 21) {
                mainActivity.canvasView.removeSelected();
            } else if (actionId == 22) {
                mainActivity.canvasView.replaceShapeImage(1, paintSettings,
                        false, 0, 0);
            }

        }

        public StickerTypeRunnable(int actionId, ImageSource paintSettings) {
            this.actionId = actionId;
            this.paintSettings = paintSettings;
        }
    }

    public class ShapeEmbossHardnessListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder valueSetter;

        @Override
        public void a(DiscreteSeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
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

        public ShapeEmbossHardnessListener(ValueHolder valueSetter) {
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
                mainActivity.freeDrawingView.setCurrDashed(isChecked);
        }

        public DashedToggleListener(ToggleOption toggleOption) {
            this.toggleOption = toggleOption;
        }
    }

    public class ShapeEmbossBevelListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder valueSetter;

        @Override
        public void a(DiscreteSeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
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

        public ShapeEmbossBevelListener(ValueHolder valueSetter) {
            this.valueSetter = valueSetter;
        }
    }

    public class TextMoveLabelListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder valueSetter;


        @Override
        public void a(DiscreteSeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            // This only mirrors the value into the display. The shape is not changed here.
            valueSetter.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {
        }

        public TextMoveLabelListener(ValueHolder valueSetter) {
            this.valueSetter = valueSetter;
        }
    }

    public class BackgroundSourceRunnable implements Runnable {
        public final int fillType;
        public final int color;
        public final GradientMakerDialog.Gradient gradient;


        @Override
        public void run() {
            MainActivity activity = mainActivity;
            // usedImage must already be set, for example by UseImageRunnable. Otherwise
            // setType throws.
            UsedImage image = activity.usedImage;
            image.setType(fillType);
            image.color = color;
            image.gradient = gradient;
            // The image is marked for reload before it is applied, so refreshBackground sees the flag.
            image.needsReload = true;
            activity.refreshBackground();
        }
        public BackgroundSourceRunnable(int fillType, int color, GradientMakerDialog.Gradient gradient) {
            this.fillType = fillType;
            this.color = color;
            this.gradient = gradient;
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
                mainActivity.freeDrawingView.setCurrPenType(eraserActive? EraseShapeView.PenType.eraser
                        :EraseShapeView.PenType.default_pen);
            panel.setVisibility(eraserActive?View.GONE:View.VISIBLE);
            }

    }

    public class StyleItalicListener implements View.OnClickListener {
        public final textSelector selector;

        public StyleItalicListener(textSelector selector) {
            this.selector = selector;
        }

        @Override
        public void onClick(View v) {
            // The selection is read at click time from the selector, so it follows the latest
            // selection and not the one at construction.
            OutlineTextView layer = getCurrentText();
            int start = selector.selectionStart;
            int end = selector.selectionEnd;
            CurvedTextView curvedText = layer.curvedText;
            curvedText.italicSpans.add(new StyledSpan(start, end));
            // Spans are applied to the text before the curve is rebuilt and the layer is laid out
            // and redrawn. Every span change in this class repeats these four steps in this order.
            curvedText.applySpans();
            layer.curvedText.refreshCurve();
            layer.refreshLayout();
            layer.markNeedsRedraw();
        }
    }

    public class StyleUnderListener implements View.OnClickListener {
        public final textSelector selector;

        public StyleUnderListener(textSelector selector) {
            this.selector = selector;
        }

        @Override
        public void onClick(View v) {
            OutlineTextView layer = getCurrentText();
            int start = selector.selectionStart;
            int end = selector.selectionEnd;
            CurvedTextView curvedText = layer.curvedText;
            curvedText.underlineSpans.add(new StyledSpan(start, end));
            curvedText.applySpans();
            layer.curvedText.refreshCurve();
            layer.refreshLayout();
            layer.markNeedsRedraw();
        }
    }

    public class StyleClearListener implements View.OnClickListener {

        public final textSelector selector;

        public StyleClearListener(textSelector selector) {
            this.selector = selector;
        }

        @Override
        public void onClick(View v) {
            OutlineTextView layer = getCurrentText();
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
            layer.refreshLayout();
            layer.markNeedsRedraw();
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

    public class TextMaskToggleListener implements CompoundButton.OnCheckedChangeListener {

        public final LinearLayout panel;

        public TextMaskToggleListener(LinearLayout panel) {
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

    public class TextMaskRunnable implements Runnable {
        public final boolean flagA, flagB;

        public TextMaskRunnable(boolean flagA, boolean flagB) {
            this.flagA = flagA;
            this.flagB = flagB;
        }

        @Override
        public void run() {
            // Both flags are set before the path is cleared, so the null path is applied with the
            // new flags in place.
            getCurrentText().setBezierMaskEnabled(flagA);
            getCurrentText().setBezierMaskIn(flagB);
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

    public class LineSpacingResetListener implements View.OnClickListener {
        public final BarSlider slider;

        public LineSpacingResetListener(BarSlider slider) {
            this.slider = slider;
        }

        @Override
        public void onClick(View v) {
            // Only the slider is zeroed here. Nothing is written to the layer directly.
            slider.setBarValue(0);
        }
    }

    public class LetterSpacingResetListener implements View.OnClickListener {
        public final BarSlider slider;
        public final ValueHolder spacingSlider;

        public LetterSpacingResetListener(BarSlider slider, ValueHolder spacingSlider) {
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

    public class ContrastResetListener implements View.OnClickListener {
        public final BarSlider slider;

        public ContrastResetListener(BarSlider slider) {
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

    public class PaddingResetListener implements View.OnClickListener {
        public final BarSlider firstSlider;
        public final BarSlider secondSlider;

        public PaddingResetListener(BarSlider firstSlider, BarSlider secondSlider) {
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
    public class OuterShadowApplyRunnable implements Runnable {
        public final boolean enabled, glow;
        public final int radius, dx, dy, color;

        public OuterShadowApplyRunnable(boolean enabled, boolean glow, int radius, int dx, int dy, int color) {
            this.enabled = enabled;
            this.glow = glow;
            this.radius = radius;
            this.dx = dx;
            this.dy = dy;
            this.color = color;

        }

        @Override
        public void run() {
            getCurrentText().setOuterShadow(enabled, glow, radius, dx, dy, color);
        }
    }

    public class VerticalOffsetToggle implements CompoundButton.OnCheckedChangeListener {
        public final BarSlider barSlider;
        public final LinearLayout panel;

        public VerticalOffsetToggle(LinearLayout panel, BarSlider barSlider) {
            this.panel = panel;
            this.barSlider = barSlider;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            panel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            // The slider's value is copied on every toggle, including when the effect is switched
            // off.
            getCurrentText().setVerticalOffset(isChecked, barSlider.getBarValue());
        }
    }

    public class OuterGlowListener implements CompoundButton.OnCheckedChangeListener {
        public final ToggleOption enabledToggle;
        public final BarSlider radiusSlider;
        public final BarSlider dxSlider;
        public final BarSlider dySlider;

        public OuterGlowListener(ToggleOption enabledToggle, BarSlider radiusSlider, BarSlider dxSlider, BarSlider dySlider) {
            this.enabledToggle = enabledToggle;
            this.radiusSlider = radiusSlider;
            this.dxSlider = dxSlider;
            this.dySlider = dySlider;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The toggle option's state fills the first flag and this box's value the second, the
            // reverse of OuterShadowToggleListener, so each control drives its own flag. The
            // three sliders feed the radius, dx and dy slots. The color is read back
            // from the layer, so toggling never resets it.
            getCurrentText().setOuterShadow(enabledToggle.getState(), isChecked, radiusSlider.getBarValue(), dxSlider.getBarValue(), dySlider.getBarValue(), getCurrentText().getOuterShadowColor());
        }
    }

    public class OuterShadowToggleListener implements CompoundButton.OnCheckedChangeListener {
        public final LinearLayout panel;
        public final ToggleOption glowToggle;
        public final BarSlider radiusSlider;
        public final BarSlider dxSlider;
        public final BarSlider dySlider;

        public OuterShadowToggleListener(LinearLayout panel, ToggleOption glowToggle, BarSlider radiusSlider, BarSlider dxSlider, BarSlider dySlider) {
            this.panel = panel;
            this.glowToggle = glowToggle;
            this.radiusSlider = radiusSlider;
            this.dxSlider = dxSlider;
            this.dySlider = dySlider;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            panel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            // Here the box fills the first flag and the toggle option the second. The three
            // sliders feed the radius, dx and dy slots in that order, and the shadow
            // color is kept from the layer.
            getCurrentText().setOuterShadow(isChecked, glowToggle.getState(), radiusSlider.getBarValue(), dxSlider.getBarValue(), dySlider.getBarValue(), getCurrentText().getOuterShadowColor());
        }
    }

    public class StrokeTextToggle implements CompoundButton.OnCheckedChangeListener {
        public final BarSlider widthSlider;
        public final LinearLayout panel;
        public final ColorConstants fillPicker;

        public StrokeTextToggle(LinearLayout panel, BarSlider widthSlider, ColorConstants fillPicker) {
            this.panel = panel;
            this.widthSlider = widthSlider;
            this.fillPicker = fillPicker;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            panel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            // Fill type, color and gradient come from the picker's current state, matching the
            // argument order of StrokeTextRunnable.
            getCurrentText().setStroke(isChecked, widthSlider.getBarValue(), fillPicker.getFillType(), fillPicker.getCurrColor(), fillPicker.getCurrGradient());
        }
    }

    /**
     * Applies all emboss parameters in one call, then the include-stroke setting.
     */
    public class TextEmbossRunnable implements Runnable {
        public final Boolean enabled;
        public final int lightAngle;
        public final int intensity;
        public final int ambient;
        public final int hardness;
        public final int bevel;
        public final boolean includeStroke;

        public TextEmbossRunnable(Boolean enabled, int lightAngle, int intensity, int ambient, int hardness, int bevel, boolean includeStroke) {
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
            OutlineTextView layer = getCurrentText();
            // The current lighting values are read back and written unchanged, so only the enable
            // flag really changes. The emboss light angle is the lighting angle.
            int embossLightAngle = getCurrentText().getEmbossLightAngle();
            int threeDLightingIntensity = getCurrentText().getThreeDLightingIntensity();
            int threeDLightingShadow = getCurrentText().getThreeDLightingShadow();
            int threeDLightingSpecularHardness = getCurrentText().getThreeDLightingSpecularHardness();
            layer.setThreeDLighting(isChecked, embossLightAngle, threeDLightingIntensity, threeDLightingShadow,
                    threeDLightingSpecularHardness);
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

    public class TextEmbossToggleListener implements CompoundButton.OnCheckedChangeListener {
        public final LinearLayout panel;

        public TextEmbossToggleListener(LinearLayout panel) {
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
            mainActivity.vignetteView.setVignetteAlpha(alpha);
            mainActivity.vignetteView.setVignetteColor(vignetteColor);
            mainActivity.vignetteView.setVisibility(visibility);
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
            // Shared noise effect. Alpha and repeat count are set before visibility changes.
            mainActivity.noiseBg.setEffectAlpha(alpha);
            mainActivity.noiseBg.setNumberToRepeat(repeatCount);
            mainActivity.noiseBg.setVisibility(visibility);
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
            // Shared stripes effect, with the same order as the noise runnable: alpha, then count,
            // then visibility.
            mainActivity.stripesBg.setEffectAlpha(alpha);
            mainActivity.stripesBg.setNumberToRepeat(repeatCount);
            mainActivity.stripesBg.setVisibility(visibility);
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
         * Runs applyAction first, which puts back the values read on opening, then drops the
         * history entry recorded on opening, then closes the editors. A panel without applyAction
         * (drawing tools, group and texture panels) puts nothing back, and one opened for no
         * element type (the add menu's stickers) recorded no entry, so the history is left as it
         * is. With no activity only applyAction runs.
         */
        public void completeAction() {
            try {
                if (applyAction != null)
                    applyAction.run();
                if (mainActivity != null) {
                    if (applyAction != null && getArguments().getSerializable("type") != HistoryManager.ElementType.unspecified) mainActivity.undoLastAction();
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
            mainActivity.noiseBg.setVisibility(isChecked ? View.VISIBLE : View.GONE);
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
            mainActivity.stripesBg.setVisibility(isChecked ? View.VISIBLE : View.GONE);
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
            mainActivity.vignetteView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }
    }

    public class TextRotationAxisRunnable implements Runnable {
        public final int firstValue;
        public final int secondValue;

        public TextRotationAxisRunnable(int firstValue, int secondValue) {
            this.firstValue = firstValue;
            this.secondValue = secondValue;

        }

        @Override
        public void run() {
            getCurrentText().setTextRotation(firstValue, secondValue);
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

    public class Text3dToggleListener implements CompoundButton.OnCheckedChangeListener {
        public final LinearLayout panel;

        public Text3dToggleListener(LinearLayout panel) {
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
        public final PointF bottomRight;
        public final PointF bottomLeft;

        public PerspectiveRunnable(boolean perspectiveEnabled, PointF topLeft, PointF topRight, PointF bottomRight, PointF bottomLeft) {
            this.perspectiveEnabled = perspectiveEnabled;
            this.topLeft = topLeft;
            this.topRight = topRight;
            this.bottomRight = bottomRight;
            this.bottomLeft = bottomLeft;

        }

        @Override
        public void run() {
            // Acts on getCurrentShape(), not getCurrentText(). The four PointF objects are the
            // ones handed to the constructor. Changing them before run() changes the points
            // applied.
            getCurrentShape().setPerspectiveEnabled(perspectiveEnabled);
            getCurrentShape().setPerspectivePoints(topLeft, topRight, bottomRight, bottomLeft);
        }
    }

    /**
     * Replays a full 3D configuration onto the current text layer in a fixed order.
     */
    public class ThreeDTextApplyRunnable implements Runnable {
        public final boolean enabled3d;

        public final int viewType;

        public final int depth;
        public final int darken;
        public final boolean extrudeStroke;
        public final int depthFillType;
        public final int depthColor;
        public final GradientMakerDialog.Gradient depthGradient;
        public final boolean depthAutoColor;
        public final boolean lightingEnabled;
        public final int lightAngle;
        public final int lightIntensity;
        public final int lightShadow;
        public final int lightHardness;
        public final int obliqueAngle;
        public final int rotationX;
        public final int rotationY;
        public final int rotationZ;

        public ThreeDTextApplyRunnable(boolean enabled3d, int view_type, int depth, int darken, boolean extrudeStroke, int depthFillType, int depthColor, GradientMakerDialog.Gradient depthGradient, boolean depthAutoColor, boolean lightingEnabled, int lightAngle, int lightIntensity, int lightShadow, int lightHardness, int obliqueAngle, int rotationX, int rotationY, int rotationZ) {
            this.enabled3d = enabled3d;
            viewType = view_type;
            this.depth = depth;
            this.darken = darken;
            this.extrudeStroke = extrudeStroke;
            this.depthFillType = depthFillType;
            this.depthColor = depthColor;
            this.depthGradient = depthGradient;
            this.depthAutoColor = depthAutoColor;
            this.lightingEnabled = lightingEnabled;
            this.lightAngle = lightAngle;
            this.lightIntensity = lightIntensity;
            this.lightShadow = lightShadow;
            this.lightHardness = lightHardness;
            this.obliqueAngle = obliqueAngle;
            this.rotationX = rotationX;
            this.rotationY = rotationY;
            this.rotationZ = rotationZ;
        }

        @Override
        public void run() {
            getCurrentText().set3dEnabled(enabled3d);
            getCurrentText().set3dViewType(viewType);
            // The layer's present quality is passed back in the third slot, so only depth, darken and
            // the extrudeStroke flag change.
            getCurrentText().setThreeDDepth(depth, darken, getCurrentText().getThreeDQuality(), extrudeStroke);
            getCurrentText().setThreeDFill(depthFillType, depthColor, depthGradient, depthAutoColor);
            getCurrentText().setThreeDLighting(lightingEnabled, lightAngle, lightIntensity, lightShadow, lightHardness);
            getCurrentText().set3dObliqueAngle(obliqueAngle);
            // The X and Y rotations go through the same setTextRotation call that
            // TextRotationAxisRunnable uses.
            getCurrentText().setTextRotation(rotationX, rotationY);
            // The Z rotation (the text's angle) is set after markNeedsRedraw(), not with the other
            // 3D settings before it. Keep this order when adding settings.
            getCurrentText().markNeedsRedraw();
            getCurrentText().setAngle(rotationZ);
        }
    }

    public class StrokeTextRunnable implements Runnable {
        public final boolean enabled;
        public final int width;
        public final int fillType;
        public final int color;
        public final GradientMakerDialog.Gradient gradient;

        public StrokeTextRunnable(boolean enabled, int width, int fillType, int color, GradientMakerDialog.Gradient gradient) {
            this.enabled = enabled;
            this.width = width;
            this.fillType = fillType;
            this.color = color;
            this.gradient = gradient;
        }

        @Override
        public void run() {
            getCurrentText().setStroke(enabled, width, fillType, color, gradient);
        }
    }

    public class TextInnerApplyRunnable implements Runnable {
        public final boolean enabled;
        public final int radius;
        public final int dx;
        public final int dy;
        public final int color;

        public TextInnerApplyRunnable(boolean enabled, int radius, int dx, int dy, int color) {
            this.enabled = enabled;
            this.radius = radius;
            this.dx = dx;
            this.dy = dy;
            this.color = color;
        }

        @Override
        public void run() {
            getCurrentText().setInnerShadow(enabled, radius, dx, dy, color);
        }
    }

    public class VerticalOffsetRunnable implements Runnable {
        public final boolean enabled;
        public final int value;

        public VerticalOffsetRunnable(boolean enabled, int value) {
            this.enabled = enabled;
            this.value = value;
        }

        @Override
        public void run() {
            // Applies the flag and value together in one call.
            getCurrentText().setVerticalOffset(enabled, value);
        }
    }

    public class InnerShadowToggleListener implements CompoundButton.OnCheckedChangeListener {
        public final LinearLayout panel;
        public final BarSlider radiusSlider, dxSlider, dySlider;
        public final ColorConstants colorPicker;

        public InnerShadowToggleListener(LinearLayout panel, BarSlider radiusSlider, BarSlider dxSlider, BarSlider dySlider, ColorConstants colorPicker) {
            this.panel = panel;
            this.radiusSlider = radiusSlider;
            this.dxSlider = dxSlider;
            this.dySlider = dySlider;
            this.colorPicker = colorPicker;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            panel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            getCurrentText().setInnerShadow(isChecked, radiusSlider.getBarValue(), dxSlider.getBarValue(), dySlider.getBarValue(), colorPicker.getCurrColor());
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

    public class CurveResetListener implements View.OnClickListener {
        public final BarSlider slider;

        public CurveResetListener(BarSlider slider) {
            this.slider = slider;
        }

        @Override
        public void onClick(View v) {
            slider.setBarValue(0);
        }
    }

    public class BackgroundToggleListener implements CompoundButton.OnCheckedChangeListener {
        public final LinearLayout panel;
        public final ColorConstants fillPicker;

        public final BarSlider barA, barB, barC, barD, barE;

        public BackgroundToggleListener(LinearLayout panel, ColorConstants fillPicker,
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
            getCurrentText().applyFill(isChecked, fillPicker.getFillType(),
                    fillPicker.getCurrColor(), fillPicker.getCurrGradient(),
                    barA.getBarValue(), barB.getBarValue(), barC.getBarValue(), barD.getBarValue(), barE.getBarValue());
        }
    }

    public class BackgroundApplyRunnable implements Runnable {
        public final boolean isEnabled;
        public final int fillType, fillColor;
        public final GradientMakerDialog.Gradient gradient;
        public final float paddingLeft, paddingRight, paddingTop, paddingBottom;
        public final int cornerRadius;

        public BackgroundApplyRunnable(boolean isEnabled, int type, int color, GradientMakerDialog.Gradient gradient,
                          float paddingLeft, float paddingRight, float paddingTop, float paddingBottom, int cornerRadius
        ) {
            this.isEnabled = isEnabled;
            this.fillType = type;
            this.fillColor = color;
            this.gradient = gradient;
            this.paddingLeft = paddingLeft;
            this.paddingRight = paddingRight;
            this.paddingTop = paddingTop;
            this.paddingBottom = paddingBottom;
            this.cornerRadius = cornerRadius;
        }

        @Override
        public void run() {
            // Applies a full fill state in one call. cornerRadius is passed as an int while the other
            // four adjustments are floats.
            getCurrentText().applyFill(isEnabled, fillType, fillColor, gradient,
                    paddingLeft, paddingRight, paddingTop, paddingBottom, cornerRadius
            );
        }
    }

    public class RotationResetClickListener implements View.OnClickListener {
        public final BarSlider barA, barB;

        public RotationResetClickListener(BarSlider barA, BarSlider barB) {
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

    public class TextRotationAxisResetListener implements View.OnClickListener {
        public final BarSlider barA, barB;

        public TextRotationAxisResetListener(BarSlider barA, BarSlider barB) {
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

    public class AngleResetClickListener implements View.OnClickListener {
        public final BarSlider slider;

        public AngleResetClickListener(BarSlider slider) {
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

    public class TextRotationResetClickListener implements View.OnClickListener {
        public final BarSlider slider;

        public TextRotationResetClickListener(BarSlider slider) {
            this.slider = slider;
        }

        @Override
        public void onClick(View v) {
            slider.setBarValue(0);
        }
    }

    public class TextMovePositionRunnable implements Runnable {
        public final float newX, newY;

        public TextMovePositionRunnable(float newX, float newY) {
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

    public class TextMoveRightClickListener implements View.OnClickListener {
        public final BarSlider slider;

        public TextMoveRightClickListener(BarSlider slider) {
            this.slider = slider;
        }

        @Override
        public void onClick(View v) {
            // Adds the slider value to the current X. For example, X = 100 with a slider value of
            // 5 gives 105.
            getCurrentText().setX(getCurrentText().getX() + slider.getBarValue());
        }
    }

    public class TextMoveLeftClickListener implements View.OnClickListener {
        public final BarSlider slider;

        public TextMoveLeftClickListener(BarSlider slider) {
            this.slider = slider;
        }

        @Override
        public void onClick(View v) {
            // Subtracts the slider value from X. For example, X = 100 with a slider value of 5
            // gives 95.
            getCurrentText().setX(getCurrentText().getX() - slider.getBarValue());
        }
    }

    public class TextMoveUpClickListener implements View.OnClickListener {
        public final BarSlider slider;

        public TextMoveUpClickListener(BarSlider slider) {
            this.slider = slider;
        }

        @Override
        public void onClick(View v) {
            // View Y grows downward, so moving up subtracts. For example, Y = 40 with a slider
            // value of 10 gives 30.
            getCurrentText().setY(getCurrentText().getY() - slider.getBarValue());
        }
    }

    public class TextMoveDownClickListener implements View.OnClickListener {
        public final BarSlider slider;

        public TextMoveDownClickListener(BarSlider slider) {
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

    public class ShadowToggleListener implements CompoundButton.OnCheckedChangeListener {

        public final LinearLayout panel;
        public final BarSlider angle, strength, opacity;
        public final ColorConstants color;

        public ShadowToggleListener(LinearLayout panel,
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
            panel.setVisibility(isChecked?View.VISIBLE:View.GONE);
            getCurrentShape().setShadow(isChecked,
                    angle.getBarValue(),
                    strength.getBarValue(),
                    opacity.getBarValue(),
                    color.getCurrColor()
            );
        }
    }

    public class StrokeToggleListener implements CompoundButton.OnCheckedChangeListener {

        public final LinearLayout panel;
        public final BarSlider barSlider;
        public final ColorConstants colorSelector;

        public StrokeToggleListener(LinearLayout panel, BarSlider barSlider, ColorConstants colorSelector) {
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
            // Stroke fields are assigned directly rather than through setStroke. markNeedsRedraw
            // after them is what asks for the new stroke to be drawn, so keep it last.
            shapeView.strokeEnabled = isChecked;
            shapeView.strokeRadius = barValue;
            shapeView.strokeColor = currColor;
            shapeView.markNeedsRedraw();
        }
    }

    public class ShapeShadowRunnable implements Runnable {
        public final boolean state;
        public final int angle;
        public final int strength;
        public final int opacity;
        public final int color;

        public ShapeShadowRunnable(boolean state, int angle, int strength, int opacity, int color) {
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

    public class StrokeApplyRunnable implements Runnable {
        public final boolean state;
        public final int radius;
        public final int color;

        public StrokeApplyRunnable(boolean state, int radius, int color) {
            this.state = state;
            this.radius = radius;
            this.color = color;
        }

        @Override
        public void run() {
            // Radius and color go through setStroke here, unlike the direct field writes in
            // StrokeToggleListener.
            getCurrentShape().setStroke(state, radius, color);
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

    public class RotationValueRunnable implements Runnable {
        public final int angle;

        public RotationValueRunnable(int angle) {
            this.angle = angle;
        }

        @Override
        public void run() {
            getCurrentShape().setRotationAngle2(angle);
        }
    }

    public class RotationResetRunnable implements Runnable {
        public final int horizontal;
        public final int vertical;

        public RotationResetRunnable(int horizontal, int vertical) {
            this.horizontal = horizontal;
            this.vertical = vertical;
        }

        @Override
        public void run() {
            // Horizontal and vertical spacing are set together in one call.
            getCurrentShape().setTextRotation(horizontal, vertical);
        }
    }

    public class RemoveColorToggleListener implements CompoundButton.OnCheckedChangeListener {

        public final LinearLayout panel;

        public RemoveColorToggleListener(LinearLayout panel) {
            this.panel = panel;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            panel.setVisibility(isChecked?View.VISIBLE:View.GONE);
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

    public class RemoveColorRunnable implements Runnable {
        public final boolean state;
        public final int strength;
        public final ArrayList pairs;

        public RemoveColorRunnable(boolean state, int strength, ArrayList pairs) {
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
            shapeView.removeColorBlur = strength;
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
            // The picked color is taken from the overlay before reset() is called at the end.
            itemPicker.setCurrColor(mainActivity.colorPickerView.getPickedColor());
            // The picker panel returns only if the toggle is on. The toggle itself is always made
            // visible again, and the display panel is always hidden.
            pickerPanel.setVisibility(toggle.getState()?View.VISIBLE:View.GONE);
            toggle.setVisibility(View.VISIBLE);
            displayPanel.setVisibility(View.GONE);
            mainActivity.colorPickerView.reset();
        }
    }

    public class TextureClearListener implements View.OnClickListener {
        public final TexturePanel imagePicker;

        public TextureClearListener(TexturePanel imagePicker) {
            this.imagePicker = imagePicker;
        }

        @Override
        public void onClick(View v) {
            OutlineTextView textView = getCurrentText();
            // The view gets a fresh ImageSource of its own, and the picker below gets a separate
            // new instance, so the two never share one object.
            textView.setTexture(new ImageSource(), 0, null, false, false);
            imagePicker.setImagePath(new ImageSource());
        }
    }

    public class ShapeTextureClearListener implements View.OnClickListener {
        public final TexturePanel imagePicker;

        public ShapeTextureClearListener(TexturePanel imagePicker) {
            this.imagePicker = imagePicker;
        }

        @Override
        public void onClick(View v) {
            // Clears the shape's texture, as opposed to the text image cleared by
            // TextureClearListener.
            ShapeView shapeView = getCurrentShape();
            shapeView.textureBitmap = null;
            shapeView.textureSource = new ImageSource();
            shapeView.markNeedsRedraw();
            imagePicker.setImagePath(new ImageSource());
        }
    }

    public class StyleBoldListener implements View.OnClickListener {
        public final textSelector textSelector;

        public StyleBoldListener(textSelector textSelector) {
            this.textSelector = textSelector;
        }

        @Override
        public void onClick(View v) {
            OutlineTextView textView = getCurrentText();
            // Start and end are used as the selector holds them. An empty selection (start == end)
            // still adds a range.
            int selectionStart = textSelector.selectionStart;
            int selectionEnd = textSelector.selectionEnd;
            CurvedTextView curvedText = textView.curvedText;
            // Adds the selected character range as a new bold span
            curvedText.boldSpans.add(new StyledSpan(selectionStart, selectionEnd));
            // The span list is updated before refresh. Both a layout pass and a redraw are then
            // requested on the text view.
            curvedText.applySpans();
            textView.curvedText.refreshCurve();
            textView.refreshLayout();
            textView.markNeedsRedraw();
        }
    }

    public class MaskRunnable implements Runnable {
        public final boolean bezierMaskEnabled, bezierMaskBelow;

        public MaskRunnable(boolean bezierMaskEnabled, boolean bezierMaskBelow) {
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

    public class MaskToggleListener2 implements CompoundButton.OnCheckedChangeListener {
        public final LinearLayout panel;

        public MaskToggleListener2(LinearLayout panel) {
            this.panel = panel;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            panel.setVisibility(isChecked?View.VISIBLE:View.GONE);
            // Only the enabled flag changes; the mask path is kept.
            getCurrentShape().setBezierMaskEnabled(isChecked);
        }
    }

    public class TextFillRunnable implements Runnable {
        public final int mode;
        public final SpanList colors;
        public final GradientMakerDialog.Gradient gradient;

        public TextFillRunnable(int mode, SpanList colors, GradientMakerDialog.Gradient gradient) {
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

    public class GroupMoveUpClickListener implements View.OnClickListener {
        public final BarSlider slider;

        public GroupMoveUpClickListener(BarSlider slider) {
            this.slider = slider;
        }

        @Override
        public void onClick(View v) {
            // Moves every view in references through the canvas, not just the current text. A
            // slider value of 10 gives dy = -10.0F.
            mainActivity.canvasView.moveBy(references, 0.0F, -slider.getBarValue());
        }
    }

    public class GroupMoveRightClickListener implements View.OnClickListener {
        public final BarSlider slider;

        public GroupMoveRightClickListener(BarSlider slider) {
            this.slider = slider;
        }

        @Override
        public void onClick(View v) {
            // Moves every view in references right by the slider value, with dy fixed at 0.
            mainActivity.canvasView.moveBy(references, slider.getBarValue(), 0.0F);
        }
    }

    public class GroupMoveLeftClickListener implements View.OnClickListener {
        public final BarSlider slider;

        public GroupMoveLeftClickListener(BarSlider slider) {
            this.slider = slider;
        }

        @Override
        public void onClick(View v) {
            // The slider value is negated, so a value of 10 moves every referenced view by dx =
            // -10.0F.
            mainActivity.canvasView.moveBy(references, -slider.getBarValue(), 0.0F);
        }
    }

    public class GroupMoveDownClickListener implements View.OnClickListener {
        public final BarSlider slider;

        public GroupMoveDownClickListener(BarSlider slider) {
            this.slider = slider;
        }

        @Override
        public void onClick(View v) {
            // Positive dy moves every referenced view down by the slider value.
            mainActivity.canvasView.moveBy(references, 0.0F, slider.getBarValue());
        }
    }

    public class ShapeLightingToggleListener implements CompoundButton.OnCheckedChangeListener {

        public final LinearLayout panel;

        public ShapeLightingToggleListener(LinearLayout panel) {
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
            shapeView._3dLightingIntensity = threeDLightingIntensity;
            shapeView._3dLightingShadow = threeDLightingShadow;
            shapeView._3dLightingSpecularHardness = threeDLightingSpecularHardness;
            shapeView.markNeedsRedraw();
        }
    }

    public class ShapeEmbossRunnable implements Runnable {
        public final Boolean isEnabled;
        public final int angle, intensity, shadow, specular, position;

        public ShapeEmbossRunnable(Boolean isEnabled, int angle, int intensity, int shadow, int specular, int position) {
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

    public class ShapeEmbossToggleListener implements CompoundButton.OnCheckedChangeListener {
        public final LinearLayout panel;

        public ShapeEmbossToggleListener(LinearLayout panel) {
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

    public class ShapeThreeDToggleListener implements CompoundButton.OnCheckedChangeListener {
        public final LinearLayout panel;

        public ShapeThreeDToggleListener(LinearLayout panel) {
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

    public class ShapeInnerShadowToggleListener implements CompoundButton.OnCheckedChangeListener {
        public final LinearLayout panel;
        public final BarSlider angle;
        public final BarSlider depth;
        public final BarSlider intensity;

        public final ColorConstants colorPicker;

        public ShapeInnerShadowToggleListener(LinearLayout panel, BarSlider angle, BarSlider depth, BarSlider intensity,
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
            getCurrentShape().setInnerShadow(isChecked, angle.getBarValue(), depth.getBarValue(),
                    intensity.getBarValue(),
                    colorPicker.getCurrColor());
        }
    }

    public class ShapeInnerShadowRunnable implements Runnable {
        public final boolean state;
        public final int angle;
        public final int depth;
        public final int intensity;
        public final int color;

        public ShapeInnerShadowRunnable(boolean state, int angle, int depth, int intensity, int color) {
            this.state = state;
            this.angle = angle;
            this.depth = depth;
            this.intensity = intensity;
            this.color = color;
        }
        @Override
        public void run() {
            // Angle, depth, intensity and color are applied in one call, matching
            // ShapeInnerShadowToggleListener.
            getCurrentShape().setInnerShadow(state, angle,
                    depth, intensity, color);
        }
    }

    public class ShapeViewTypeListener implements RadioGroup.OnCheckedChangeListener {
        public final LinearLayout pPanel, oPanel;

        public ShapeViewTypeListener(LinearLayout pPanel, LinearLayout oPanel) {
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

    public class ShapeThreeDApplyRunnable implements Runnable {

        public final int viewType;

        public final int rotationX, rotationY, rotation;
        public final int depth, darken;
        public final int depthFillType, depthColor;
        public final int lightAngle, lightIntensity, lightShadow, lightHardness;
        public final int obliqueAngle;

        public final boolean extrudeStroke;
        public final boolean depthAutoColor, lightingEnabled;
        public final GradientMakerDialog.Gradient depthGradient;

        public final boolean enabled3d;

        public ShapeThreeDApplyRunnable(boolean enabled3d, int viewType, int depth, int darken, boolean extrudeStroke, int depthFillType, int depthColor,
                               GradientMakerDialog.Gradient depthGradient, boolean depthAutoColor,
                               boolean lightingEnabled,
                               int lightAngle, int lightIntensity, int lightShadow, int lightHardness,
                               int obliqueAngle,
                               int extra1, int extra2, int extra3) {
            this.enabled3d = enabled3d;
            this.viewType = viewType;
            this.depth = depth;
            this.darken = darken;
            this.extrudeStroke = extrudeStroke;
            this.depthFillType = depthFillType;
            this.depthColor = depthColor;
            this.depthGradient = depthGradient;
            this.depthAutoColor = depthAutoColor;
            this.lightingEnabled = lightingEnabled;

            this.lightAngle = lightAngle;
            this.lightIntensity = lightIntensity;
            this.lightShadow = lightShadow;
            this.lightHardness = lightHardness;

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
            // The quality argument is read back from the shape itself, so only depth, darken and
            // the extrudeStroke flag come from this runnable.
            getCurrentShape().setThreeDDepth(depth, darken, getCurrentShape().getThreeDQuality(), extrudeStroke);
            getCurrentShape().setThreeDFill(depthFillType, depthColor, depthGradient, depthAutoColor);
            getCurrentShape().setThreeDLighting(lightingEnabled,
                    lightAngle, lightIntensity, lightShadow, lightHardness);
            getCurrentShape().set3dObliqueAngle(obliqueAngle);
            getCurrentShape().setTextRotation(rotationX, rotationY);

            ShapeView shapeView = getCurrentShape();
            shapeView.invalidateBlocked = false;
            shapeView.requestLayout();
            shapeView.markNeedsRedraw();

            // This runs after invalidateBlocked is lowered and after the layout and redraw
            // requests above.
            getCurrentShape().setRotationAngle2(rotation);
        }
    }

    public class BrightnessRunnable implements Runnable {
        public final int brightness;

        public BrightnessRunnable(int brightness) {
            this.brightness = brightness;
        }

        @Override
        public void run() {
            // Applies to the activity's background holder, not to the current text or shape.
            mainActivity.backgroundHolder.setBrightness(brightness);
        }
    }

    public class PaddingRunnable implements Runnable {
        public final BarSlider barA, barB;
        public final int valueA, valueB;

        public PaddingRunnable(BarSlider barA, int valueA, BarSlider barB, int valueB) {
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

    public class TextPositionRunnable implements Runnable {
        public final float offsetX, offsetY;
        public TextPositionRunnable(float offsetX, float offsetY) {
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

    /**
     * Moves whichever shape is current when the runnable runs, not when it was created.
     */
    public class PositionResetRunnable implements Runnable {
        public final float offsetX, offsetY;
        public PositionResetRunnable(float offsetX, float offsetY) {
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

    public class TextRotationRunnable implements Runnable {
        public final int value;
        public TextRotationRunnable(int value) {
            this.value = value;
        }

        @Override
        public void run() {
            // Passes the captured value straight to setAngle on the current text.
            getCurrentText().setAngle(value);
        }
    }
}
