/*
 * Runnable that calls onAdClicked on the listener obtained through zzaol.zza(listener), logging
 * any RemoteException with zzazk.zze instead of letting it escape run.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzaol;
import com.google.android.gms.internal.ads.zzazk;

public final class AdClickRunnable implements Runnable {
    public final zzaol listener;

    public AdClickRunnable(zzaol zzaol) {
      this.listener = zzaol;
    }

    @Override
    public final void run() {
      try {
        zzaol.zza(listener).onAdClicked();
      } catch (RemoteException e) {
        zzazk.zze("#007 Could not call remote method.", e);
      }
    }
  }
