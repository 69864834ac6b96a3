/*
 * Maps values of zzelb.zze to small case numbers 1 to 7, indexed by each value minus one.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzelb;

public final class EnumOrdinalMap {
    /**
     * Holds one slot per zze value, and slots not assigned below stay 0.
     */
    public static final int[] switchMap = new int[zzelb.zze.zzbiy().length];
    
    static {
        // Each NoSuchFieldError is swallowed, so a constant missing at run time only leaves its
        // slot at 0; for example, if zziqv is 3, switchMap[2] becomes 1.
        try {
            switchMap[zzelb.zze.zziqv - 1] = 1;
        } catch (NoSuchFieldError ignored) { }
	
        try {
            switchMap[zzelb.zze.zziqw - 1] = 2;
        } catch (NoSuchFieldError ignored) { }
	
        try {
            switchMap[zzelb.zze.zziqu - 1] = 3;
        } catch (NoSuchFieldError ignored) { }
	
        try {
            switchMap[zzelb.zze.zziqx - 1] = 4;
        } catch (NoSuchFieldError ignored) { }
	
        try {
            switchMap[zzelb.zze.zziqy - 1] = 5;
        } catch (NoSuchFieldError ignored) { }
	
        try {
            switchMap[zzelb.zze.zziqs - 1] = 6;
        } catch (NoSuchFieldError ignored) { }
	
        try {
            switchMap[zzelb.zze.zziqt - 1] = 7;
        } catch (NoSuchFieldError ignored) { }
    }
}
