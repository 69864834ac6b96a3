/*
 * Calls onPaused on whatever zzbam.zza returns for the stored adView, skipping the call when that
 * is null.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbam;

public final class PauseNotifier implements Runnable {
   public final zzbam adView;

   public PauseNotifier(zzbam adView) {
      this.adView = adView;
   }

   @Override
   public final void run() {
      if (zzbam.zza(this.adView) != null) {
         zzbam.zza(this.adView).onPaused();
      }

   }
}
