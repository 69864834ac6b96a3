/*
 * Adapts a zzdzl listener to zzdyu: zzf casts the error to Throwable, which throws
 * ClassCastException for anything else, hands it to zzb, then returns zzdzk.zzag(null).
 */
package unnamed;

import com.google.android.gms.internal.ads.zzdyu;
import com.google.android.gms.internal.ads.zzdzk;
import com.google.android.gms.internal.ads.zzdzl;
import com.google.android.gms.internal.ads.zzdzw;

public final class FailureForwarder implements zzdyu {
    public final zzdzl errorListener;

    public FailureForwarder(zzdzl listener) {
        this.errorListener = listener;
    }

    @Override
    public final zzdzw zzf(Object error) {
        this.errorListener.zzb((Throwable) error);
        return zzdzk.zzag(null);
    }
}
