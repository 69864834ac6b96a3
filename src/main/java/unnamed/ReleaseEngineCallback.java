/*
 * When zzg fires, logs "Releasing engine reference." and calls zzun on the object that zzalm.zza
 * returns for the held engine. The argument must be a zzalx, or the cast throws.
 */
package unnamed;

import com.google.android.gms.ads.internal.util.zzd;
import com.google.android.gms.internal.ads.zzalm;
import com.google.android.gms.internal.ads.zzalx;
import com.google.android.gms.internal.ads.zzbae;

public final class ReleaseEngineCallback implements zzbae {
    public final zzalm engine;

    public ReleaseEngineCallback(zzalm engine) {
        this.engine = engine;
    }

    @Override
    public final void zzg(Object o) {
        zzalx reference = (zzalx) o;
        zzd.zzeb("Releasing engine reference.");
        zzalm.zza(this.engine).zzun();
    }
}
