package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lanrovex.textoon.MainActivity;
import com.lanrovex.textoon.R;
import com.lanrovex.textoon.textoon_Image.BackgroundImageHolder;
import com.lanrovex.textoon.textoon_controls.SegmentedSelector;
import com.lanrovex.textoon.textoon_controls.widgets.section_title;
import com.lanrovex.textoon.textoon_controls.widgets.textSelector;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.File;
import java.util.ArrayList;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class TextEffectsFragment extends Fragment {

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
            mainActivity.selectionOverlay.setCurrBlur(value);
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
    public class ShapeStrokeWidthSeekListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder valueHolder;

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            mainActivity.selectionOverlay.setCurrStrokeWidth(value);
            valueHolder.setValue(value);
        }

        public ShapeStrokeWidthSeekListener(ValueHolder valueHolder) {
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
            mainActivity.selectionOverlay.setSmoothness(value);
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
            mainActivity.sideOverlay.setStroke_blur(value);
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
            mainActivity.sideOverlay.setStroke_alpha(value);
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
            mainActivity.sideOverlay.setStroke_width(value);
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
            mainActivity.sideOverlay.setOpacity(value);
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
     * Forwards the curve editor's events to the cap panel. Cap changes also pass the guide view's
     * backdropValue as read at the moment of the event.
     */
    public class BezierShapeListener implements BezierEditorView.EditorListener {
        public final StrokeCapPanel capPanel;

        @Override
        public void onCapChanged(int cap) {
            capPanel.setCap(cap, mainActivity.guideView.backdropValue);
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
            capPanel.setState(cap, auto, show, filling);
        }
    }

    /**
     * Aligns every item listed in references to the top through the canvas.
     */
    public class AlignTopClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            TextEffectsFragment fragment = TextEffectsFragment.this;
            fragment.mainActivity.canvas.alignItems(fragment.references, CanvasController.Alignment.top);
        }
    }

    public View.OnClickListener clickListener;
    public View rootView;
    public ImageButton backButton;
    public LinearLayout controlsLayout;
    public MainActivity mainActivity;
    /**
     * Set by most panels from the values read on opening. Where the code is shown, as for color
     * overlay and text perspective, it puts those values back.
     */
    public Runnable applyAction;
    /**
     * The item references the group align buttons pass to the canvas.
     */
    public ArrayList<String> references;
    public int buttonSizePx;
    public View.OnClickListener alignTopListener;
    public ImageButton applyButton;
    /**
     * Set by the drawing, curve, mask and sticker panels to finish their work, such as exporting a
     * drawing as an image.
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
    public ImageButton duplicateButton;
    public ImageButton boldButton;
    public ImageButton colorButton;
    public ImageButton colorButton2;
    public ImageButton clearButton;
    public ImageButton eraseButton;
    public ImageButton clearPerspectiveButton;
    public boolean detached = false;
    /**
     * Starts at 1, the category that sticker panels load first.
     */
    public int currentMode = 1;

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
        TaskRunner.execute(new StickerLoader(num, rootView.getContext().getAssets(), folder, creator));
    }

    /**
     * Starts an asynchronous load of background images into the given panel, reading from the
     * app's assets.
     */
    public void loadStickers(StickerPanel creator) {
        TaskRunner.execute(new BackgroundLoader(rootView.getContext().getAssets(), creator));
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
                        fragment.mainActivity.canvas.alignItems(fragment.references, CanvasController.Alignment.bottom);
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
                amountSlider.setNotifyValueChange(new MoveDownFromLeft(textView));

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
                closeButton.setOnClickListener(new ResetOpacityListener(barSlider));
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
            int current = mainActivity.vignetteEffect.getVisibility();
            boolean toggled = mainActivity.vignetteEffect.getVisibility() == View.VISIBLE;

            int vColor = mainActivity.vignetteEffect.getVignetteColor();
            int vIntensity = mainActivity.vignetteEffect.getVignetteColorAlpha();

            LinearLayout layout = new LinearLayout(rootView.getContext());
            // The options are hidden when the effect is off; the toggle's listener gets this
            // layout to show or hide it.
            layout.setVisibility(toggled ? View.VISIBLE : View.GONE);
            layout.setOrientation(LinearLayout.VERTICAL);

            ColorPicker2 picker2 = new ColorPicker2(rootView.getContext(), false, 1, vColor, null);
            ToggleOption option = new ToggleOption(rootView.getContext(), toggled, new VignetteToggleListener(layout));

            picker2.setOnColorChangeListener(new ColorPicker2.ColorListener() {
                @Override
                public void onColorChanged(int type, int color, GradientMakerDialog.Gradient gradient) {
                    mainActivity.vignetteEffect.setVignetteColor(color);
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
            int current = mainActivity.noiseEffect.getVisibility();
            boolean toggled = mainActivity.noiseEffect.getVisibility() == View.VISIBLE;

            int effectAlpha = mainActivity.noiseEffect.getEffectAlpha();
            int nToRepeat = mainActivity.noiseEffect.getNumberToRepeat();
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
            int current = mainActivity.stripesEffect.getVisibility();
            boolean toggled = mainActivity.stripesEffect.getVisibility() == View.VISIBLE;

            int effectAlpha = mainActivity.stripesEffect.getEffectAlpha();
            int nToRepeat = mainActivity.stripesEffect.getNumberToRepeat();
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
            mainActivity.shadowView.setPerspectiveToolInterface(new PerspectiveView.PerspectiveToolListener() {
                @Override
                public void onPointsChanged(PointF pt1, PointF pt2, PointF pt3, PointF pt4) {
                    getCurrentShape().setTextureSource(pt1, pt2, pt3, pt4);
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
        ArrowDrawView arrowView = mainActivity.arrowDrawView;
        if (arrowView != null && targetId == -84) {
            arrowView.reset();
            ValueHolder beginHolder = new ValueHolder(rootView.getContext(), getString(R.string.begin_size), true, 200, 2);
            BarSlider beginSlider = new BarSlider(rootView.getContext(), 10, 60, 20);
            SegmentedSelector beginSelector = new SegmentedSelector(rootView.getContext());
            HorizontalScrollView beginScroll = new HorizontalScrollView(rootView.getContext());
            beginSelector.setItems(ArrowDrawView.getArrowInstances());
            SegmentedSelector endSelector = new SegmentedSelector(rootView.getContext());
            HorizontalScrollView endScroll = new HorizontalScrollView(rootView.getContext());
            endSelector.setItems(ArrowDrawView.getArrowInstances());
            ValueHolder endHolder = new ValueHolder(rootView.getContext(), getString(R.string.end_size), true, 200, 2);
            BarSlider endSlider = new BarSlider(rootView.getContext(), 10, 60, 20);
            // The size listener gets both begin and end labels and sliders, so size changes from
            // the arrow view can update all four.
            mainActivity.arrowDrawView.setSizeChangeListener(new ArrowSizeListener(beginHolder, beginSlider, endHolder, endSlider));
            // The selector listeners are attached before the initial selections below, so any
            // notification from setSelected reaches them.
            beginSelector.setListener(new ArrowStartSelectListener(beginSelector));
            endSelector.setListener(new ArrowEndSelectListener(endSelector));
            // The end selector starts on item 1 and the begin selector on item 0.
            endSelector.setSelected(1);
            beginSelector.setSelected(0);

            int currentSize = ArrowDrawView.currentSize;
            ValueHolder sizeHolder = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.controls_size), true, currentSize, 3);
            BarSlider sizeSlider = new BarSlider(rootView.getContext(), 1, dpToPx(50), currentSize);
            beginSlider.setNotifyValueChange(new ArrowStartSizeSeekListener(beginHolder));
            endSlider.setNotifyValueChange(new ArrowEndSizeSeekListener(endHolder));
            sizeSlider.setNotifyValueChange(new ArrowWidthSeekListener(sizeHolder));

            ValueHolder fillOpacityHolder = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.controls_opacity), true, 100, 2);
            BarSlider fillOpacitySlider = new BarSlider(rootView.getContext(), 0, 100, 100);
            fillOpacitySlider.setNotifyValueChange(new ArrowFillOpacityListener(fillOpacityHolder));
            ColorPicker2 fillPicker = new ColorPicker2(rootView.getContext(), true, 1, Color.WHITE, new GradientMakerDialog.Gradient());
            fillPicker.setOnColorChangeListener(new ArrowFillColorListener(fillOpacitySlider));

            ValueHolder strokeWidthHolder = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_stroke_width), true,
                    mainActivity.arrowDrawView.stroke.getWidth(), 3);
            BarSlider strokeWidthSlider = new BarSlider(rootView.getContext(), 0, dpToPx(20), mainActivity.arrowDrawView.stroke.getWidth());
            strokeWidthSlider.setNotifyValueChange(new ArrowStrokeWidthListener(strokeWidthHolder));

            ValueHolder strokeOpacityHolder = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.controls_opacity), true, 50, 2);
            BarSlider strokeOpacitySlider = new BarSlider(rootView.getContext(), 0, 100, 50);
            strokeOpacitySlider.setNotifyValueChange(new ArrowStrokeOpacityListener(strokeOpacityHolder));
            ColorPicker2 strokePicker = new ColorPicker2(rootView.getContext(), true, 1, Color.GRAY, new GradientMakerDialog.Gradient());
            strokePicker.setOnColorChangeListener(new ArrowStrokeColorListener(strokeOpacitySlider));

            LinearLayout.LayoutParams selectorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            selectorParams.gravity = Gravity.CENTER_HORIZONTAL;
            selectorParams.topMargin = selectorParams.bottomMargin = BitmapUtils.dp(10);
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
                        Bitmap bitmap = mainActivity.arrowDrawView.renderBitmap(2);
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
                            mainActivity.canvas.addImage(3, new CropOptions(file.getPath()), false, left / 2.0F, top / 2.0F, w, h);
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
        if (mainActivity.guideView != null && targetId == -82) {
            StrokeCapPanel capPanel = new StrokeCapPanel(rootView.getContext(), mainActivity.guideView, false);
            BezierEditorView bezierEditView = mainActivity.guideView;
            // The target shape is read before clear() and written back right after it, so the
            // shape being edited is kept whatever clear() does to that field.
            ShapeView editedShape = bezierEditView.targetShape;
            bezierEditView.clear();
            mainActivity.guideView.targetShape = editedShape;
            if (editedShape != null) {
                // An existing target is deselected before a new path is started, so its selection
                // handles are not active while drawing.
                editedShape.deselect();
            }
            mainActivity.guideView.startNew();
            mainActivity.guideView.setListener(new BezierShapeListener(capPanel));
            dismissAction = new Runnable() {
                @Override
                public void run() {
                    try {
                        // The editor state is captured before rendering, so the bundle reflects
                        // the curves exactly as they were drawn.
                        Bundle bundle = mainActivity.guideView.saveState(true);
                        // The stored rectangle always covers the whole workspace, from (0,0) to
                        // its width and height, whatever the bounds of the drawing itself.
                        bundle.putStringArrayList("BcR2",
                                BitmapUtils.rectToList(new RectF(0.0F, 0.0F, MainActivity.workspace.getWidth(), MainActivity.workspace.getHeight())));
                        Bitmap bitmap = mainActivity.guideView.renderBitmap(2);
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
                            ShapeView shape = mainActivity.guideView.targetShape;
                            String ref;
                            if (shape != null) {
                                ref = shape.reference;
                                // The new drawing is fitted into the existing shape's box keeping
                                // its aspect ratio: the smaller of the two size ratios sets the
                                // scale. Example: a 300x300 shape and a 150x100 drawing give
                                // min(2, 3) = 2, so the source is set to 300x200.
                                float min = Math.min(shape.shapeWidth / w, shape.shapeHeight / h);
                                mainActivity.prepareComponent(mainActivity.guideView.targetShape);
                                mainActivity.guideView.targetShape.setImageSource(4, new CropOptions(file.getPath()), true, (int) (w * min), (int) (min * h));
                            } else {
                                // Without a target shape, the drawing becomes a new image at its
                                // own halved position and size. The reference that addImage
                                // returns is then used to attach the curve data.
                                ref = mainActivity.canvas.addImage(4, new CropOptions(file.getPath()), false, x, y, w, h);
                            }
                            // Both branches end here with the reference of the shape that now
                            // holds the image. The saved editor state, with the workspace
                            // rectangle under "BcR2", is attached to that shape.
                            mainActivity.canvas.findShape(ref).setBezierShapeData(bundle);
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
        View overlayView = mainActivity.sideOverlay;
        if (overlayView != null && targetId == -60) {
            overlayView.setVisibility(View.VISIBLE);
            mainActivity.sideOverlay.show(0, true);
            ChoiceView choiceView = new ChoiceView(rootView.getContext(), 0, new ShapeChoiceListener(this));
            LinearLayout.LayoutParams choiceParams = new LinearLayout.LayoutParams(dpToPx(70), dpToPx(55));
            choiceParams.gravity = Gravity.CENTER;

            ValueHolder opacityTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.controls_opacity), true, 100, 2);
            BarSlider opacitySlider = new BarSlider(rootView.getContext(), 0, 100, 100);
            opacitySlider.setNotifyValueChange(new OpacitySeekListener(opacityTitle));

            ColorPicker2 fillPicker = new ColorPicker2(rootView.getContext(), true, 1, Color.WHITE, new GradientMakerDialog.Gradient());
            fillPicker.setOnColorChangeListener(new ColorPicker2.ColorListener() {
                @Override
                public void onColorChanged(int type, int color, GradientMakerDialog.Gradient gradient) {
                    if (type == 1) {
                        mainActivity.sideOverlay.setFillColor(color);
                    } else if (type == 2) {
                        mainActivity.sideOverlay.setFillGradient(gradient);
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

            ColorPicker2 strokePicker = new ColorPicker2(rootView.getContext(), true, 1, Color.WHITE, new GradientMakerDialog.Gradient());
            strokePicker.setOnColorChangeListener(new ColorPicker2.ColorListener() {
                @Override
                public void onColorChanged(int type, int color, GradientMakerDialog.Gradient gradient) {
                    if (type == 1) {
                        mainActivity.sideOverlay.setStroke_colorFill(color);
                    } else if (type == 2) {
                        mainActivity.sideOverlay.setStroke_gradientFill(gradient);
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
                    Rect boundingBox = mainActivity.sideOverlay.getBoundingBox();
                    // Bounds that are null, zero-width or zero-height, or inverted, mean no shape
                    // was drawn. They skip the bitmap step, which would otherwise ask
                    // Bitmap.createBitmap for a zero or negative size, and show the error toast
                    // instead.
                    if (boundingBox != null && boundingBox.left < boundingBox.right && boundingBox.top < boundingBox.bottom) {
                        ShapeDrawView shapeView = mainActivity.sideOverlay;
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
                        mainActivity.canvas.addImage(3, new CropOptions(file.getPath()), false, boundingBox.left, boundingBox.top,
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
        View drawingView = mainActivity.selectionOverlay;
        if (drawingView != null && targetId == -30) {
            drawingView.setVisibility(View.VISIBLE);
            // The overlay is reset and given fixed defaults on each opening: black, dpToPx(5)
            // wide, no blur, no fill, no neon, no dashes. These calls must come before the sliders
            // below read the width and smoothness back.
            mainActivity.selectionOverlay.reset();
            mainActivity.selectionOverlay.setCurrColor(Color.BLACK);
            mainActivity.selectionOverlay.setCurrStrokeWidth(dpToPx(5));
            mainActivity.selectionOverlay.setCurrBlur(0);
            mainActivity.selectionOverlay.setCurrFill(false);
            mainActivity.selectionOverlay.setCurrNeon(false);
            mainActivity.selectionOverlay.setCurrDashed(false);

            LinearLayout subLayout = new LinearLayout(rootView.getContext());
            subLayout.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(dpToPx(40), dpToPx(40));

            duplicateButton = new ImageButton(rootView.getContext());
            clearButton = new ImageButton(rootView.getContext());
            eraseButton = new ImageButton(rootView.getContext());

            duplicateButton.setBackground(DrawableLoader.get(rootView.getContext(), R.drawable.round_button_style));
            clearButton.setBackground(DrawableLoader.get(rootView.getContext(), R.drawable.round_button_style));
            eraseButton.setBackground(DrawableLoader.get(rootView.getContext(), R.drawable.round_button_style));

            duplicateButton.setColorFilter(IconColors.tint);
            clearButton.setColorFilter(IconColors.tint);
            eraseButton.setColorFilter(IconColors.tint);

            ButtonDrawables.setImage(this, R.drawable.hdpi_controls_undo, duplicateButton);
            ButtonDrawables.setImage(this, R.drawable.hdpi_controls_clear, clearButton);

            eraseButton.setImageDrawable(DrawableLoader.get(rootView.getContext(), R.drawable.hdpi_draw_erase));

            duplicateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DrawingTools drawingTools = mainActivity.selectionOverlay;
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
                    DrawingTools drawingTools = mainActivity.selectionOverlay;
                    // Clearing an empty list does nothing, not even a redraw.
                    if (!drawingTools.paths.isEmpty()) {
                        drawingTools.paths.clear();
                        drawingTools.invalidate();
                    }
                }
            });
            ColorPicker2 colorPicker2 = new ColorPicker2(rootView.getContext(), false, 1, Color.BLACK, null);

            eraseButton.setOnClickListener(new EraserToggleListener(eraseButton, colorPicker2));

            buttonParams.rightMargin = dpToPx(5);
            buttonParams.leftMargin = dpToPx(5);

            rowParams.gravity = Gravity.CENTER;

            subLayout.addView(duplicateButton, buttonParams);
            subLayout.addView(clearButton, buttonParams);
            subLayout.addView(eraseButton, buttonParams);

            controlsLayout.addView(subLayout, rowParams);

            colorPicker2.setOnColorChangeListener(new ColorPicker2.ColorListener() {
                @Override
                public void onColorChanged(int type, int color, GradientMakerDialog.Gradient gradient) {
                    mainActivity.selectionOverlay.setCurrColor(color);
                }
            });

            ValueHolder vTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.option_label_pen_size), true, dpToPx(5), 3);
            // The start value is read back from the overlay, which was just set to dpToPx(5). That
            // keeps it equal to the label's value.
            BarSlider thicknessSlider = new BarSlider(rootView.getContext(), 1, dpToPx(40), mainActivity.selectionOverlay.getCurrStrokeWidth());

            ValueHolder smoothnessHolder = new ValueHolder(rootView.getContext(), getString(R.string.smoothness), true, mainActivity.selectionOverlay.getSmoothness(), 2);
            BarSlider smoothnessSlider = new BarSlider(rootView.getContext(), 0, 100, mainActivity.selectionOverlay.getSmoothness());

            thicknessSlider.setNotifyValueChange(new ShapeStrokeWidthSeekListener(vTitle));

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
                    mainActivity.selectionOverlay.setCurrNeon(isChecked);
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
                    if (mainActivity.selectionOverlay.paths.isEmpty()) {
                        Toast.makeText(rootView.getContext(), mainActivity.getString(R.string.error_no_draw), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    View drawingTools = mainActivity.selectionOverlay;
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
                        mainActivity.canvas.addImage(3, new CropOptions(f.getPath()), false, x, y, w, h);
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
            int startType = mainActivity.backgroundState.getFillType();
            int color = mainActivity.backgroundState.getColor();
            GradientMakerDialog.Gradient gradient = mainActivity.backgroundState.getGradient();

            // Only fill types 1 and 2 reach the picker. Any other start type opens it in mode 1.
            // Example: 0 or 3 gives 1, while 2 stays 2.
            int pickerType = startType != 1 && startType != 2 ? 1 : startType;

            ColorPicker2 picker2 = new ColorPicker2(rootView.getContext(), true, pickerType, color, gradient);

            picker2.setOnColorChangeListener(new ColorPicker2.ColorListener() {
                @Override
                public void onColorChanged(int type, int color, GradientMakerDialog.Gradient gradient) {
                    if (type == 1) {
                        UsedImage backgroundState = mainActivity.backgroundState;
                        // A solid color sets fill type 1 and the color. A gradient sets type 2 and
                        // stores a copy of it, or null when none is given. The background is
                        // refreshed for both.
                        backgroundState.setFillType(1);
                        backgroundState.color = color;
                    } else if (type == 2) {
                        UsedImage backgroundState = mainActivity.backgroundState;
                        backgroundState.setFillType(2);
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
            UsedImage usedImage = mainActivity.backgroundState.copy();
            usedImage.imageEnabled = true;
            StickerPanel creator = new StickerPanel(rootView.getContext());
            controlsLayout.addView(creator);

            applyAction = new UseImageRunnable(usedImage);

            loadStickers(creator);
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
                CropOptions currentSource = getCurrentShape().getImageSource();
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
                widthSlider.setNotifyValueChange(new WidthRatioListener(ratioToggle, widthHolder, widthSlider, heightHolder));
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
                if (Build.VERSION.SDK_INT >= 29) {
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
                boolean threeDStroke = getCurrentShape().isThreeDDepthAutoColor();
                int threeDDepthDarken = getCurrentShape().getThreeDDepthDarken();
                boolean threeDLighting = getCurrentShape().isThreeDExtrudeStroke();
                int threeDRotationX = getCurrentShape().getTextRotationX();
                int threeDRotationY = getCurrentShape().getTextRotationY();
                // Z rotation is taken from the shape's plain rotation angle, not from a separate
                // 3D value.
                int threeDRotationZ = getCurrentShape().rotationAngle;
                int threeDObliqueAngle = getCurrentShape().getThreeDObliqueAngle();
                boolean shadowOn = getCurrentShape().isThreeDLightingEnabled();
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
                ColorPicker2 depthColor = new ColorPicker2(rootView.getContext(), true, threeDDepthFillType, threeDDepthColorFill, threeDDepthGradientFill);
                depthColor.setIsAutomatic(threeDStroke);
                depthColor.setAutoChecked(threeDStroke);

                ValueHolder darkenHolder = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.darken), true, threeDDepthDarken, 2);
                BarSlider darkenSlider = new BarSlider(rootView.getContext(), 0, 100, threeDDepthDarken);

                ValueHolder strokeTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.extrude_stroke), false, 0, 3);
                // The extrude-stroke toggle re-sends the shape's current depth, darkening and
                // quality with it, so only the stroke flag changes.
                ToggleOption strokeToggle = new ToggleOption(rootView.getContext(), threeDLighting, new CompoundButton.OnCheckedChangeListener() {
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
                ToggleOption lightingToggle = new ToggleOption(rootView.getContext(), shadowOn, new ShapeLightingToggleListener(lightingLayout));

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
                applyAction = new ShapeThreeDApplyRunnable(threeDOn, threeDViewType, threeDDepth, threeDDepthDarken, threeDLighting,
                        threeDDepthFillType, threeDDepthColorFill, threeDDepthGradientFill, threeDStroke, shadowOn, embossLightAngle,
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
                int angle = getCurrentShape().rotationAngle;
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
                ColorPicker2 picker2 = new ColorPicker2(rootView.getContext(), false, 1, colorStroke, null);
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
                StrokeCapPanel capPanel = new StrokeCapPanel(rootView.getContext(), mainActivity.guideView, true);
                mainActivity.guideView.clear();
                mainActivity.guideView.setTargets(null, getCurrentShape());
                mainActivity.guideView.setListener(new MaskModeListener(capPanel));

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
                int h = BitmapUtils.dp(1);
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
                        Bundle bundle = mainActivity.guideView.saveState(false);
                        bundle.putStringArrayList("BcR2", BitmapUtils.rectToList(rectF));
                        getCurrentShape().setBezierMaskBundle(bundle);
                    }
                };
                applyAction = new MaskRunnable(enableMask, maskIn);

            } else if (targetId == 85) {
                CropOptions source = getCurrentShape().getTextureSrc();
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
                ArrayList<ShapeView.ColorTrail> trailInfos = getCurrentShape().getColorTrails(true);
                ArrayList<ShapeView.ColorTrail> trailInfos2 = getCurrentShape().getColorTrails(false);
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
                        mainActivity.backdropView.reset();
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
                tolerance.setPopupEnabled(Boolean.FALSE);
                tolerance.setNotifyValueChange(new ToleranceSeekListener(toleranceHolder, selector, trailInfos2));
                edge.setNotifyValueChange(new SmoothEdgeListener(edgeHolder));

                LinearLayout.LayoutParams fill = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams wrapContent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                setHorizontalMargins(wrapContent, dpToPx(4));
                setVerticalMargins(wrapContent, dpToPx(8));
                setHorizontalMargins(fill, dpToPx(8));
                setVerticalMargins(fill, dpToPx(3));

                LinearLayout lay = new LinearLayout(rootView.getContext());
                lay.setBackground(DrawableLoader.get(rootView.getContext(), R.drawable.card_bg));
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
                ColorPicker2 picker2 = new ColorPicker2(rootView.getContext(), false, 1, overlayColor, null);
                ToggleOption overlayToggle = new ToggleOption(rootView.getContext(), overlayEnabled, new ColorOverlayToggleListener(layout, picker2));
                picker2.setOnColorChangeListener(new ColorPicker2.ColorListener() {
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
                final ColorPicker2 picker2 = new ColorPicker2(rootView.getContext(), false, 1, coutShadow, null);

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
                final ColorPicker2 picker2 = new ColorPicker2(rootView.getContext(), false, 1, coutShadow, null);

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
            int value = getCurrentText().rotationAngle;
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

            alignLeftButton.setBackground(DrawableLoader.get(rootView.getContext(), R.drawable.round_button_style));
            alignRightButton.setBackground(DrawableLoader.get(rootView.getContext(), R.drawable.round_button_style));
            alignTopButton.setBackground(DrawableLoader.get(rootView.getContext(), R.drawable.round_button_style));
            alignBottomButton.setBackground(DrawableLoader.get(rootView.getContext(), R.drawable.round_button_style));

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
            CropOptions source = getCurrentText().getTextureSrc();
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

            ColorPicker2 picker2 = new ColorPicker2(rootView.getContext(), true, fillType, currColor, gradient);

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

            ColorPicker2 picker2 = new ColorPicker2(rootView.getContext(), true, backgroundFillType, backgroundColor, gradient);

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
            horizontalLeft.setNotifyValueChange(new PaddingLeftListener(bgToggle, picker2, horizontalRight, verticalTop, verticalBottom, horizontalLeft, leftHolder));
            horizontalRight.setNotifyValueChange(new PaddingRightListener(bgToggle, picker2, horizontalLeft, verticalTop, verticalBottom, horizontalRight, rightHolder));
            verticalTop.setNotifyValueChange(new PaddingTopListener(bgToggle, picker2, horizontalLeft, horizontalRight, verticalBottom, verticalTop, topHolder));
            verticalBottom.setNotifyValueChange(new PaddingBottomListener(bgToggle, picker2, horizontalLeft, horizontalRight, verticalTop, verticalBottom, bottomHolder));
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
            colorButton = new ImageButton(rootView.getContext());
            colorButton2 = new ImageButton(rootView.getContext());
            clearButton = new ImageButton(rootView.getContext());

            ButtonDrawables.setBackground(this, R.drawable.round_button_style, boldButton);
            ButtonDrawables.setBackground(this, R.drawable.round_button_style, colorButton);
            ButtonDrawables.setBackground(this, R.drawable.round_button_style, colorButton2);
            ButtonDrawables.setBackground(this, R.drawable.round_button_style, clearButton);

            boldButton.setColorFilter(IconColors.tint);
            colorButton.setColorFilter(IconColors.tint);
            colorButton2.setColorFilter(IconColors.tint);
            clearButton.setColorFilter(IconColors.tint);

            ButtonDrawables.setImage(this, R.drawable.hdpi_style_bold_white, boldButton);
            ButtonDrawables.setImage(this, R.drawable.hdpi_style_italic_white, colorButton);
            ButtonDrawables.setImage(this, R.drawable.hdpi_style_under_white, colorButton2);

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
            colorButton.setOnClickListener(new StyleItalicListener(textSelector));
            colorButton2.setOnClickListener(new StyleUnderListener(textSelector));
            clearButton.setOnClickListener(new StyleClearListener(textSelector));

            params.rightMargin = dpToPx(5);
            params.leftMargin = dpToPx(5);

            separatorParam.rightMargin = dpToPx(3);
            separatorParam.leftMargin = dpToPx(3);
            separatorParam.gravity = Gravity.CENTER_VERTICAL;

            buttonParams.gravity = Gravity.CENTER;
            buttonParams.topMargin = dpToPx(7);

            flexBoxLayout.addItem(boldButton, params);
            flexBoxLayout.addItem(colorButton, params);
            flexBoxLayout.addItem(colorButton2, params);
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

            StrokeCapPanel capPanel = new StrokeCapPanel(rootView.getContext(), mainActivity.guideView, true);
            mainActivity.guideView.clear();
            mainActivity.guideView.setTargets(getCurrentText(), null);
            mainActivity.guideView.setListener(new TextMaskModeListener(capPanel));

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

            int h = BitmapUtils.dp(1);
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
                    Bundle bundle = mainActivity.guideView.saveState(false);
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
            curveSlider.setPopupEnabled(Boolean.FALSE);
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

            ColorPicker2 picker2 = new ColorPicker2(rootView.getContext(), false, 1, shadowColor, null);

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
            picker2.setOnColorChangeListener(new ColorPicker2.ColorListener() {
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
            ColorPicker2 picker2 = new ColorPicker2(rootView.getContext(), false, 1, oColor, null);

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
            radiusSlider.setNotifyValueChange(new OuterShadowStateListener(outerToggle, glowToggle, sliderDx, sliderDy, valueTitleAlpha));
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
            mainActivity.shadowView.setPerspectiveToolInterface(new PerspectiveView.PerspectiveToolListener() {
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
            boolean threeDStroke = getCurrentText().isThreeDDepthAutoColor();
            int threeDDepthDarken = getCurrentText().getThreeDDepthDarken();
            boolean threeDLighting = getCurrentText().isThreeDExtrudeStroke();
            int threeDRotationX = getCurrentText().getTextRotationX();
            int threeDRotationY = getCurrentText().getTextRotationY();
            // Z rotation is the text's ordinary rotation angle.
            int threeDRotationZ = getCurrentText().rotationAngle;
            int threeDObliqueAngle = getCurrentText().getThreeDObliqueAngle();
            boolean shadowOn = getCurrentText().isThreeDLightingEnabled();
            int embossLightAngle = getCurrentText().getEmbossLightAngle();
            int threeDLightingIntensity = getCurrentText().getThreeDLightingIntensity();
            int threeDLightingShadow = getCurrentText().getThreeDLightingShadow();
            int threeDLightingSpecularHardness = getCurrentText().getThreeDLightingSpecularHardness();

            LinearLayout layout = new LinearLayout(rootView.getContext());
            layout.setVisibility(threeDOn ? View.VISIBLE : View.GONE);
            layout.setOrientation(LinearLayout.VERTICAL);

            ToggleOption threeDToggle = new ToggleOption(rootView.getContext(), threeDOn, new Shape3dToggleListener(layout));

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
            ColorPicker2 depthColor = new ColorPicker2(rootView.getContext(), true, threeDDepthFillType, threeDDepthColorFill, threeDDepthGradientFill);
            depthColor.setIsAutomatic(threeDStroke);
            depthColor.setAutoChecked(threeDStroke);

            ValueHolder darkenHolder = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.darken), true, threeDDepthDarken, 2);
            BarSlider darkenSlider = new BarSlider(rootView.getContext(), 0, 100, threeDDepthDarken);

            ValueHolder strokeTitle = new ValueHolder(rootView.getContext(), mainActivity.getString(R.string.extrude_stroke), false, 0, 3);
            // The current depth, darkening and quality are passed through unchanged, so the toggle
            // affects only the extrude-stroke flag.
            ToggleOption strokeToggle = new ToggleOption(rootView.getContext(), threeDLighting, new CompoundButton.OnCheckedChangeListener() {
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
            ToggleOption lightingToggle = new ToggleOption(rootView.getContext(), shadowOn, new LightingToggleListener(lightingLayout));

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
            applyAction = new ThreeDTextApplyRunnable(threeDOn, threeDViewType, threeDDepth, threeDDepthDarken, threeDLighting,
                    threeDDepthFillType, threeDDepthColorFill, threeDDepthGradientFill, threeDStroke, shadowOn, embossLightAngle,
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
            ColorPicker2 picker2 = new ColorPicker2(rootView.getContext(), false, 1, coutShadow, null);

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
            ColorPicker2 picker2 = new ColorPicker2(rootView.getContext(), true, strokeFillType, colorStroke, gradient1);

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
}
