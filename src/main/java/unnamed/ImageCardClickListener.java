/*
 * One listener per card, holding the adapter and the card's position from bind time. A tap casts
 * the adapter's context to the share screen and passes it the path at that position.
 */
package unnamed;

import android.view.View;

import com.lanrovex.textoon.textoon_FOE.Activity.ShareActivity;

/**
 * A tapped saved image becomes the share screen's image, the one its share button sends.
 */
public class ImageCardClickListener implements View.OnClickListener {
    public final ImageListAdapter adapter;
    public final int position;

    public ImageCardClickListener(ImageListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        ((ShareActivity) adapter.context).showImage(adapter.pathModels.get(position));
    }
}
