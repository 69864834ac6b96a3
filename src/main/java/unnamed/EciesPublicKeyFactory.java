/*
 * Turns a key message into a public-key object. It reads the outer and inner parameter messages,
 * then builds an ECPublicKey from the converted curve type and the key's two byte strings. That
 * key is combined with an inner-parameter byte string, the converted hash algorithm and point
 * format, and KeyParams built from another parameter field.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzeaz;
import com.google.android.gms.internal.ads.zzefk;
import com.google.android.gms.internal.ads.zzefo;
import com.google.android.gms.internal.ads.zzefr;
import com.google.android.gms.internal.ads.zzeht;
import com.google.android.gms.internal.ads.zzehx;

import java.security.GeneralSecurityException;
import java.security.interfaces.ECPublicKey;

public final class EciesPublicKeyFactory extends zzeaz {


    public EciesPublicKeyFactory(Class c) {
        super(c);
    }

    @Override
    public final Object zzah(Object obj) throws GeneralSecurityException {
        zzefo keyProto = (zzefo) obj;
        zzefk params = keyProto.zzbcu();
        zzefr innerParams = params.zzbcw();
        ECPublicKey enck = zzehx.zza(ProtoUtil.toCurveType(innerParams.zzbdj()), keyProto.zzbde().toByteArray(), keyProto.zzbdf().toByteArray());
        KeyParams keyParams = new KeyParams(params.zzbcx().zzbcr());

        return new zzeht(enck, innerParams.zzbdl().toByteArray(), ProtoUtil.toHashAlgorithm(innerParams.zzbdk()), ProtoUtil.toPointFormat(params.zzbcy()), keyParams);
    }
}
