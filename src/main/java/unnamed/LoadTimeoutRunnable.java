/*
 * When run, rejects a pending load whose status is neither -1 nor 1. It then schedules the
 * controller's destroy on the zzazp.zzeig executor and logs the timeout.
 */
package unnamed;

import com.google.android.gms.ads.internal.util.zzd;
import com.google.android.gms.internal.ads.zzakm;
import com.google.android.gms.internal.ads.zzakz;
import com.google.android.gms.internal.ads.zzalq;
import com.google.android.gms.internal.ads.zzazp;

public final class LoadTimeoutRunnable implements Runnable {

    public final zzalq pendingLoad;

    public final zzakz owner;

    public final zzakm controller;


    public LoadTimeoutRunnable(zzakz owner, zzalq pendingLoad, zzakm controller) {
        this.owner = owner;
        this.pendingLoad = pendingLoad;
        this.controller = controller;
    }

    @Override
    public final void run() {
        // Locking the owner's shared object keeps the status check and rejection from interleaving
        // with other code that holds the same lock.
        synchronized (zzakz.zza(owner)) {
            if (pendingLoad.getStatus() != -1 && pendingLoad.getStatus() != 1) {
                pendingLoad.reject();
                zzazp.zzeig.execute(controller::destroy);
                zzd.zzeb("Could not receive loaded message in a timely manner. Rejecting.");
            }
        }
    }
}
