/*
 * Thumbnail card: an ImageView inside a CardView with 3 dp rounded corners, sized and scaled by
 * the constructor. setImage swaps the bitmap and the click action together, so reusing a card
 * replaces both.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

/**
 * A card holding one thumbnail (a preset, a background or a sticker); a click on it runs the
 * listener given with the image.
 */
public class CardView2 extends CardView {
    public ImageView imageView;

    public CardView2(Context context) {
        // Default thumbnail: wrap-content width, 70 dp high, no padding, and a width that follows
        // the image's aspect ratio.
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, BitmapUtils.dpToPxInt(70), 0, false);
    }

    /**
     * The image area is width x height px with padding around it. centerInside fits the whole image
     * in it, otherwise the height is kept and the width follows the image.
     */
    public CardView2(Context context, int width, int height, int padding, boolean centerInside) {
        super(context);
        imageView = new ImageView(context);
        // With adjustViewBounds on and FIT_CENTER, a wrap-content width grows to match the image's
        // aspect ratio. For example, a 2:1 bitmap at 70 dp height gives an image area 140 dp wide.
        imageView.setAdjustViewBounds(!centerInside);
        imageView.setScaleType(centerInside ? ImageView.ScaleType.CENTER_INSIDE : ImageView.ScaleType.FIT_CENTER);
        imageView.setPadding(padding, padding, padding, padding);
        addView(imageView, new FrameLayout.LayoutParams(width, height));
        setRadius(BitmapUtils.dpToPx(3));
    }

    public void setImage(Bitmap bitmap, View.OnClickListener listener) {
        imageView.setImageBitmap(bitmap);
        setOnClickListener(listener);
    }
}
