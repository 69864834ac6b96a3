/*
 * Runnable that, when run, gets the zzbju instance for the owner's host through zzbju.zzb and
 * calls its zzaiy method.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbju;

public final class DeferredAdRunnable implements Runnable {
    public final adGetListener owner;

    public DeferredAdRunnable(adGetListener adGetListener) {
        this.owner = adGetListener;
    }

    @Override
    public final void run() {
        zzbju.zzb(this.owner.host).zzaiy();
    }
}
