/*
 * Builds three int lookup tables for the point format, curve and hash type enums, each slot
 * holding a case number from 1 to 3 for one constant. Each constant's slot is written at a fixed
 * index, not taken from ordinal(), and any slot not written stays 0. Each assignment sits in its
 * own try block, so a constant that does not exist raises NoSuchFieldError, which is swallowed and
 * leaves only that slot at 0.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzefe;
import com.google.android.gms.internal.ads.zzefs;
import com.google.android.gms.internal.ads.zzeft;

/**
 * Switch maps for the point format, curve and hash type enums.
 */
public final class EnumSwitchMaps {
    public static final int[] $SwitchMap$com$google$android$gms$internal$ads$zzefe;
    public static final int[] $SwitchMap$com$google$android$gms$internal$ads$zzefs;
    public static final int[] $SwitchMap$com$google$android$gms$internal$ads$zzeft;

    static {
        // The result of values() is discarded; the table sizes are fixed numbers.
        zzefe.values();
        $SwitchMap$com$google$android$gms$internal$ads$zzefe = new int[5];
        try {
            zzefe pointFormat = zzefe.UNCOMPRESSED;
            $SwitchMap$com$google$android$gms$internal$ads$zzefe[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            zzefe pointFormat = zzefe.DO_NOT_USE_CRUNCHY_UNCOMPRESSED;
            // UNCOMPRESSED, DO_NOT_USE_CRUNCHY_UNCOMPRESSED and COMPRESSED take slots 1, 3 and 2
            // with cases 1, 2 and 3, so slot order and case order differ. The same holds for the
            // hash types at slots 1, 3 and 4.
            $SwitchMap$com$google$android$gms$internal$ads$zzefe[3] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            zzefe pointFormat = zzefe.COMPRESSED;
            $SwitchMap$com$google$android$gms$internal$ads$zzefe[2] = 3;
        } catch (NoSuchFieldError e) {}
        zzefs.values();
        $SwitchMap$com$google$android$gms$internal$ads$zzefs = new int[6];
        try {
            zzefs curve = zzefs.NIST_P256;
            $SwitchMap$com$google$android$gms$internal$ads$zzefs[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            zzefs curve = zzefs.NIST_P384;
            $SwitchMap$com$google$android$gms$internal$ads$zzefs[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            zzefs curve = zzefs.NIST_P521;
            $SwitchMap$com$google$android$gms$internal$ads$zzefs[3] = 3;
        } catch (NoSuchFieldError e) {}
        zzeft.values();
        $SwitchMap$com$google$android$gms$internal$ads$zzeft = new int[6];
        try {
            zzeft hashType = zzeft.SHA1;
            $SwitchMap$com$google$android$gms$internal$ads$zzeft[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            zzeft hashType = zzeft.SHA256;
            $SwitchMap$com$google$android$gms$internal$ads$zzeft[3] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            zzeft hashType = zzeft.SHA512;
            $SwitchMap$com$google$android$gms$internal$ads$zzeft[4] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
