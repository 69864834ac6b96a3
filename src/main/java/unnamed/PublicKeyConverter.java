/*
 * Builds a zzehg from a zzeeg, passing the byte array of zzbbe and the value of zzbbt().zzbbz().
 * Input of any other type fails the cast.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzeaz;
import com.google.android.gms.internal.ads.zzeeg;
import com.google.android.gms.internal.ads.zzehg;

import java.security.GeneralSecurityException;

public final class PublicKeyConverter extends zzeaz {

    public PublicKeyConverter(Class cls) {
        super(cls);
    }

    @Override
    public final Object zzah(Object obj) throws GeneralSecurityException {
        zzeeg key = (zzeeg) obj;
        return new zzehg(key.zzbbe().toByteArray(), key.zzbbt().zzbbz());
    }
}
