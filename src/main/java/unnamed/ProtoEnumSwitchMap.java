/*
 * Builds a table that maps the zzelb.zze constants to case numbers 1 to 7, sized to the length of
 * zzbiy().
 */
package unnamed;

import com.google.android.gms.internal.ads.zzelb;

/**
 * Switch map over the zzelb.zze method constants.
 */
public final class ProtoEnumSwitchMap {
    public static final int[] methodSwitchMap = new int[zzelb.zze.zzbiy().length];

    static {
        try {
            // The constants are 1-based, so each is reduced by one to index the table; a missing
            // constant leaves its slot at 0.
            methodSwitchMap[zzelb.zze.zziqv - 1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            methodSwitchMap[zzelb.zze.zziqw - 1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            methodSwitchMap[zzelb.zze.zziqu - 1] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            methodSwitchMap[zzelb.zze.zziqx - 1] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            methodSwitchMap[zzelb.zze.zziqy - 1] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            methodSwitchMap[zzelb.zze.zziqs - 1] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            methodSwitchMap[zzelb.zze.zziqt - 1] = 7;
        } catch (NoSuchFieldError e) {}
    }
}
