/*
 * When run, calls the stored web view's zzb with the name AFMA_updateActiveView and the stored
 * JSON object, so the call can be queued as a Runnable.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbeb;

import org.json.JSONObject;

public final class ActiveViewUpdateTask implements Runnable {
    public final JSONObject data;
    public final zzbeb webView;

    public ActiveViewUpdateTask(zzbeb webView, JSONObject data) {
        this.webView = webView;
        this.data = data;
    }

    @Override
    public final void run() {
        this.webView.zzb("AFMA_updateActiveView", this.data);
    }
}
