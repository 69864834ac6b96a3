/*
 * Wraps a zzfc instance as a Runnable, so running it calls the static zzfc.zza on that instance.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzfc;

public final class ActionRunner implements Runnable {
    public final zzfc target;

    public ActionRunner(zzfc target) {
        this.target = target;
    }

    @Override
    public final void run() {
        zzfc.zza(this.target);
    }
}
