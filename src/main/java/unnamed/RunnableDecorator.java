/*
 * Pass-through zzdvi hook: zzf returns each runnable unchanged and adds no wrapping.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzdvi;

public final class RunnableDecorator implements zzdvi {
   public RunnableDecorator() {
   }

   @Override
   public final Runnable zzf(Runnable runnable) {
      return runnable;
   }
}
