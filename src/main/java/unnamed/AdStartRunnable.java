/*
 * Defers one call to zzaao on the held zzbaw until a thread, executor or handler runs this
 * runnable.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbaw;

public final class AdStartRunnable implements Runnable {

    public final zzbaw adLoader;

    public AdStartRunnable(zzbaw adLoader) {
        this.adLoader = adLoader;
    }

    @Override
    public final void run() {
        this.adLoader.zzaao();
    }
}
