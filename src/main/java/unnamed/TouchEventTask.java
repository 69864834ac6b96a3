/*
 * Feeds the stored MotionEvent to zzea.zzby().zza. Any exception is reported through
 * zzea.zzbz().zza with 2022 and -1 rather than thrown.
 */
package unnamed;

import android.view.MotionEvent;

import com.google.android.gms.internal.ads.zzea;

public final class TouchEventTask implements Runnable {
   public final MotionEvent event;

   public TouchEventTask(MotionEvent event) {
      this.event = event;
   }

   @Override
   public final void run() {
      try {
         zzea.zzby().zza(this.event);
      } catch (Exception e) {
         zzea.zzbz().zza(2022, -1L, e);
         return;
      }

      return;
   }
}
