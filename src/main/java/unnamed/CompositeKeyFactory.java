/*
 * Validates, creates and parses zzeef key formats that pair two sub-formats, handing each half to
 * the manager reached through zzbao on a new zzebw or zzedn. Validation in zzd must pass for both
 * halves. Creation in zze makes one key from each half and builds a zzeec from the two with
 * zzex(0). zzr parses a zzeef from the zzejr bytes, using the value returned by zzeko.zzbhw().
 */
package unnamed;

import com.google.android.gms.internal.ads.zzeba;
import com.google.android.gms.internal.ads.zzebv;
import com.google.android.gms.internal.ads.zzebw;
import com.google.android.gms.internal.ads.zzedn;
import com.google.android.gms.internal.ads.zzeec;
import com.google.android.gms.internal.ads.zzeef;
import com.google.android.gms.internal.ads.zzeeg;
import com.google.android.gms.internal.ads.zzefv;
import com.google.android.gms.internal.ads.zzeiv;
import com.google.android.gms.internal.ads.zzejr;
import com.google.android.gms.internal.ads.zzeko;
import com.google.android.gms.internal.ads.zzelb;
import com.google.android.gms.internal.ads.zzemo;

import java.security.GeneralSecurityException;

public final class CompositeKeyFactory extends zzeba {

    public CompositeKeyFactory(final zzebv zzebv,
                            final Class primitive) {
        super(primitive);
    }

    @Override
    public final void zzd(zzemo zzemo) throws GeneralSecurityException {
        zzeef keyFormat = (zzeef) zzemo;
        // Each half is checked by its own manager, so a GeneralSecurityException from either one
        // ends validation before the zzeiv.zzfu call on the first half's key size.
        new zzebw().zzbao().zzd(keyFormat.zzbbq());
        new zzedn().zzbao().zzd(keyFormat.zzbbr());
        zzeiv.zzfu(keyFormat.zzbbq().getKeySize());
    }

    @Override
    public final Object zze(final zzemo zzemo) throws GeneralSecurityException {
        zzeef format = (zzeef) zzemo;
        zzeeg firstKey = (zzeeg) new zzebw().zzbao().zze(format.zzbbq());
        zzefv secondKey = (zzefv) new zzedn().zzbao().zze(format.zzbbr());
        return (zzeec) ((zzelb) zzeec.zzbbo().zzc(firstKey).zzc(secondKey).zzex(0).zzbiw());
    }

    @Override
    public final zzemo zzr(zzejr zzejr) throws GeneralSecurityException {
        return zzeef.zzf(zzejr, zzeko.zzbhw());
    }
}
