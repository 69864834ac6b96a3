/*
 * When run, calls onAdOpened on the object that zzaol.zza returns for the held listener. Any
 * RemoteException is logged with its message and swallowed, so run never throws it.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzaol;
import com.google.android.gms.internal.ads.zzazk;

public final class AdOpenedRunnable implements Runnable {

    public final zzaol adListener;

    public AdOpenedRunnable(zzaol adListener) {
        this.adListener = adListener;
    }

    @Override
    public final void run() {
        try {
            zzaol.zza(this.adListener).onAdOpened();
        } catch (RemoteException e) {
            zzazk.zze("#007 Could not call remote method.", e);
        }
    }
}
