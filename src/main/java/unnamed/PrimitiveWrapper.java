/*
 * Adapts one keyset and key-format pair to the zzebm.b interface. It answers class queries from
 * their runtime classes and builds zzebk objects from the pair, either for the keyset's own zzban
 * class or for a class the caller names.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzeaw;
import com.google.android.gms.internal.ads.zzeax;
import com.google.android.gms.internal.ads.zzebj;
import com.google.android.gms.internal.ads.zzebk;
import com.google.android.gms.internal.ads.zzebm;

import java.security.GeneralSecurityException;
import java.util.Set;

public final class PrimitiveWrapper implements zzebm.b {
   public final zzebj keyset;
   public final zzeax keyFormat;

   public PrimitiveWrapper(zzebj keyset, zzeax keyFormat) {
      this.keyset = keyset;
      this.keyFormat = keyFormat;
   }

   @Override
   public final Class<?> a() {
      return this.keyFormat.getClass();
   }

   @Override
   public final zzeaw<?> b() {
      return new zzebk<>(this.keyset, this.keyFormat, this.keyset.zzban());
   }

   @Override
   public final Class<?> c() {
      return this.keyset.getClass();
   }

   @Override
   public final Set<Class<?>> d() {
      return this.keyset.zzbam();
   }

   /**
    * zzebk's IllegalArgumentException for an unsupported class becomes a GeneralSecurityException,
    * so callers see only the checked exception declared here.
    */
   @Override
   public final <Q> zzeaw<Q> e(Class<Q> clazz) throws GeneralSecurityException {
      try {
         return new zzebk<>(this.keyset, this.keyFormat, clazz);
      } catch (IllegalArgumentException e) {
         throw new GeneralSecurityException("Primitive type not supported", e);
      }
   }
}
