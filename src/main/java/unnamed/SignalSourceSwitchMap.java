/*
 * Builds a lookup table from zzcd constants to switch case numbers: slot 4 gets case 1 and slot 3
 * gets case 2. Each slot is set only when its constant resolves; a missing constant raises
 * NoSuchFieldError, which is caught and leaves the slot at 0.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzcd;

public final class SignalSourceSwitchMap {
    public static final int[] $SwitchMap$com$google$android$gms$internal$ads$zzcd;

    static {
        zzcd.values();
        $SwitchMap$com$google$android$gms$internal$ads$zzcd = new int[5];
        try {
            zzcd source = zzcd.ENUM_SIGNAL_SOURCE_CALLER_PROVIDED;
            $SwitchMap$com$google$android$gms$internal$ads$zzcd[4] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            zzcd source = zzcd.ENUM_SIGNAL_SOURCE_GASS;
            $SwitchMap$com$google$android$gms$internal$ads$zzcd[3] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
