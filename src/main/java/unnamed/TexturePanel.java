/*
 * Builds a vertical panel with a centred preview and a row of new and delete buttons, whose click
 * handlers the caller sets. Below them sits an options block (a size label, a slider and an aspect
 * toggle) that can be hidden. Slider changes update the label and are reported to the
 * TextureListener only when the user made them. Toggle changes always go to the listener.
 * setImagePath refreshes the preview and enables delete only when an image was decoded.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanrovex.textoon.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Texture fill options: a preview of the texture image, buttons to pick a new one or delete it,
 * the texture scale (10 = the image's own size) and whether the image keeps its aspect ratio.
 */
public class TexturePanel extends LinearLayout {
    public interface TextureListener {
        void onScaleChanged(int scale);

        void onMaintainAspectChanged(boolean maintain);
    }

    public final ImageView preview;
    public final Button newButton;
    public final Button deleteButton;
    public final LinearLayout options;
    public final TextureListener listener;

    /**
     * showOptions false leaves out the scale and aspect controls.
     */
    public TexturePanel(Context context, boolean showOptions, ImageSource source, boolean maintainAspect, int scale, TextureListener listener) {
        super(context);
        this.listener = listener;
        setOrientation(VERTICAL);
        // 80 dp converted to pixels for the screen density, for example 240 px at density 3.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
        preview = new ImageView(context);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        newButton = new Button(context);
        newButton.setText(R.string.texture_new);
        deleteButton = new Button(context);
        deleteButton.setText(R.string.texture_delete);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        buttons.addView(newButton);
        buttons.addView(deleteButton);
        LayoutParams previewParams = new LayoutParams(size, size);
        previewParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(preview, previewParams);
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        options = new LinearLayout(context);
        options.setOrientation(VERTICAL);
        // A hidden block takes no space, but its controls are still created and hold the values
        // passed in.
        options.setVisibility(showOptions ? VISIBLE : GONE);
        // The label shows a percentage (format 2) at ten times the scale, so a scale of 10 shows
        // 100%, the image's own size.
        ValueHolder scaleHolder = new ValueHolder(context, context.getString(R.string.controls_size), true, scale * 10, 2);
        // A slider range of 1 to 50 gives 10% to 500% on the label.
        BarSlider scaleSlider = new BarSlider(context, 1, 50, scale);
        scaleSlider.setNotifyValueChange(new ScaleSeekListener(scaleHolder));
        // ToggleOption sets the state before attaching the listener, so building the panel does
        // not call onMaintainAspectChanged.
        ToggleOption aspect = new ToggleOption(context, maintainAspect, new AspectToggleListener());
        aspect.setToggleLabel(context.getString(R.string.option_label_maintain_ratio));
        options.addView(scaleHolder);
        options.addView(scaleSlider);
        options.addView(aspect);
        addView(options, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // This runs last because setImagePath enables or disables deleteButton, which must already
        // exist.
        setImagePath(source);
    }

    public void setNewTextureOnClick(OnClickListener listener) {
        newButton.setOnClickListener(listener);
    }

    public void setDeleteTextureOnClick(OnClickListener listener) {
        deleteButton.setOnClickListener(listener);
    }

    /**
     * Shows a small copy of the image; a source that is not set, or not readable, shows nothing.
     */
    public void setImagePath(ImageSource source) {
        Bitmap bitmap = null;
        try {
            if (source != null && source.isSet()) {
                // Asset sources are loaded through the asset manager, and every other source type
                // by file path.
                bitmap = source.sourceType == ImageSource.SourceType.assets
                        ? BitmapUtils.loadAssetBitmap(getContext(), source.path, 4)
                        : BitmapUtils.decodeScaledBitmap(source.path, 4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        preview.setImageBitmap(bitmap);
        deleteButton.setEnabled(bitmap != null);
    }

    public class ScaleSeekListener implements DiscreteSeekBar.OnProgressChangeListener {
        public final ValueHolder holder;

        public ScaleSeekListener(ValueHolder holder) {
            this.holder = holder;
        }

        @Override
        public void a(DiscreteSeekBar seekBar) {}

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            // The label follows every change, whether made by the user or by code.
            holder.setValue(value * 10);
            // Changes made by code are not passed on, so setting the slider from code does not
            // echo back to the listener.
            if (fromUser) {
                // The listener receives the raw slider value from 1 to 50, not the percentage.
                listener.onScaleChanged(value);
            }
        }

        @Override
        public void c(DiscreteSeekBar seekBar) {}
    }

    public class AspectToggleListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Called for every change made after construction, by the user or by code.
            listener.onMaintainAspectChanged(isChecked);
        }
    }
}
