/*
 * Holds one shared zzbgr instance, created once when the class loads.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbgr;

public final class AdRequestHolder {
    public static final zzbgr adRequest = new zzbgr();
}
