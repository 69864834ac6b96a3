/*
 * Builds a zzeir from a zzedx by wrapping the byte array of zzbbe in a zzeiq and pairing it with
 * the value of zzbbf().zzbbj(). Input that is not a zzedx fails the cast with ClassCastException.
 * The security and cipher exceptions zzah declares are passed on to the caller.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzeaz;
import com.google.android.gms.internal.ads.zzedx;
import com.google.android.gms.internal.ads.zzeiq;
import com.google.android.gms.internal.ads.zzeir;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class PrivateKeyConverter extends zzeaz {


    public PrivateKeyConverter(Class cls) {
        super(cls);
    }

    @Override
    public final Object zzah(Object obj) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        zzedx key = (zzedx) obj;
        return new zzeir(new zzeiq(key.zzbbe().toByteArray()), key.zzbbf().zzbbj());
    }
}
