/*
 * Holds one shared zzbmv instance, created when the class loads.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbmv;

public final class EmptyInstanceHolder {
    public static final zzbmv defaultInstance = new zzbmv();
}
