/*
 * Checks, builds and parses AES key material for the zzeba key-manager base class. zzd rejects a
 * key format whose key size is under 16 and passes the format's zzbdo parameters to the static
 * zzedn.zzb check. zze builds a key object with version 0, those parameters and the bytes
 * zzeiu.zzft gives for the key size. zzr parses serialized bytes back into a key format.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzeba;
import com.google.android.gms.internal.ads.zzedn;
import com.google.android.gms.internal.ads.zzefv;
import com.google.android.gms.internal.ads.zzefz;
import com.google.android.gms.internal.ads.zzeiu;
import com.google.android.gms.internal.ads.zzejr;
import com.google.android.gms.internal.ads.zzeko;
import com.google.android.gms.internal.ads.zzemo;

import java.security.GeneralSecurityException;

public final class AesKeyManager extends zzeba {

    public AesKeyManager(zzedn registry, Class clazz) {
        super(clazz);
    }

    @Override
    public final void zzd(zzemo keyFormat) {
        try {
            zzefz aesKey = (zzefz) keyFormat;
            // Sizes from 16 up pass this check, so 16 passes and 15 fails.
            if (aesKey.getKeySize() < 16)
                throw new GeneralSecurityException("key too short");
            zzedn.zzb(aesKey.zzbdo());
        } catch (Throwable thrown) {
            // Any throwable, checked or not, leaves unchanged; rethrow never returns, and the
            // throw keyword here only lets the statement end the method.
            throw rethrow(thrown);
        }
    }

    @Override
    public final Object zze(zzemo keyFormat) {
        zzefz aesKey = (zzefz) keyFormat;
        return (zzefv) zzefv.zzbdp()
                .zzfi(0)
                .zzd(aesKey.zzbdo())
                .zzae(zzejr.zzt(zzeiu.zzft(aesKey.getKeySize())))
                .zzbiw();
    }

    @Override
    public final zzemo zzr(zzejr bytes) {
        return zzefz.zzu(bytes, zzeko.zzbhw());
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T has no effect at run time, so the original throwable object is what
        // propagates.
        throw (T) thrown;
    }
}
