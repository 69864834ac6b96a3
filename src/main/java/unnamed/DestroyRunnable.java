/*
 * Runnable that, when run, calls destroy on whatever zzbeq.zza returns for the captured adView.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbeq;

public final class DestroyRunnable implements Runnable {
  public final zzbeq adView;

  public DestroyRunnable(zzbeq adView)
  {
    this.adView = adView;
  }

  @Override
  public final void run() {
    zzbeq.zza(adView).destroy();
  }
}
