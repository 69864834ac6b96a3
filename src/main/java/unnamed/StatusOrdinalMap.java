/*
 * Fills a table at class load, sized by the length of zzelb.zze.zzbiy(), putting 1 through 7 at
 * the slot one below each listed zzelb.zze constant.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzelb;

public final class StatusOrdinalMap {
	public static final int[] ordinalMap = new int[zzelb.zze.zzbiy().length];

	static {
		try {
			// Each assignment has its own try, so a NoSuchFieldError for one constant leaves that
			// slot 0 and the others still fill.
			ordinalMap[zzelb.zze.zziqv - 1] = 1;
		} catch (NoSuchFieldError e) {
		}

		try {
			ordinalMap[zzelb.zze.zziqw - 1] = 2;
		} catch (NoSuchFieldError e) {
		}

		try {
			ordinalMap[zzelb.zze.zziqu - 1] = 3;
		} catch (NoSuchFieldError e) {
		}

		try {
			ordinalMap[zzelb.zze.zziqx - 1] = 4;
		} catch (NoSuchFieldError e) {
		}

		try {
			ordinalMap[zzelb.zze.zziqy - 1] = 5;
		} catch (NoSuchFieldError e) {
		}

		try {
			ordinalMap[zzelb.zze.zziqs - 1] = 6;
		} catch (NoSuchFieldError e) {
		}

		try {
			ordinalMap[zzelb.zze.zziqt - 1] = 7;
		} catch (NoSuchFieldError e) {
		}

	}
}
