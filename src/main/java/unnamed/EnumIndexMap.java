/*
 * Each zzelb.zze constant, minus one, indexes an array sized to the value count and holds the case
 * number 1 to 7. Each store has its own try, so a missing constant leaves its slot at 0 and class
 * initialization still succeeds.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzelb;

// Switch lookup table from zzelb.zze values to case indices.
public final class EnumIndexMap {
    /**
     * Slots for constants that are not listed stay 0, which no case number uses.
     */
    public static final int[] ordinalMap = new int[zzelb.zze.zzbiy().length];

    static {
        // NoSuchFieldError arises when the constant is absent at run time; catching it keeps the
        // remaining mappings.
        try {
            ordinalMap[zzelb.zze.zziqv - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[zzelb.zze.zziqw - 1] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            ordinalMap[zzelb.zze.zziqu - 1] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            ordinalMap[zzelb.zze.zziqx - 1] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            ordinalMap[zzelb.zze.zziqy - 1] = 5;
        } catch (NoSuchFieldError e5) {
        }
        try {
            ordinalMap[zzelb.zze.zziqs - 1] = 6;
        } catch (NoSuchFieldError e6) {
        }
        try {
            ordinalMap[zzelb.zze.zziqt - 1] = 7;
        } catch (NoSuchFieldError e7) {
        }
    }
}
