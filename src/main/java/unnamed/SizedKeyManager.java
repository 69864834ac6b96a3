/*
 * Key manager on the zzeba base whose key formats are zzeev objects that carry a key size. zzd
 * passes that size to zzeiv.zzfu, and zze builds a zzees from zzeiu.zzft(size) bytes wrapped by
 * zzejr.zzt, with zzfa(0). zzr parses a serialized format together with the object from
 * zzeko.zzbhw(). Only keyFormatClass is passed on to the base constructor.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzeba;
import com.google.android.gms.internal.ads.zzecc;
import com.google.android.gms.internal.ads.zzees;
import com.google.android.gms.internal.ads.zzeev;
import com.google.android.gms.internal.ads.zzeiu;
import com.google.android.gms.internal.ads.zzeiv;
import com.google.android.gms.internal.ads.zzejr;
import com.google.android.gms.internal.ads.zzeko;
import com.google.android.gms.internal.ads.zzelb;
import com.google.android.gms.internal.ads.zzemo;

public final class SizedKeyManager extends zzeba {
  public SizedKeyManager(zzecc privPrimitiveKm, Class keyFormatClass) {
    super(keyFormatClass);
  }

  @Override
  public final void zzd(zzemo keyFormat) {
    // The cast throws ClassCastException if the format is not a zzeev.
    int keySize = ((zzeev) keyFormat).getKeySize();
    zzeiv.zzfu(keySize);
  }

  /**
   * @param keyFormat must be a {@link zzeev}
   * @return a key built from random bytes of the format's key size.
   */
  @Override
  public final Object zze(zzemo keyFormat) {
    zzeev format = (zzeev) keyFormat;
    // Builder chain: the bytes are set with zzw, zzfa is given 0, and zzbiw produces the object,
    // which is cast to zzees.
    return (zzees) (zzelb) zzees.zzbci()
        .zzw(zzejr.zzt(zzeiu.zzft(format.getKeySize())))
        .zzfa(0)
        .zzbiw();
  }

  @Override
  public final zzemo zzr(zzejr serializedFormat) {
    return zzeev.zzl(serializedFormat, zzeko.zzbhw());
  }
}
