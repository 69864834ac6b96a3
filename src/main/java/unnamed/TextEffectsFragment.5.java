package unnamed;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.lanrovex.textoon.MainActivity;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class TextEffectsFragment extends Fragment {
    public LinearLayout mainOptionBar;

    public ImageButton closeButton;

    public View rootView;
    public ImageButton doneButton;
    public ImageButton backButton;
    public ImageButton myFilesButton;
    public ImageButton stickersButton;
    public ImageButton shapesButton;
    public ImageButton texturesButton;
    public ImageButton emojisButton;
    public MainActivity mainActivity;
    public Runnable pendingTask;
    public ArrayList<String> selectedReferences;
    public View.OnClickListener optionClickListener;
    /**
     * Length in pixels of the longer side of a sticker added from the panel.
     */
    public int buttonSizePx;
    /**
     * Each StickerLoadTask captures the mode it was started for. Changing this value makes pending
     * work for the old mode stop, and its UI tasks do nothing.
     */
    public int currentMode = 1;
    /**
     * While true, loader tasks skip all remaining listing, decoding and view changes.
     */
    public boolean detached = false;


    /**
     * Lists the subfolders of basePath and adds one card per folder that has a thumbnail. View
     * changes go through PresetLoaderHelper.run as UiTasks instead of touching the panel directly.
     */
    public class StickerLoadTask implements PresetLoaderHelper.Task {
        public final int mode;
        public final AssetManager assets;
        public final String basePath;
        public final StickerPanel panel;

        public StickerLoadTask(int mode, AssetManager assets, String basePath, StickerPanel panel) {
            this.mode = mode;
            this.assets = assets;
            this.basePath = basePath;
            this.panel = panel;
        }

        // Every step re-checks that the fragment is still attached and the mode has not changed.
        @Override
        public void execute() {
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
                        thumbPath = StringUtils.join(entryPath, "/", entry);
                    }
                }

                if (!hasThumbnail) {
                    for (String entry : (!detached && rootView != null && rootView.getContext() != null && mode == currentMode) ? entries : new String[0]) {
                        // Any name containing the digit 1 qualifies, for example "10.png". The
                        // first one in listing order wins.
                        if (!detached && rootView != null && rootView.getContext() != null && mode == currentMode && !hasThumbnail && entry.contains("1")) {
                            hasThumbnail = true;
                            thumbPath = StringUtils.join(entryPath, "/", entry);
                        }
                    }
                }

                if (hasThumbnail && !thumbPath.isEmpty() && !detached && rootView != null && rootView.getContext() != null) {
                    CardView2 button = new CardView2(rootView.getContext(), dpToPx(55), dpToPx(55), dpToPx(3), true);
                    // The card is queued before the thumbnail is decoded, so its slot appears
                    // first and the image fills it later. If the decode throws, RemoveCardTask
                    // takes the card out again.
                    PresetLoaderHelper.run(new AddCardTask(button));

                    Bitmap bitmap = null;

                    try {
                        // If the mode changed after the card was queued, nothing is decoded and
                        // the card's UI tasks do nothing.
                        bitmap = (!detached && rootView != null && rootView.getContext() != null && mode == currentMode) ? BitmapFactory.decodeStream(assets.open(thumbPath)) : null;
                    } catch (IOException e) {
                        PresetLoaderHelper.run(new RemoveCardTask(button));
                    }

                    if (bitmap != null) {
                        // The click action gets the entry folder path, not the thumbnail file. The
                        // thumbnail's width and height are kept only for the aspect ratio.
                        PresetLoaderHelper.run(new ShowStickerTask(button, bitmap, entryPath, bitmap.getWidth(), bitmap.getHeight()));
                    }
                }
            }

            // Posted even when every entry was skipped or listing failed. HideLoadingTask checks
            // the mode itself, so a load left over from an earlier mode cannot hide the progress
            // of a newer one.
            PresetLoaderHelper.run(new HideLoadingTask());
        }

        public class HideLoadingTask implements PresetLoaderHelper.UiTask {
            @Override
            public void execute() {
                // Checked again on the UI side, because the mode or attachment may change between
                // posting and running.
                if (!detached && rootView != null && rootView.getContext() != null && mode == currentMode) {
                    panel.progress.setVisibility(View.GONE);
                }
            }
        }

        public class ShowStickerTask implements PresetLoaderHelper.UiTask {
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
            public void execute() {
                if (!detached && rootView != null && rootView.getContext() != null && mode == currentMode) {
                    button.setImage(bitmap, new StickerClickListener());
                }
            }

            public class StickerClickListener implements View.OnClickListener {
                @Override
                public void onClick(View v) {
                    CanvasController canvas = mainActivity.canvas;
                    if (canvas != null) {
                        int defaultValue = ShapeView.DEFAULT_ZERO;
                        CropOptions crop = new CropOptions(imagePath, true);
                        // The longer side becomes buttonSizePx and the shorter side keeps the
                        // aspect ratio, truncated to int. For example, buttonSizePx 200 and a
                        // 400×100 thumbnail give 200×50.
                        int scaledWidth = (int) (buttonSizePx * width / Math.max(width, height));
                        int scaledHeight = (int) (buttonSizePx * height / Math.max(width, height));
                        canvas.addTexture(1, crop, true, scaledWidth, scaledHeight);
                    }
                }
            }
        }

        public class RemoveCardTask implements PresetLoaderHelper.UiTask {
            public final CardView2 button;

            public RemoveCardTask(CardView2 button) {
                this.button = button;
            }

            @Override
            public void execute() {
                if (!detached && rootView != null && rootView.getContext() != null && mode == currentMode) {
                    panel.removeView(button);
                }
            }
        }

        public class AddCardTask implements PresetLoaderHelper.UiTask {
            public final CardView2 button;

            public AddCardTask(CardView2 button) {
                this.button = button;
            }

            @Override
            public void execute() {
                if (!detached && rootView != null && rootView.getContext() != null && mode == currentMode) {
                    panel.container.addView(button, panel.itemParams);
                }
            }
        }
    }

    public class BarPairSeekListenerA implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder value;
        public final BarSlider firstBar;
        public final BarSlider secondBar;

        public BarPairSeekListenerA(ValueHolder value, BarSlider firstBar, BarSlider secondBar) {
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
            getCurrentText().setOffset(dpToPx(firstBar.getBarValue()), dpToPx(secondBar.getBarValue()));
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {}
    }

    public class BarPairSeekListenerB implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder value;
        public final BarSlider firstBar;
        public final BarSlider secondBar;

        public BarPairSeekListenerB(ValueHolder value, BarSlider firstBar, BarSlider secondBar) {
            this.value = value;
            this.firstBar = firstBar;
            this.secondBar = secondBar;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {}

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
            value.setValue(progress);
            // Same behavior as BarPairSeekListenerA. Both bars' values are sent together on every
            // change.
            getCurrentText().setOffset(dpToPx(firstBar.getBarValue()), dpToPx(secondBar.getBarValue()));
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

    public class RotationSeekListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder value;
        public int lastValue;

        public RotationSeekListener(ValueHolder value) {
            this.value = value;
            this.lastValue = 0;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {}

        // Rotates every selected item by the change and orbits it around the group's center.
        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
            CanvasController canvas = mainActivity.canvas;
            ArrayList<String> references = selectedReferences;
            // Rotation is applied as the change since the last callback, not as an absolute angle.
            // lastValue starts at 0, so if the bar starts at any other value, the first change
            // applies that whole offset.
            int delta = progress - lastValue;
            // The center is computed once, before any item moves, so every selected shape and
            // image layer orbits the same point.
            PointF center = canvas.groupCenter(references);

            for (Map.Entry<Integer, ShapeView> entry : canvas.shapes.entrySet()) {
                ShapeView shape = canvas.shapes.get(entry.getKey());
                if (shape != null && references.contains(shape.shapeReference)) {
                    shape.rotateShape(shape.rotationDegrees + delta);
                    PointF shapeCenter = canvas.centerOf(shape);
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

            for (Map.Entry<Integer, ImageLayer> entry : canvas.imageLayers.entrySet()) {
                ImageLayer layer = canvas.imageLayers.get(entry.getKey());
                if (layer != null && references.contains(layer.shapeReference)) {
                    layer.setAngle(layer.rotation + delta);
                    PointF layerCenter = canvas.centerOf(layer);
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

    public class ValueSeekListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder value;

        public ValueSeekListener(ValueHolder value) {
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

    public class BarAngleSeekListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final BarSlider bar;
        public final ValueHolder value;

        public BarAngleSeekListener(BarSlider bar, ValueHolder value) {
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

    public class GradientColorListener implements ColorConstants.OptionListener {
        public final ToggleOption state;
        public final BarSlider first;
        public final BarSlider second;
        public final BarSlider third;

        public GradientColorListener(ToggleOption state, BarSlider first, BarSlider second, BarSlider third) {
            this.state = state;
            this.first = first;
            this.second = second;
            this.third = third;
        }

        @Override
        public void onOptionChanged(int code, int option, Gradient value) {
            // The color comes from the option argument. The code and gradient arguments are not
            // used.
            getCurrentShape().setGradient(state.getState(), first.getBarValue(), second.getBarValue(), third.getBarValue(), option);
        }
    }

    public class GradientSeekListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ToggleOption state;
        public final BarSlider firstBar;
        public final BarSlider secondBar;
        public final ColorConstants colorPicker;
        public final ValueHolder value;

        public GradientSeekListener(ToggleOption state, BarSlider firstBar, BarSlider secondBar, ColorConstants colorPicker, ValueHolder value) {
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
            getCurrentShape().setGradient(state.getState(), firstBar.getBarValue(), secondBar.getBarValue(), progress, colorPicker.getCurrColor());
            value.setValue(progress);
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {}
    }

    public class OpacityColorListener implements ColorConstants.OptionListener {
        public final ToggleOption state;
        public final BarSlider first;
        public final BarSlider second;
        public final BarSlider third;

        public OpacityColorListener(ToggleOption state, BarSlider first, BarSlider second, BarSlider third) {
            this.state = state;
            this.first = first;
            this.second = second;
            this.third = third;
        }

        @Override
        public void onOptionChanged(int code, int option, Gradient value) {
            // Same pattern as the gradient case. The option argument is the shadow color, and the
            // three bars give the other values.
            getCurrentShape().setShadow(state.getState(), first.getBarValue(), second.getBarValue(), third.getBarValue(), option);
        }
    }

    public class ShadowSeekListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ToggleOption state;
        public final BarSlider firstBar;
        public final BarSlider secondBar;
        public final ColorConstants colorPicker;
        public final ValueHolder value;

        public ShadowSeekListener(ToggleOption state, BarSlider firstBar, BarSlider secondBar, ColorConstants colorPicker, ValueHolder value) {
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

    public class RemoveColorBlurSeekListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder value;

        public RemoveColorBlurSeekListener(ValueHolder value) {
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

    public class ShapeRotationSeekListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder value;
        public final ItemSelector selector;
        public final ArrayList items;

        public ShapeRotationSeekListener(ValueHolder value, ItemSelector selector, ArrayList items) {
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

    public class SelectorRowListener implements ItemSelector.SelectionListener {
        public final ArrayList items;
        public final ItemSelector row;
        public final LinearLayout layout;
        public final ToggleOption option;
        public final LinearLayout parent;

        public SelectorRowListener(BarSlider barSlider, ArrayList items, ItemSelector row, LinearLayout layout, ToggleOption option, LinearLayout parent) {
            this.items = items;
            this.row = row;
            this.layout = layout;
            this.option = option;
            this.parent = parent;
        }

    }

    public class BezierToolsListener implements BezierEditorView.EditorListener {
        public final BezierToolsView tools;

        public BezierToolsListener(BezierToolsView tools) {
            this.tools = tools;
        }

        @Override
        public void onSelectionChanged(int selection) {
            // The guide view's current selection is passed along with the editor's new selection.
            tools.applySelection(selection, mainActivity.guideView.currentSelection);
        }

        @Override
        public void onModeChanged(BezierEditorView.EditMode mode) {
            tools.setMode(mode);
        }

        @Override
        public void onStateChanged(int state, boolean flag1, boolean flag2, boolean flag3) {
            tools.applyState(state, flag1, flag2, flag3);
        }
    }

    public class ShapeOpacitySeekListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder value;

        public ShapeOpacitySeekListener(ValueHolder value) {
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

    public class ShapeStrokeColorListener implements ColorConstants.OptionListener {
        public final ToggleOption state;
        public final BarSlider bar;

        public ShapeStrokeColorListener(ToggleOption state, BarSlider bar) {
            this.state = state;
            this.bar = bar;
        }

        @Override
        public void onOptionChanged(int code, int option, Gradient value) {
            // Stroke width comes from the bar and the color from the option argument.
            getCurrentShape().setStroke(state.getState(), bar.getBarValue(), option);
        }
    }

    public class ShapeStrokeSeekListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ToggleOption state;
        public final ColorConstants colorPicker;
        public final ValueHolder value;

        public ShapeStrokeSeekListener(ToggleOption state, ColorConstants colorPicker, ValueHolder value) {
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
}
