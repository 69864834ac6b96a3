/*
 * A shared factory reached through INSTANCE. Every zzgr call returns a new two-element array
 * holding a fresh zzlo and then a fresh zzkq, so callers never share these objects.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzka;
import com.google.android.gms.internal.ads.zzkb;
import com.google.android.gms.internal.ads.zzkq;
import com.google.android.gms.internal.ads.zzlo;

public final class ExtractorsFactory implements zzkb {
    public static final zzkb INSTANCE = new ExtractorsFactory();

    @Override
    public final zzka[] zzgr() {
        return new zzka[]{new zzlo(), new zzkq()};
    }
}
