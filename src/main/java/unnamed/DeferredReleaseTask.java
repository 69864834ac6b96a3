/*
 * Runnable that, when run, passes its ResponseListener host's owner to zzbju.zzb and calls zzaja
 * on the result.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbju;

public final class DeferredReleaseTask implements Runnable {
    public final ResponseListener host;

    public DeferredReleaseTask(ResponseListener host) {
        this.host = host;
    }

    @Override
    public final void run() {
        zzbju.zzb(this.host.owner).zzaja();
    }
}
