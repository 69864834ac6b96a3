package unnamed;

import android.view.View;

import com.google.android.gms.internal.ads.zzaqg;

/**
 * Forwards view clicks to the overlay.
 */
public final class ForwardingClickListener implements View.OnClickListener {

    /** Overlay to forward click events to. */
    public final zzaqg overlay;

    /** Creates a click listener that forwards onClick calls to the overlay. */
    public ForwardingClickListener(zzaqg overlay) {
        this.overlay = overlay;
    }

    @Override
    public final void onClick(View view) {
        // Every click calls zzad with true, and the clicked view is ignored.
        overlay.zzad(true);
    }
}
