/*
 * Creates one zzact when the class loads and shares it through a static field.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzact;

public final class ActionHolder {
    public static final zzact instance = new zzact();
}
