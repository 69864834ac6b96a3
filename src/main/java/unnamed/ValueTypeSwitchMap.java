/*
 * Table mapping seven zzelb.zze int constants, each shifted down by one to index the array, to
 * case numbers 1 to 7. The array length is that of zzbiy(), and any slot not listed stays 0.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzelb;

public final class ValueTypeSwitchMap {
    public static final int[] switchMap = new int[zzelb.zze.zzbiy().length];

    static {
        // Each assignment is guarded on its own, so a missing field leaves only its own slot at 0
        // rather than failing class setup.
        try {
            switchMap[zzelb.zze.zziqv - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            switchMap[zzelb.zze.zziqw - 1] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            switchMap[zzelb.zze.zziqu - 1] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            switchMap[zzelb.zze.zziqx - 1] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            switchMap[zzelb.zze.zziqy - 1] = 5;
        } catch (NoSuchFieldError e5) {
        }
        try {
            switchMap[zzelb.zze.zziqs - 1] = 6;
        } catch (NoSuchFieldError e6) {
        }
        try {
            switchMap[zzelb.zze.zziqt - 1] = 7;
        } catch (NoSuchFieldError e7) {
        }
    }
}
