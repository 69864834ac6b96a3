/*
 * Full-screen crop dialog that inflates the cropper layout, connects rotate, flip, circle, lock,
 * show-all, ok and cancel buttons to an ImageCropPreview, and adds a row of fixed aspect-ratio
 * buttons. Image loading is posted to the preview so it runs after layout, when the preview's size
 * is known and can limit how large the decoded bitmap is. Each control changes preview state and
 * then redraws or calls a preview method. The result is reported only by the ok button, which
 * passes the crop bounds, rotation, circle and flip flags to the CropListener if one is set.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanrovex.textoon.R;
import com.lanrovex.textoon.textoon_Image.ImageCropPreview;

public class ImageCropDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Root of the inflated layout; child views are found through it, and its context and resources
     * serve asset loading and unit conversion.
     */
    public View rootView;
    public LinearLayout.LayoutParams aspectButtonParams;

    /**
     * Receives the result when ok is pressed with non-empty crop bounds.
     */
    public interface CropListener {
        public void onCropped(RectF cropRect, int rotation, boolean circle, boolean flipHorizontal, boolean flipVertical);
    }

    public ImageCropPreview cropPreview;
    public ImageButton rotateCwButton;
    public ImageButton rotateCcwButton;
    public ImageButton lockButton;
    public ImageButton cancelButton;
    public ImageButton okButton;
    public ImageButton showAllButton;
    public ImageButton circleButton;
    public ImageButton flipHorizontalButton;
    public ImageButton flipVerticalButton;
    public LinearLayout aspectButtonsHolder = null;
    public View optionsBar;
    public CropListener listener = null;
    /**
     * Subsampled decoded image. It stays null if the source is unset, of another type, or fails to
     * load, and in that case the preview is left unconfigured.
     */
    public Bitmap sourceBitmap;

    public ImageCropDialog(Context context, final ImageSource options, final RectF initialRect, final int rotation, final boolean circle, final boolean hasInitialRect, final boolean flipH, final boolean flipV) {
        super(context);

        rootView =  getLayoutInflater().inflate(R.layout.image_cropper_dialog, null);
        setView(rootView);

        cropPreview = (ImageCropPreview) rootView.findViewById(R.id.cropper_preview);
        // Posted so the code runs once the preview has been laid out; read in the constructor,
        // getWidth and getHeight would still be 0.
        cropPreview.post(new Runnable() {
            @Override
            public void run() {
                int w = cropPreview.getWidth();
                int h = cropPreview.getHeight();

                try {
                    if (options.isSet()) {
                        if (options.sourceType == ImageSource.SourceType.local_file) {
                            // The image bounds are read first so that computeInSampleSize can pick
                            // a subsampling factor against the preview size instead of decoding at
                            // full size.
                            int size[] = BitmapUtils.getImageSize(options.path);
                            sourceBitmap = BitmapUtils.decodeScaledBitmap(options.path, BitmapUtils.computeInSampleSize(size[0], size[1], w, h));
                        } else if (options.sourceType == ImageSource.SourceType.assets) {
                            String assetPath = options.path;
                            // For an internal asset the path names a folder, and the first entry
                            // listed in it is loaded.
                            if (options.internal) {
                                String elems[] = getContext().getAssets().list(options.path);
                                assetPath = options.path + "/" + elems[0];
                            }
                            int size[] = BitmapUtils.getAssetImageSize(assetPath, rootView.getContext());
                            sourceBitmap = BitmapUtils.loadAssetBitmap(rootView.getContext(), assetPath, BitmapUtils.computeInSampleSize(size[0], size[1], w, h));

                        }
                    }
                } catch (Exception e) {
                    // Any failure shows a toast and dismisses the dialog; the check below then
                    // skips setup unless a bitmap had already been assigned.
                    Toast.makeText(rootView.getContext(), "Error loading image", Toast.LENGTH_SHORT).show();
                    dismiss();
                }


                if (sourceBitmap != null) {
                    // Without a stored rectangle the crop starts at (5, 5, 95, 95).
                    RectF rect = hasInitialRect ? initialRect : new RectF(5, 5, 95, 95);
                    cropPreview.imageWidth = sourceBitmap.getWidth();
                    cropPreview.imageHeight = sourceBitmap.getHeight();
                    cropPreview.bitmap = sourceBitmap;
                    // The average colour of the image decides whether it counts as light
                    int averageColor = Color.BLACK;
                    try {
                        // Scaling to one pixel with filtering averages the whole image into that
                        // pixel. If this fails, black is kept, which gives a light stroke.
                        Bitmap pixel = Bitmap.createScaledBitmap(sourceBitmap, 1, 1, true);
                        averageColor = pixel.getPixel(0, 0);
                        pixel.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Luma with the ITU-R BT.601 weights on 0–255 channels. White gives 255, which
                    // selects a dark stroke; mid grey (128,128,128) gives 128, which is below the
                    // 186 cutoff and keeps a light stroke.
                    float luminance = Color.red(averageColor) * 0.299f + Color.green(averageColor) * 0.587f + Color.blue(averageColor) * 0.114f;
                    cropPreview.useDarkStroke = luminance > 186f;
                    cropPreview.imageRotation = rotation;
                    // Only the remainder of a full turn matters. An odd number of quarter turns
                    // swaps the width and height the preview is given: 450 becomes 90, 90/90 = 1
                    // is odd, so they swap, while 180 gives 2 and does not. A negative value such
                    // as -90 gives -1, which is also odd.
                    int normalizedRotation = rotation % 360;
                    cropPreview.imageRotation = normalizedRotation;
                    if (normalizedRotation / 90 % 2 != 0) {
                        int imageWidth = cropPreview.imageWidth;
                        cropPreview.imageWidth = cropPreview.imageHeight;
                        cropPreview.imageHeight = imageWidth;
                    }
                    // The stored rectangle is brought into the rotated and flipped frame before
                    // its edges become the preview's crop edges.
                    cropPreview.rotateRect(rect, normalizedRotation);
                    BitmapUtils.flipRect(rect, flipH, flipV);
                    cropPreview.cropLeft = rect.left;
                    cropPreview.cropTop = rect.top;
                    cropPreview.cropBottom = rect.bottom;
                    cropPreview.cropRight = rect.right;
                    cropPreview.circleCrop = circle;
                    cropPreview.flipHorizontal = flipH;
                    cropPreview.flipVertical = flipV;
                    cropPreview.updateLayout();
                }
            }
        });
        rotateCwButton = (ImageButton)rootView.findViewById(R.id.crop_rot_cw);
        rotateCwButton.setOnClickListener(new RotateCwListener());
        rotateCcwButton = (ImageButton)rootView.findViewById(R.id.crop_rot_ccw);
        rotateCcwButton.setOnClickListener(new RotateCcwListener());
        okButton = (ImageButton) rootView.findViewById(R.id.crop_ok);
        okButton.setOnClickListener(new OkListener());
        lockButton = (ImageButton)rootView.findViewById(R.id.crop_lock);
        circleButton = (ImageButton) rootView.findViewById(R.id.crop_circle);
        lockButton.setOnClickListener(new LockToggleListener());
        circleButton.setOnClickListener(new CircleToggleListener());
        circleButton.setSelected(circle);
        cancelButton = (ImageButton) rootView.findViewById(R.id.crop_cancel);
        cancelButton.setOnClickListener(new CancelListener());
        showAllButton = (ImageButton) rootView.findViewById(R.id.crop_all);
        showAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show all resets the crop to the whole image rectangle.
                cropPreview.cropRect.set(cropPreview.imageRect);
                cropPreview.invalidate();
            }
        });
        flipHorizontalButton = (ImageButton) rootView.findViewById(R.id.crop_flip_h);
        flipVerticalButton = (ImageButton) rootView.findViewById(R.id.crop_flip_v);
        flipHorizontalButton.setSelected(flipH);
        flipVerticalButton.setSelected(flipV);
        flipHorizontalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropPreview.flipHorizontal = !cropPreview.flipHorizontal;
                cropPreview.invalidate();
                flipHorizontalButton.setSelected(cropPreview.flipHorizontal);
            }
        });
        flipVerticalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropPreview.flipVertical = !cropPreview.flipVertical;
                cropPreview.invalidate();
                flipVerticalButton.setSelected(cropPreview.flipVertical);
            }
        });

        aspectButtonsHolder = (LinearLayout) rootView.findViewById(R.id.aspect_buttons_holder);
        optionsBar = rootView.findViewById(R.id.crop_options_bar);
        // Aspect buttons are 40dp squares with 2dp margins on every side, converted to pixels for
        // the current display.
        aspectButtonParams = new LinearLayout.LayoutParams(dpToPixels(40), dpToPixels(40));
        int margin = dpToPixels(2);
        aspectButtonParams.leftMargin = margin;
        aspectButtonParams.topMargin = margin;
        aspectButtonParams.bottomMargin = margin;
        aspectButtonParams.rightMargin = margin;

        // Each call adds a CellView built from the two numbers. The dialog is passed to it, and
        // CellView clicks are handled in onClick below.
        addAspectButton(1, 1);
        addAspectButton(16, 9);
        addAspectButton(4, 3);
        addAspectButton(3, 2);
        addAspectButton(9, 16);
        addAspectButton(3, 4);
        addAspectButton(2, 3);
        addAspectButton(4, 6);
        addAspectButton(6, 8);
    }

    public final void addAspectButton(int aspectWidth, int aspectHeight) {

        CellView cellView = new CellView(rootView.getContext(), aspectWidth, aspectHeight,  this);
        cellView.setBackground(rootView.getResources().getDrawable(R.drawable.crop_button));
        aspectButtonsHolder.addView(cellView, aspectButtonParams);
    }

    /**
     * Converts density-independent pixels to whole pixels by truncation; for example, at density
     * 2.0, 40dp gives 80px.
     */
    public int dpToPixels(int dp) {
        Resources r = rootView.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * The ratio change is posted to the preview's queue behind the loading runnable the
     * constructor posted, so it applies after the preview is set up. The lock button shows as
     * selected right away.
     */
    public void setForcedDimensions(final int aspectW,final  int aspectH) {

        if (cropPreview != null) {
            cropPreview.post(new Runnable() {

                @Override
                public void run() {
                    cropPreview.setAspectRatio(aspectW, aspectH);
                }
            });
            lockButton.setSelected(true);
        };
    }

    @Override
    public void onClick(View v) {

        // Only aspect-ratio cells are handled; afterwards the lock button mirrors whatever lock
        // state setAspectRatio leaves.
        if (v instanceof CellView) {
            CellView cellView = (CellView) v;
            if (cropPreview != null) {
                cropPreview.setAspectRatio(cellView.row, cellView.column);
                lockButton.setSelected(cropPreview.aspectLocked);
            };
        }
    }

    public class OkListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The result is sent only when a listener is set and the bounds are non-null with
            // positive width and height; the dialog closes either way.
            if (listener != null) {
                RectF rect = cropPreview.getCropBounds();
                if (rect != null && rect.width() > 0 && rect.height() > 0) {
                    listener.onCropped(rect, cropPreview.getImageRotation(), cropPreview.circleCrop, cropPreview.flipHorizontal, cropPreview.flipVertical);
                }
            }
            dismiss();
        }
    };

    public class CircleToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            cropPreview.circleCrop = !cropPreview.circleCrop;
            cropPreview.invalidate();
            circleButton.setSelected(cropPreview.circleCrop);
        }

    }

    public class CancelListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    }

    public class RotateCwListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            cropPreview.rotateImage(true);
        }
    }

    public class RotateCcwListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            cropPreview.rotateImage(false);
        }
    }

    public class LockToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // The lock button's selected state follows the preview's flag after the toggle.
            cropPreview.setAspectLocked(!cropPreview.aspectLocked);
            lockButton.setSelected(cropPreview.aspectLocked);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Stretches the dialog window to fill the screen and sets the fullscreen window flag.
        super.onCreate(savedInstanceState);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }
}
