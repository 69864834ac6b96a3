/*
 * When its zzakp callback zzuk fires, schedules the stored load. After a 10000 ms delay on the
 * handler in zzj.zzeen, it calls loader.zza with the request and listener given at construction.
 */
package unnamed;

import com.google.android.gms.ads.internal.util.zzj;
import com.google.android.gms.internal.ads.zzakm;
import com.google.android.gms.internal.ads.zzakp;
import com.google.android.gms.internal.ads.zzakz;
import com.google.android.gms.internal.ads.zzalq;

public final class DelayedLoader implements zzakp {
   public final zzakz loader;
   public final zzalq request;
   public final zzakm listener;

   public DelayedLoader(zzakz loader, zzalq request, zzakm listener) {
      this.loader = loader;
      this.request = request;
      this.listener = listener;
   }

   @Override
   public final void zzuk() {
      final zzakz currentLoader = this.loader;
      final zzalq currentRequest = this.request;
      final zzakm currentListener = this.listener;
      // Each zzuk call posts its own delayed runnable, so repeated calls queue repeated loads.
      zzj.zzeen.postDelayed(
         new Runnable() {
            public final void run() {
               currentLoader.zza(currentRequest, currentListener);
            }
         },
         10000L
      );
   }
}
