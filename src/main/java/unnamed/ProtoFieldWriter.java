/*
 * Adds one new entry to the given builder, using the enabled flag and index stored at
 * construction.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzelb;
import com.google.android.gms.internal.ads.zztx;
import com.google.android.gms.internal.ads.zzug;

public final class ProtoFieldWriter implements zztx {
    public final boolean enabled;
    public final int index;


    @Override
    public final void zza(zzug.zzi.zza builder) {
        boolean enabled = this.enabled;
        int index = this.index;
        zzug.zzae.zza entryBuilder = zzug.zzae.zzpz();
        // zzw is called only when zzpy differs from enabled.
        if (entryBuilder.zzpy() != enabled) {
            entryBuilder.zzw(enabled);
        }
        // zzcu receives the stored index before the entry is built, cast and passed to zzb.
        builder.zzb((zzug.zzae) ((zzelb) entryBuilder.zzcu(index).zzbiw()));
    }

    public ProtoFieldWriter(boolean enabled, int index) {
        this.enabled = enabled;
        this.index = index;
    }

}
