/*
 * Runnable that calls zzaal on whatever zzbam.zza returns for the held ad, skipping it when that
 * is null.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbam;

public final class AdCloseTask implements Runnable {

  public final zzbam ad;

  public AdCloseTask(zzbam ad) {
    this.ad = ad;
  }

  @Override
  public final void run() {
    if (zzbam.zza(ad) != null) {
      zzbam.zza(ad).zzaal();
    }

  }
}
