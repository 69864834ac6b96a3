package unnamed;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lanrovex.textoon.MainActivity;
import com.lanrovex.textoon.R;
import com.lanrovex.textoon.textoon_controls.widgets.SeekArc;
import java.io.IOException;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Hosts the text effect controls. Each listener writes its control's value into the current text
 * layer or the background, then echoes it to its ValueHolder.
 */
public class TextEffectsFragment extends Fragment {

    public View rootView;
    public LinearLayout controlsLayout;

    public MainActivity mainActivity;

    /**
     * Checked by the background loader and its UI tasks before they touch views or assets.
     */
    public boolean detached = false;


    public class EmbossLightAngleListener implements SeekArc.OnSeekArcChangeListener {

        public final ValueHolder valueSink;

        public EmbossLightAngleListener(ValueHolder valueSink) {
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
            // getters and swaps in only its own value. The argument order is source, light angle,
            // intensity, ambient, hardness, bevel; moving the value to another slot overwrites a
            // different setting.
            getCurrentText().setEmbossParams(getCurrentText().imageSource, angle, getCurrentText().getEmbossIntensity(), getCurrentText().getEmbossAmbient(), getCurrentText().getEmbossHardness(), getCurrentText().getEmbossBevel());
            valueSink.setValue(angle);
        }
    }

    public class EmbossAmbientListener implements DiscreteSeekBar.OnProgressChangeListener {

        public final ValueHolder valueSink;

        public EmbossAmbientListener(ValueHolder valueSink) {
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
            getCurrentText().setEmbossParams(getCurrentText().imageSource, getCurrentText().getEmbossLightAngle(), getCurrentText().getEmbossIntensity(), value, getCurrentText().getEmbossHardness(), getCurrentText().getEmbossBevel());
            valueSink.setValue(value);
        }
    }

    public class EmbossIntensityListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder valueSink;

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            getCurrentText().setEmbossParams(getCurrentText().imageSource, getCurrentText().getEmbossLightAngle(), value, getCurrentText().getEmbossAmbient(), getCurrentText().getEmbossHardness(), getCurrentText().getEmbossBevel());
            valueSink.setValue(value);
        }

        public EmbossIntensityListener(ValueHolder valueSink) {
            this.valueSink = valueSink;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    public class EmbossBevelListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder valueSink;

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            getCurrentText().setEmbossParams(getCurrentText().imageSource, getCurrentText().getEmbossLightAngle(), getCurrentText().getEmbossIntensity(), getCurrentText().getEmbossAmbient(), getCurrentText().getEmbossHardness(), value);
            valueSink.setValue(value);
        }

        public EmbossBevelListener(ValueHolder valueSink) {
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

    public class EmbossHardnessListener implements DiscreteSeekBar.OnProgressChangeListener {

        public final ValueHolder valueSink;

        public EmbossHardnessListener(ValueHolder valueSink) {
            this.valueSink = valueSink;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            getCurrentText().setEmbossParams(getCurrentText().imageSource, getCurrentText().getEmbossLightAngle(), getCurrentText().getEmbossIntensity(), getCurrentText().getEmbossAmbient(), value, getCurrentText().getEmbossBevel());
            valueSink.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    public class ThreeDDepthListener2 implements DiscreteSeekBar.OnProgressChangeListener {

        public final ValueHolder valueSink;

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            // The depth getter stays in the first slot and the new value goes in the second, with
            // quality and depth source carried over.
            getCurrentText().setThreeDDepth(getCurrentText().getThreeDDepth(), value, getCurrentText().getThreeDQuality(), getCurrentText().depthSource);
            valueSink.setValue(value);
        }

        public ThreeDDepthListener2(ValueHolder valueSink) {
            this.valueSink = valueSink;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    public class GradientSettingsListener implements ColorConstants.OptionListener {

        public final ColorConstants colorPicker;

        @Override
        public void onColorChanged(int firstColor, int segmentCount, GradientMakerDialog.Gradient style) {
            ImageLayer currTextLayer = getCurrentText();
            boolean enabled = colorPicker.gradientEnabled;
            currTextLayer.gradientFirst = firstColor;
            currTextLayer.gradientSecond = segmentCount;
            currTextLayer.gradient = style;
            currTextLayer.gradientEnabled = enabled;
            currTextLayer.refresh();
        }

        public GradientSettingsListener(ColorConstants colorPicker) {
            this.colorPicker = colorPicker;
        }
    }

    public class AltPairBarSeekListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final BarSlider firstBarSource;
        public final BarSlider secondBarSource;
        public final ValueHolder valueSink;

        public AltPairBarSeekListener(BarSlider firstSlider, BarSlider secondSlider, ValueHolder valueSink) {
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
            ImageLayer currentLayer = getCurrentText();
            currentLayer.setPair(firstBarSource.getBarValue(), secondBarSource.getBarValue());
            valueSink.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    public class PairBarSeekListener2 implements DiscreteSeekBar.OnProgressChangeListener {
        public final BarSlider firstBarSource;
        public final BarSlider secondBarSource;
        public final ValueHolder valueSink;

        public PairBarSeekListener2(BarSlider firstSlider, BarSlider secondSlider, ValueHolder valueSink) {
            this.firstBarSource = firstSlider;
            this.secondBarSource = secondSlider;
            this.valueSink = valueSink;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            ImageLayer currentLayer = getCurrentText();
            currentLayer.setPair(firstBarSource.getBarValue(), secondBarSource.getBarValue());
            valueSink.setValue(value);

        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    public class LightingBarSeekListenerThird implements DiscreteSeekBar.OnProgressChangeListener {

        public final ToggleOption toggleOption;
        public final BarSlider barA;
        public final BarSlider barB;
        public final ValueHolder valueSink;
        public final ColorConstants colorPicker;

        public LightingBarSeekListenerThird(ToggleOption toggleOption, BarSlider firstSlider, BarSlider secondSlider, ColorConstants colorPicker, ValueHolder valueSink) {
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
            ImageLayer currentLayer = getCurrentText();
            // The new value takes the first bar slot; the other two come from the bars and the
            // color from the picker.
            currentLayer.setFourBars(toggleOption.getState(), value, barA.getBarValue(), barB.getBarValue(), colorPicker.getCurrColor());
            valueSink.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    public class LightingBarSeekListenerAlt implements DiscreteSeekBar.OnProgressChangeListener {
        public final ToggleOption toggleOption;
        public final BarSlider barA;
        public final BarSlider barB;
        public final ValueHolder valueSink;
        public final ColorConstants colorPicker;

        public LightingBarSeekListenerAlt(ToggleOption toggleOption, BarSlider firstSlider, BarSlider secondSlider, ColorConstants colorPicker, ValueHolder valueSink) {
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
            ImageLayer currentLayer = getCurrentText();
            // The new value takes the second bar slot, between barA and barB.
            currentLayer.setFourBars(toggleOption.getState(), barA.getBarValue(), value, barB.getBarValue(), colorPicker.getCurrColor());
            valueSink.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    public class LightingBarSeekListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ToggleOption toggleOption;
        public final BarSlider barA;
        public final BarSlider barB;
        public final ValueHolder valueSink;
        public final ColorConstants colorPicker;

        public LightingBarSeekListener(ToggleOption toggleOption, BarSlider firstSlider, BarSlider secondSlider, ColorConstants colorPicker, ValueHolder valueSink) {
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
            ImageLayer currentLayer = getCurrentText();
            // The new value takes the third bar slot, after barA and barB.
            currentLayer.setFourBars(toggleOption.getState(), barA.getBarValue(), barB.getBarValue(), value, colorPicker.getCurrColor());
            valueSink.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    public class FourBarGradientListener implements ColorConstants.OptionListener {
        public final ToggleOption toggleOption;
        public final BarSlider barC;
        public final BarSlider barA;
        public final BarSlider barB;

        public FourBarGradientListener(ToggleOption toggleOption, BarSlider firstSlider, BarSlider secondSlider, BarSlider thirdSlider) {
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
            ImageLayer layer = getCurrentText();
            // barC holds the first slider passed to the constructor, so it fills the first bar
            // slot.
            layer.setFourBars(toggleOption.getState(), barC.getBarValue(), barA.getBarValue(), barB.getBarValue(), color);
        }
    }

    public class ThreeDShadowListener implements DiscreteSeekBar.OnProgressChangeListener {

        public final ValueHolder valueSink;

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            // The light angle comes from the emboss getter, so the 3D lighting and emboss controls
            // share one angle. The order is source, angle, intensity, shadow, specular hardness.
            getCurrentText().setThreeDLighting(getCurrentText().lightSource, getCurrentText().getEmbossLightAngle(), getCurrentText().getThreeDLightingIntensity(), value, getCurrentText().getThreeDLightingSpecularHardness());
            valueSink.setValue(value);
        }

        public ThreeDShadowListener(ValueHolder valueSink) {
            this.valueSink = valueSink;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    public class ThreeDIntensityListener implements DiscreteSeekBar.OnProgressChangeListener {

        public final ValueHolder valueSink;

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            getCurrentText().setThreeDLighting(getCurrentText().lightSource, getCurrentText().getEmbossLightAngle(), value, getCurrentText().getThreeDLightingShadow(), getCurrentText().getThreeDLightingSpecularHardness());
            valueSink.setValue(value);
        }

        public ThreeDIntensityListener(ValueHolder valueSink) {
            this.valueSink = valueSink;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    public class ThreeDSpecularListener implements DiscreteSeekBar.OnProgressChangeListener {

        public final ValueHolder valueSink;

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            getCurrentText().setThreeDLighting(getCurrentText().lightSource, getCurrentText().getEmbossLightAngle(), getCurrentText().getThreeDLightingIntensity(), getCurrentText().getThreeDLightingShadow(), value);
            valueSink.setValue(value);
        }

        public ThreeDSpecularListener(ValueHolder valueSink) {
            this.valueSink = valueSink;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    public class StateSeekListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ToggleOption toggleOption;
        public final ValueHolder valueSink;

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            // The toggle state goes first and the progress value second.
            ImageLayer currentLayer = getCurrentText();
            currentLayer.setStateValue(toggleOption.getState(), value);
            valueSink.setValue(value);
        }

        public StateSeekListener(ToggleOption toggleOption, ValueHolder valueSink) {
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

    public class FillSeekListener implements DiscreteSeekBar.OnProgressChangeListener {

        public final ToggleOption toggleOption;
        public final ColorConstants colorPicker;
        public final ValueHolder valueSink;

        public FillSeekListener(ToggleOption toggleOption, ColorConstants colorPicker, ValueHolder valueSink) {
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
            ImageLayer currentLayer = getCurrentText();
            currentLayer.applyGradient(toggleOption.getState(), value, colorPicker.getFillType(), colorPicker.getCurrColor(), colorPicker.getCurrGradient());
            valueSink.setValue(value);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    public class StrokeWidthListener implements DiscreteSeekBar.OnProgressChangeListener {

        public final ValueHolder valueSink;

        /**
         * The progress value is passed to setLayerAlpha, with false as the second argument.
         */
        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            getCurrentText().setLayerAlpha(value, false);
            valueSink.setValue(value);
        }

        public StrokeWidthListener(ValueHolder valueSink) {
            this.valueSink = valueSink;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    public class TextRotationYListener implements DiscreteSeekBar.OnProgressChangeListener {

        public final ValueHolder valueSink;

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            // The current X rotation is read back so that only Y changes.
            getCurrentText().setPair(getCurrentText().getTextRotationX(), value);
            valueSink.setValue(value);
        }

        public TextRotationYListener(ValueHolder valueSink) {
            this.valueSink = valueSink;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    public class TextRotationXListener implements DiscreteSeekBar.OnProgressChangeListener {

        public final ValueHolder valueSink;

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            ImageLayer currTextLayer = getCurrentText();
            // Y is read before X is written, and both are set before refresh() so the redraw sees
            // the pair.
            int textRotationY = getCurrentText().getTextRotationY();
            currTextLayer.rotationX = value;
            currTextLayer.rotationY = textRotationY;
            currTextLayer.refresh();
            valueSink.setValue(value);
        }

        public TextRotationXListener(ValueHolder valueSink) {
            this.valueSink = valueSink;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {

        }

        @Override
        public void c(DiscreteSeekBar seekBar) {

        }
    }

    public class GradientStopListener implements ColorConstants.OptionListener {
        public final ToggleOption toggleOption;
        public final BarSlider barSource;

        public GradientStopListener(ToggleOption toggleOption, BarSlider barSource) {
            this.toggleOption = toggleOption;
            this.barSource = barSource;
        }

        @Override
        public void onColorChanged(int fillType, int color, GradientMakerDialog.Gradient gradient) {
            // The callback's fill type, color and gradient are combined with the toggle state and
            // the bar's current value.
            getCurrentText().applyGradient(toggleOption.getState(), barSource.getBarValue(), fillType, color, gradient);
        }
    }

    public class BackgroundLoader implements PresetLoaderHelper.Task {

        public final AssetManager assetManager;
        public final StickerPanel container;

        public BackgroundLoader(AssetManager assetManager, StickerPanel container) {
            this.assetManager = assetManager;
            this.container = container;
        }

        /**
         * Walks each folder under "bg" in the assets and adds one preview card per folder; every
         * view change is handed to PresetLoaderHelper.post rather than made here.
         */
        @Override
        public void loadBackgrounds() {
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
                                PresetLoaderHelper.post(new AddPreviewTask(cardView));
                                Bitmap bitmap = null;
                                try {
                                    if (!detached && rootView != null && rootView.getContext() != null) {
                                        bitmap = BitmapFactory.decodeStream(assetManager.open(thumbPath));
                                    }
                                } catch (IOException e) {
                                    PresetLoaderHelper.post(new RemovePreviewTask(cardView));
                                }
                                // The image and click handler are attached only when decoding
                                // returned a bitmap.
                                if (bitmap != null) {
                                    bitmap.getWidth();
                                    bitmap.getHeight();
                                    PresetLoaderHelper.post(new ShowPreviewTask(cardView, bitmap, imagePath));
                                }
                            }
                        }
                    }
                }
            }
            // Posted on every path, including detach and empty asset lists, so the progress view
            // is always hidden in the end.
            PresetLoaderHelper.post(new HideProgressTask());
        }

        public class HideProgressTask implements PresetLoaderHelper.UiTask {
            @Override
            public void run() {
                container.progressView.setVisibility(View.GONE);
            }
        }

        public class RemovePreviewTask implements PresetLoaderHelper.UiTask {

            public final CardView2 cardView;

            public RemovePreviewTask(CardView2 cardView) {
                this.cardView = cardView;
            }

            @Override
            public void run() {

                if (!detached && rootView != null && rootView.getContext() != null) {
                    container.removeView(cardView);
                }

            }
        }

        public class AddPreviewTask implements PresetLoaderHelper.UiTask {

            public final CardView2 cardView;

            public AddPreviewTask(CardView2 cardView) {
                this.cardView = cardView;
            }

            @Override
            public void run() {

                if (!detached && rootView != null && rootView.getContext() != null) {
                    // Inserts at container.insertIndex rather than appending, so cards land at
                    // that position in content.
                    container.content.addView(cardView, container.insertIndex);
                }

            }
        }

        public class ShowPreviewTask implements PresetLoaderHelper.UiTask {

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
                            EditorEngine activeField = mainActivity.backgroundState;
                            Context context = rootView.getContext();
                            String path = imagePath;
                            FontInfo source = activeField.fontInfo;
                            source.custom = false;
                            source.source = FontInfo.TextureSource.assets;
                            source.path = path;
                            activeField.hasImage = true;
                            // setMode(4) runs first and the mode field is then set to 0 directly;
                            // swapping these two lines changes which mode remains.
                            activeField.setMode(4);
                            activeField.mode = 0;
                            // With a source, the asset is loaded as the texture; without one, a
                            // 0..100 rect is applied instead.
                            if (activeField.hasSource) {
                                activeField.loadFont(context);
                            } else {
                                activeField.applyRect(new RectF(0.0f, 0.0f, 100.0f, 100.0f), 0, context);
                            }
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

    public ImageButton boldButton, closeButton, backButton, duplicateButton;
    public ImageButton gradientButton, colorButton2;
    public ImageButton alignCenterButton, alignRightButton, alignBottomButton, alignVerticalCenterButton;
    public int buttonSizePx;
    public Runnable applyAction, dismissAction;
    public View.OnClickListener alignTopListener;

}
