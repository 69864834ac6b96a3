// Stand-in for Facebook Audience Network's banner AdView: an empty view that loads nothing. The
// editor sets no listener on it, so there is nobody to tell about the missing fill.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdView extends LinearLayout {
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
